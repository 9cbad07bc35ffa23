/*
 * Shows a compact search box whose edits feed SuggestionsAdapter, with the adapter's maximum set
 * to 25 and its results shown in a list. Pressing Go on the keyboard or picking a suggestion sends
 * the text to NewBrowserActivity as a searchAction intent carrying query, type and extra, and then
 * finishes this screen. onSearch fills the box without launching anything; the adapter gets this
 * activity as its CompletionListener.
 */
package com.android.valnevio.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.valnevio.browser.R;
import com.android.valnevio.browser.SuggestionsAdapter;

public class WidgetSearchActivity extends AppCompatActivity implements
    SuggestionsAdapter.CompletionListener {

  private SuggestionsAdapter suggestionsAdapter;
  private EditText currentEditBox;
  /**
   * Consumes only IME_ACTION_GO, sending the raw box text with type browser-type and an empty
   * extra; other actions return false so default handling runs.
   */
  private TextView.OnEditorActionListener editorAction = (view, actionId, keyEvent) -> {
    if (actionId == EditorInfo.IME_ACTION_GO) {
      String textEntered = view.getText().toString();
      searchForItem(textEntered, "browser-type", "");
      return true;
    }
    return false;
  };

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      // Every edit, including setText from onSearch and the clear button, issues a new suggestion
      // query.
      suggestionsAdapter.querySuggestions(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.compact_search_layout);

    // The adapter must exist before enableSearchProvider attaches the watcher that calls it.
    suggestionsAdapter = new SuggestionsAdapter(this, this);
    suggestionsAdapter.setMaxResults(25);

    enableSearchProvider(R.id.search_bar,
        R.id.searchbar_text,
        R.id.searchbar_clear_text);

    ListView listView = findViewById(R.id.lv_suggestions);
    listView.setAdapter(suggestionsAdapter);
  }

  private void enableSearchProvider(int resId, final int search, int clearTextId) {
    findViewById(resId).setVisibility(View.VISIBLE);
    currentEditBox = findViewById(search);

    currentEditBox.addTextChangedListener(textWatcher);

    currentEditBox.setOnEditorActionListener(editorAction);
    currentEditBox.requestFocus();

    // Clearing the editable fires onTextChanged, so suggestions are re-queried with empty text.
    findViewById(clearTextId).setOnClickListener(view -> currentEditBox.getEditableText().clear());
  }

  @Override
  public void onSearch(String string) {
    currentEditBox.setText(string);
    // Puts the cursor after the new text; null or empty text skips setSelection.
    if (string != null && !string.isEmpty()) {
      currentEditBox.setSelection(string.length());
    }
  }

  @Override
  public void onSelect(String url, int type, String extra) {
    searchForItem(url, "browser-suggest", extra);
  }

  private void searchForItem(String url, String googleAnalyticsType, String extra) {
    Intent searchIntent = new Intent(this, NewBrowserActivity.class);
    // CLEAR_TASK combined with NEW_TASK starts the browser in a cleared task, which removes any
    // activities already in that task.
    searchIntent.setFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    searchIntent.setAction("searchAction");
    searchIntent.putExtra("searchQuery", url);
    searchIntent.putExtra("searchType", googleAnalyticsType);
    searchIntent.putExtra("searchExtra", extra);
    startActivity(searchIntent);
    finish();
  }
}

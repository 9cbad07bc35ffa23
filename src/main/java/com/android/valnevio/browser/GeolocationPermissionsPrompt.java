/*
 * Shows a location question for one origin and reports the answer at most once. show stores the
 * origin and the WebView callback, fills in the message and ticks the remember box by default. The
 * allow and deny buttons both go through answer, which passes the checkbox state to the callback
 * and then hides the view.
 */
package com.android.valnevio.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab's prompt for a page's location request. Its answer goes to the callback as
 * invoke(origin, allow, remember).
 */
public class GeolocationPermissionsPrompt extends LinearLayout {

    private String origin;
    private GeolocationPermissions.Callback callback;

    public GeolocationPermissionsPrompt(Context context) {
        super(context);
    }

    public GeolocationPermissionsPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons exist only once the children are inflated, so their listeners are set here
        // and not in the constructors.
        findViewById(R.id.geolocation_allow).setOnClickListener(v -> answer(true));
        findViewById(R.id.geolocation_deny).setOnClickListener(v -> answer(false));
    }

    public void show(Activity activity, String origin, GeolocationPermissions.Callback callback) {
        this.origin = origin;
        this.callback = callback;
        ((TextView) findViewById(R.id.geolocation_message)).setText(
                activity.getString(R.string.geolocation_prompt_message, origin));
        ((CheckBox) findViewById(R.id.geolocation_remember)).setChecked(true);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void answer(boolean allow) {
        // The callback is cleared after use, so a second tap, or a tap with no pending show, only
        // hides the prompt and never answers twice.
        if (callback != null) {
            boolean remember = ((CheckBox) findViewById(R.id.geolocation_remember)).isChecked();
            callback.invoke(origin, allow, remember);
            callback = null;
        }
        hide();
    }
}

/*
 * Declares no members, so it behaves exactly like ComboViewActivity under its own class name.
 */
package com.android.valnevio.browser.activity;

public class PrivateComboViewActivity extends ComboViewActivity {
}

package com.android.valnevio.browser;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The phone layout of the browser screen: one tab shown at a time under a fixed title bar.
 */
public class PhoneUi extends BaseUi {

    public PhoneUi(AppCompatActivity activity) {
        super(activity);
    }
}

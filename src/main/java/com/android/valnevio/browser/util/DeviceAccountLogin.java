package com.android.valnevio.browser.util;

/**
 * Account auto-login state a tab may carry (ITabData get/setDeviceAccountLogin); no sign-in
 * service runs here, so it holds nothing.
 */
public class DeviceAccountLogin {
}

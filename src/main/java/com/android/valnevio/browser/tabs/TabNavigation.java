package com.android.valnevio.browser.tabs;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.valnevio.browser.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TabNavigation {
    public enum SecurityState {
        // The browser is connected to an insecure endpoint.
        SECURITY_STATE_NOT_SECURE,

        // The security level of this page is considered secure.
        SECURITY_STATE_SECURE,

        // The page is secure but has mixed content.
        SECURITY_STATE_MIXED,

        // The page uses a bad certificate.
        SECURITY_STATE_BAD_CERTIFICATE,
    }

    /**
     * Result of getSchemaTypeID; NONE means the url needs no external handling.
     */
    enum SchemaType {
        NONE,
        MARKET,
        INTENT,
        PLAY,
        PLAY_HTTPS,
        OTHER_INTENT
    }

    static SchemaType getSchemaTypeID(String url) {
        SchemaType scheme = SchemaType.NONE;
        if (url != null) {
            if (url.startsWith("market://")) {
                scheme = SchemaType.MARKET;
            } else if (url.startsWith("intent://")) {
                scheme = SchemaType.INTENT;
            } else if (url.startsWith("http://play.google.com/store/apps")) {
                scheme = SchemaType.PLAY;
            } else if (url.startsWith("https://play.google.com/store/apps")) {
                scheme = SchemaType.PLAY_HTTPS;
            } else {
                String extractedURL = UrlUtils.updatedStripUrl(url);
                // OTHER_INTENT needs both an unsupported scheme on the raw url and "://" in the
                // stripped url; otherwise the result stays NONE.
                if (!UrlUtils.chekSupportedSchema(url) && extractedURL.contains("://")) {
                    scheme = SchemaType.OTHER_INTENT;
                }
            }
        }
        return scheme;
    }

    /**
     * Returns the decoded "id" query parameter of the url, or null.
     */
    private static String getAndroidPackageIdFromURL(String url) {
        String packageName = null;
        Uri parsedUri = Uri.parse(url);
        try {
            // Without "id=" anywhere in the url, parsing is skipped and null is returned.
            if (url.contains("id=")) {
                String id = parsedUri.getQueryParameter("id");
                if (id != null) {
                    // UTF-8 is a required charset, so the catch below does not normally run.
                    packageName = URLDecoder.decode(id, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    static void handleExternalIntent(Context context, String stringToLoad, SchemaType type) {
        switch (type) {
            case MARKET:
            case PLAY:
            case PLAY_HTTPS: {
                // A store link with no id parameter starts nothing.
                String androidPackageName = getAndroidPackageIdFromURL(stringToLoad);
                if (androidPackageName != null) {
                    boolean appStarted = false;
                    try {
                        PackageManager pm = context.getPackageManager();
                        Intent browse = new Intent(Intent.ACTION_MAIN, null);
                        browse.addCategory(Intent.CATEGORY_LAUNCHER);

                        // Launcher activities are sorted by display name, so when a package has
                        // several, the first by name is chosen.
                        List<ResolveInfo> launcherActivities = pm.queryIntentActivities(browse, 0);
                        Collections.sort(launcherActivities, new ResolveInfo.DisplayNameComparator(pm));
                        for (ResolveInfo ri : launcherActivities) {
                            if (ri.activityInfo.packageName.equals(
                                    androidPackageName)) {
                                // The MAIN/LAUNCHER intent is reused, switched to VIEW and pinned
                                // to the matched component.
                                browse.setAction(Intent.ACTION_VIEW);
                                browse.addCategory("android.intent.action.LAUNCHER");
                                browse.addCategory(Intent.CATEGORY_BROWSABLE);
                                ComponentName name = new ComponentName(ri.activityInfo.packageName,
                                        ri.activityInfo.name);
                                browse.setComponent(name);
                                context.startActivity(browse);
                                appStarted = true;
                                break;
                            }
                        }

                        // When no launcher activity belongs to that package, the original url is
                        // handed to whatever handles VIEW.
                        if (!appStarted) {
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW, Uri.parse(stringToLoad)));
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                break;
            }
            case INTENT: {
                try {
                    // URI_INTENT_SCHEME reads the package and other fields from the url's intent
                    // fragment.
                    Intent intent =  Intent.parseUri(stringToLoad, Intent.URI_INTENT_SCHEME);
                    String packageName = intent.getPackage();
                    // Get the launch intent of the target app
                    Intent launchIntent = packageName == null ? null : context.getPackageManager().
                            getLaunchIntentForPackage(packageName);

                    // If Null is returned, then market intent
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    } else {
                        // Go to market for intent url
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(
                                Uri.parse("market://details?id=" + packageName));
                        context.startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
                break;
            }
            case OTHER_INTENT: {
                try {
                    Intent intent = Intent.parseUri(stringToLoad, Intent.URI_INTENT_SCHEME);
                    // Only let web content reach browsable activities
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no explicit component or selector, the intent must be resolved by
                    // matching filters, where the browsable category above applies.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Web content may not grant the target app access to this app's content.
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    PackageManager pm = context.getPackageManager();
                    // If no activity resolves, nothing is started: a named package returns at once
                    // and an unnamed one reaches the break.
                    if (pm.resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            return;
                        }
                    } else {
                        // Resolving can succeed while starting still fails, so both failure kinds
                        // are caught and logged here.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Timber.w("No Proper Activity to handle: %s [%s]", stringToLoad, ex.getMessage());
                        } catch (SecurityException ex) {
                            Timber.w("Permission required: %s [%s]", stringToLoad, ex.getMessage());
                        }
                    }
                } catch (URISyntaxException ex) {
                    Timber.w("Bad URI: %s [%s]", stringToLoad,  ex.getMessage());
                }
                break;
            }
        }
    }
}

/*
 * Static helpers for a browser app: device and build details, storage and network checks,
 * timestamps kept in Prefs or the default SharedPreferences, URL and favicon string building,
 * sharing, phone calls, voice input and saving data URIs to files. Nothing is instance state; the
 * only shared state is the cached AudioManager, the saved music volume and the count of pending
 * unmutes behind the mute methods. The helpers that read Prefs call Prefs.initPrefs first when
 * Prefs.getPrefs() is null, except getAppStartTime, which needs an earlier call to have done so.
 * getAppCurrentVersion is meant to be compared with getAppPreviousVersion, whose value
 * setAppPreviousVersion stores under one key.
 */
package com.android.valnevio.browser.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;
import com.android.valnevio.browser.AddBookmarkPage;
import com.android.valnevio.browser.AfSharedPrefManager;
import com.android.valnevio.browser.BrowserSdk;
import com.android.valnevio.browser.BrowserWebView;
import com.android.valnevio.browser.DataUri;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.tabs.ITabData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class Utils {

    private static final String TAG = "Utils";
    public static final String DEFAULT_DOMAIN = "android.browser.example";

    /**
     * AudioManager cached by getAmanager and reused by muteAudio and unmuteAudio, which also lock
     * on it.
     */
    private static AudioManager amanager;
    /**
     * STREAM_MUSIC volume read by the most recent muteAudio call and written back by unmuteAudio,
     * so each mute must be paired with one unmute.
     */
    private static int volumeBackup;
    /**
     * Number of muteForSec calls whose delayed unmute has not run yet; only the call that raises
     * it from 0 mutes, and only the runnable that brings it back to 0 restores the volume.
     */
    private static int pendingUnmutes;
    public static final String WIDGET_COUNT = "widgetCount";
    public static final String IS_WIDGET_HOME_SCREEN = "IsWIdgetIsOnHomeScreen";
    /**
     * APP_START_TIME and APP_END_TIME hold wall-clock milliseconds written by
     * saveAppStartAndEndTime.
     */
    public static final String APP_START_TIME = "AppStartTime";
    public static final String APP_END_TIME = "AppEndTime";

    public static final String PREF_KEY_PRIVACY_INTRO_DIALOG = "pref_key_privacy_intro_dialog";

    /**
     * Key in the default SharedPreferences for the version code saved by setAppPreviousVersion;
     * until it is written, reads return PREVIOUS_APP_VERSION_DEFAULT, 0.
     */
    public static final String PREF_KEY_PREVIOUS_APP_VERSION = "pref_key_previous_app_version";
    public static final int PREVIOUS_APP_VERSION_DEFAULT = 0;

    public static final String ENTRY_ON_BACKENDLESS = "backEndLessEntry";


    /**
     * Always returns the empty string; the log line therefore prints an empty number.
     */
    public static String getMsisdn(Context context) {
        String deviceNo = "";
        Log.d(TAG, "PhoneNumber --> " + deviceNo);
        return deviceNo;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID when it is non-empty. Otherwise it asks Play services for
     * the advertising ID; any failure leaves advertisingId null and the method returns "".
     * getAdvertisingIdInfo blocks and throws if run on the main thread, which the last catch turns
     * into "".
     */
    public static String getDeviceId(Context mContext) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String advertisingId = null;
        Log.d(TAG, "android_id" + androidId);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                advertisingId = adInfo.getId();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, "android_id" + androidId);
        return TextUtils.isEmpty(advertisingId) ? "" : advertisingId;
    }

    public static String getManufacturer() {

        String manufacturer = Build.MANUFACTURER;
        Log.d(TAG, "Manufacturer --> " + manufacturer);
        // capitalize only upper-cases the first character, so "samsung" becomes "Samsung" and the
        // rest is kept as is.
        return capitalize(manufacturer);
    }

    public static String getModel() {

        String model = Build.MODEL;
        Log.d(TAG, "Model --> " + model);
        return capitalize(model);
    }

    /**
     * Normalises the release string to two parts: "11.0.1" becomes "11.0", "12" becomes "12.0",
     * "8.1" stays as it is, and four or more parts are returned unchanged.
     */
    public static String getAndroidVersion() {

        String release = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(release)) {
            String[] splitStr = release.split("\\.");
            if (splitStr.length == 3) {
                release = splitStr[0] + "." + splitStr[1];
            } else if (splitStr.length == 1) {
                release = splitStr[0] + ".0";
            }
        }
        Log.d(TAG, "AndroidVersion --> " + release);
        return release;
    }

    public static long getAvailableSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes on the data partition are block size times available blocks.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        Log.d(TAG, "getAvailableSpace --> " + Formatter.formatFileSize(context, bytesAvailable));
        // Integer division truncates to whole megabytes: 1,610,612,736 bytes gives 1536, and
        // anything under 1,048,576 bytes gives 0. The context is used only to format the log line.
        long megAvailable = bytesAvailable / (1024 * 1024);
        Log.d(TAG, "getAvailableSpace in MB --> " + megAvailable);
        return megAvailable;
    }

    /**
     * Returns the versionName of this package, or null when the lookup throws.
     */
    public static String getApplicationVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo != null ? packageInfo.versionName : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Initialises Prefs lazily so the call works before any other Prefs user has run.
     */
    public static Boolean getWidgetHomeScreen(Context context) {
        if (Prefs.getPrefs() == null) {
            Prefs.initPrefs(context);
        }
        return Prefs.getBoolean(Utils.IS_WIDGET_HOME_SCREEN);
    }

    /**
     * null or empty input gives "". A first character that is already upper case returns the
     * string unchanged, and characters with no upper case form, such as digits, stay the same.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Writes the current time in milliseconds under the start or the end key; each call overwrites
     * the previous value for that key.
     */
    public static void saveAppStartAndEndTime(boolean isStart, Context context) {
        if (Prefs.getPrefs() == null) {
            Prefs.initPrefs(context);
        }
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        if (isStart) {
            Prefs.putLong(APP_START_TIME, date.getTime());
        } else {
            Prefs.putLong(APP_END_TIME, date.getTime());
        }

    }

    /**
     * Unlike getAppEndTime this does not initialise Prefs, so it relies on an earlier call that
     * did.
     */
    public static Date getAppStartTime() {
        Date date = getDate(Prefs.getLong(APP_START_TIME));
        return date;
    }

    public static Date getAppEndTime(Context context) {
        if (Prefs.getPrefs() == null) {
            Prefs.initPrefs(context);
        }
        Date date = getDate(Prefs.getLong(APP_END_TIME));
        return date;
    }


    /**
     * new Date(long) accepts any long, so the result wraps whatever Prefs.getLong returned; a
     * stored 0 gives the epoch.
     */
    private static Date getDate(long val) {
        Date date = null;
        try {
            date = new Date(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * An empty tag falls back to "AFBrowser"; a null or empty message logs nothing.
     */
    public static void printMessage(String tag, String msg) {
        tag = TextUtils.isEmpty(tag) ? "AFBrowser" : tag;
        msg = TextUtils.isEmpty(msg) ? "" : msg;
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d(tag, msg);
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. The volume is restored 1000 ms after the last of overlapping
     * calls, which keep the first call's backup.
     */
    public static void muteForSec(final Context context) {
        // Calls at 0 ms and 500 ms: the first mutes and the count reaches 2. At 1000 ms the count
        // drops to 1, and at 1500 ms it reaches 0 and the volume saved by the first call is
        // restored.
        if (pendingUnmutes++ == 0) muteAudio(context);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (--pendingUnmutes == 0) unmuteAudio(context);
            }
        }, 1000);
    }

    /**
     * Saves the current music volume before silencing it. If the volume is already 0 it returns at
     * once, but volumeBackup is still overwritten with 0. A second call without an unmute in
     * between therefore saves 0 and loses the earlier level.
     */
    public static void muteAudio(Context context) {
        amanager = getAmanager(context);
        volumeBackup = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volumeBackup == 0) {
            return;
        }
        // Locks on the cached manager, the same object unmuteAudio locks on, so the two volume
        // writes do not overlap. Flag 0 sets the volume without showing any volume UI.
        synchronized (amanager) {
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * Writes back the level saved by the latest muteAudio, or 0 if that call found the stream
     * already silent.
     */
    public static void unmuteAudio(Context context) {
        amanager = getAmanager(context);
        synchronized (amanager) {
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBackup, 0);
        }
    }


    /**
     * A null context throws even when a manager is already cached; the first manager obtained is
     * then kept for all later calls.
     */
    private static AudioManager getAmanager(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context can't be null");
        }
        if (amanager == null) {
            amanager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        return amanager;
    }

    public static int getAppPreviousVersion(Context context) {
        if (context == null)
            throw new IllegalStateException
                    ("Context should not be null");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PREF_KEY_PREVIOUS_APP_VERSION, PREVIOUS_APP_VERSION_DEFAULT);
    }

    /**
     * Reads the integer versionCode of this package, or 0 when the package lookup fails, so a
     * caller comparing it with getAppPreviousVersion sees 0 against the stored value.
     */
    public static int getAppCurrentVersion(Context context) {
        if (context == null)
            throw new IllegalStateException
                    ("Context should not be null");
        int currentVersion = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found:+ e");
        }
        return currentVersion;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setAppPreviousVersion(Context context, int currentVersion) {
        if (context == null)
            throw new IllegalStateException
                    ("Context should not be null");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_KEY_PREVIOUS_APP_VERSION, currentVersion);
        editor.apply();
    }

    /**
     * Read-and-set flag: the first call returns false and stores true, and every later call
     * returns true. A caller that shows the privacy intro on false therefore shows it once.
     */
    public static boolean getPrivacyIntro(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPrivacyIntro = preferences.getBoolean(PREF_KEY_PRIVACY_INTRO_DIALOG, false);
        if (!isPrivacyIntro) {
            preferences.edit().putBoolean(PREF_KEY_PRIVACY_INTRO_DIALOG, true).apply();
        }
        return isPrivacyIntro;
    }


    /**
     * getNetworkInfo returns null on devices without Wi-Fi, which yields false.
     */
    public static boolean isWiFiNetworkConnected(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != ni && ni.isConnected();
    }

    /**
     * Counts a network that is still connecting as available; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the Play services versionName, or "" when the package is missing or the lookup
     * throws.
     */
    public static String googlePlayServiceVersion(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    /**
     * Current time minus one hour in the default calendar, in epoch milliseconds.
     */
    public static long getLastHourTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        return calendar.getTimeInMillis();
    }


    /**
     * Clears hour, minute, second and millisecond, giving today's local midnight in the default
     * time zone.
     */
    public static long getStartOfDayInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getFavIconForUrl(String url) {
        String favIcon = null;
        try {
            // Create favicon url from the source url
            Uri uri = Uri.parse(url);
            favIcon = String.format("%s://%s/favicon.ico", uri.getScheme(), uri.getHost());
        } catch (Exception e) {
            favIcon = null;
        }
        return favIcon;

    }

    public static String getAbsoluteUrlForIconPath(String baseUrl, String iconUrlPath) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(iconUrlPath)) {
            return "";
        }
        if (!iconUrlPath.startsWith("http") && !iconUrlPath.startsWith("https")) {
            Uri uri = Uri.parse(iconUrlPath);
            if (!TextUtils.isEmpty(uri.getHost())) {
                return String.format("%s://%s%s", Uri.parse(baseUrl).getScheme(), uri.getHost(), uri.getPath());
            }
            return baseUrl + iconUrlPath;
        }
        return iconUrlPath;
    }

    public static String getUrlIconKey(String baseUrl) {
        try {
            Uri uri = Uri.parse(baseUrl);
            baseUrl = String.format("%s://%s/", uri.getScheme(), uri.getHost());
        } catch (Exception e) {

        }
        return baseUrl;
    }

    public static String getFirstLetterFromDomain(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return "";
        }
        if (host.startsWith("www.")) {
            String[] split = host.split("\\.");
            return split[1].substring(0, 1).toUpperCase();
        } else {
            return host.substring(0, 1).toUpperCase();
        }
    }

    /**
     * Every id must exist inside layout; findViewById returns null for a missing id, and the
     * following call then throws.
     */
    public static void setClickListeners(View layout, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View v = layout.findViewById(id);
            v.setOnClickListener(listener);
        }
    }

    /**
     * Uses the medium date format of the user's locale; a null date gives "".
     */
    public static String formatCertificateDate(Context context, Date certificateDate) {
        if (certificateDate == null) {
            return "";
        }
        return android.text.format.DateFormat.getMediumDateFormat(context).format(certificateDate);
    }

    /**
     * Reads a WebResourceResponse and returns its content.
     *
     * @param response WebResourceResponse containing a html page
     * @return StringBuilder with the content
     * @throws IOException if an I/O error occurs
     */
    public static StringBuilder readWebResource(WebResourceResponse response) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = response.getData();
        try {
            final int READ_BLOCK_SIZE = 512;
            char[] buffer = new char[READ_BLOCK_SIZE];
            int readSize;
            // One reader decodes the whole stream with the platform default charset, so a
            // character split between two blocks stays whole. The stream is closed even when a
            // read throws.
            Reader reader = new InputStreamReader(inputStream);
            while ((readSize = reader.read(buffer, 0, READ_BLOCK_SIZE)) != -1) {
                builder.append(buffer, 0, readSize);
            }
        } finally {
            inputStream.close();
        }
        return builder;
    }

    /**
     * Checks if the device supports voice recognition.
     *
     * @return true if the device supports voice recognition, false otherwise
     */
    public static boolean isVoiceRecognitionSupported(Context context) {
        // True when at least one installed activity handles the speech recognition intent.
        return context.getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
                .size() != 0;
    }

    /**
     * A null tab gives a null intent. Otherwise the bookmark page receives the tab's url and title
     * plus a top-right gravity for placement.
     */
    public static Intent createBookmarkCurrentPageIntent(Context context, ITabData tabData) {
        if (tabData == null) {
            return null;
        }
        Intent i = new Intent(context, AddBookmarkPage.class);
        i.putExtra("url", tabData.getUrl());
        i.putExtra("title", tabData.getTitle());
        i.putExtra("gravity", Gravity.TOP | Gravity.RIGHT);
        return i;
    }

    public static void sharePage(Context context, String title, String url, Bitmap favicon, Bitmap screenshot) {
        // The share event is tracked before the chooser starts, so it is recorded even when no app
        // can handle the intent.
        ValnevioAnalyticsSdk.getInstance().trackEvent("Share", "Share_Type", "SharePage");
        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The favicon and screenshot bitmaps travel as extras next to the text URL and subject.
        send.putExtra("share_favicon", favicon);
        send.putExtra("share_screenshot", screenshot);
        try {
            context.startActivity(Intent.createChooser(send, context.getString(
                    R.string.choosertitle_sharevia)));
        } catch (android.content.ActivityNotFoundException ex) {
            // if no app handles it, do nothing
        }
    }


    /**
     * BrowserWebView draws through its own drawContent; every other view uses View.draw.
     */
    public static void drawViewIntoCanvas(View view, Canvas canvas) {
        if (view instanceof BrowserWebView) {
            ((BrowserWebView) view).drawContent(canvas);
        } else {
            view.draw(canvas);
        }
    }

    /**
     * The scheme comparison is case-sensitive, so "HTTP" is rejected, and a URI with no scheme
     * gives false.
     */
    public static boolean isImageViewableUri(Uri uri) {
        String[] ValidImageViewableSchemes = {"http", "https", "file"};
        String scheme = uri.getScheme();
        for (int i = 0; i < ValidImageViewableSchemes.length; i++) {
            if (ValidImageViewableSchemes[i].equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the data URI, creates a uniquely named file, writes the bytes and registers the file
     * with DownloadManager as a completed download with a visible notification. When the decoded
     * data is null, an empty file is left and nothing is registered. IOExceptions are logged, and
     * the stream is closed in the finally block either way.
     */
    public static void saveDataUri(Context context, String uri) {
        FileOutputStream fos = null;

        try {
            DataUri dataUri = new DataUri(uri);

            File file = getTarget(context, dataUri);
            fos = new FileOutputStream(file);

            if (dataUri.getData() != null) {
                fos.write(dataUri.getData());

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.addCompletedDownload(file.getName(), file.getName(),
                        false, dataUri.getMimeType(), file.getAbsolutePath(),
                        dataUri.getData().length, true);
            }
        } catch (IOException e) {
            Timber.e("Could not save data URL");
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Builds the name from a "yyyy-MM-dd-HH-mm-ss-" timestamp prefix, random characters added by
     * createTempFile and an extension from the MIME type, falling back to ".dat" when MimeTypeMap
     * knows no extension. The file goes into the app's external Downloads directory.
     */
    private static File getTarget(Context context, DataUri dataUri) throws IOException {
        File rootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String timestampPrefix = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss-", Locale.US).format(new Date());

        String mimeType = dataUri.getMimeType();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null) {
            Timber.w("Unknown mime type in data URI" + mimeType);
            extension = "dat";
        }
        return File.createTempFile(timestampPrefix, "." + extension, rootDir);
    }

    /**
     * On API 23 and up, a missing CALL_PHONE permission stores the uri and requests the permission
     * with request code ActivityResult.REQUEST_PHONE_CALL. No call is placed in that case, so the
     * permission result handler has to use the stored number. The empty-uri check applies only to
     * the granted branch.
     */
    public static void makeCall(Activity context, String uri) {
        Timber.d( "makeCall" );

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // For Android version 6.0 and higher, ask the user for the permission
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                    AfSharedPrefManager.storePhone( uri );
                    ActivityCompat.requestPermissions( context,
                            new String[]{Manifest.permission.CALL_PHONE}, ActivityResult.REQUEST_PHONE_CALL );
                }
                else{
                    // This branch runs only after the denied check failed, so the permission is
                    // granted and only the empty-uri guard can skip the call.
                    if (!"".equals(uri) && ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity( new Intent( Intent.ACTION_CALL,
                                Uri.parse( uri ) ) );
                    }
                }
            } else {
                // Below API 23 the permission is granted at install time, so the call is placed
                // directly; any exception, such as a SecurityException, is only printed.
                context.startActivity( new Intent( Intent.ACTION_CALL,
                        Uri.parse( uri ) ) );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true right away when this app's own applicationId equals the package name in the
     * literal; otherwise it scans installed packages for that name.
     */
    public static boolean isAirSearchLauncherInstalled(Context context) {
        String packageName = "com.valnevio.airsearch";
        if( packageName.equals( BrowserSdk.Companion.getInstance().applicationId ) ){
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for(PackageInfo packageInfo : packages) {
            if(packageName.equals(packageInfo.packageName)){
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves the HOME intent to the activity the system would launch and compares its package
     * with the literal; a null resolution or null activityInfo gives false.
     */
    public static boolean isAirSearchLauncherDefaultHomeApp(Context context) {
        boolean airSearchLauncherIsDefault = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        if (resolveInfo.activityInfo != null && "com.valnevio.airsearch".equals(resolveInfo.activityInfo.packageName)) {
            airSearchLauncherIsDefault = true;
        }

        return airSearchLauncherIsDefault;
    }

    /**
     * Starts voice recognition.
     */
    public static void initVoiceRecognizer(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        // ActivityResult.VOICE_RESULT is the request code the activity's result handler checks.
        // Only one recognition result is requested.
        activity.startActivityForResult(intent, ActivityResult.VOICE_RESULT);
    }

    /**
     * A locale with language "en" and country "US" gives "en-US"; one without a country gives only
     * the language, such as "fr".
     */
    public static String getDeviceLangAndCountry(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        StringBuilder result = new StringBuilder(current.getLanguage());
        if (!TextUtils.isEmpty(current.getCountry())) {
            result.append('-');
            result.append(current.getCountry());
        }
        return result.toString();
    }


    /**
     * Always returns the empty string.
     */
    public static String getImei(Context context) {
        String imeiNumber = "";
        return imeiNumber;
    }

    /**
     * Finds this process by matching its pid among the running app processes; "" if no entry
     * matches.
     */
    public static String getProcessName(Context context) {
        String processName = "";
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
                if (processInfo.pid == android.os.Process.myPid()) {
                    processName = processInfo.processName;
                    break;
                }
        }
        return processName;
    }


    /**
     * Any exception from the lookup, including NameNotFoundException, is taken to mean the package
     * is not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
        }

        return false;
    }


    public static int getAppRecImgSize(Context context, int count){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width split into count + 2 equal cells with integer division: 1080 px and count 4
        // gives 180. count must stay above -2, and -2 divides by zero.
        return (displaymetrics.widthPixels / (count + 2));
    }

}

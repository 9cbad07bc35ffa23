/*
 * Static helpers for a browser SDK. They read device and app facts (id, model, OS and app
 * versions, free storage, process name) and persist flags, version codes and timestamps in Prefs
 * or the default SharedPreferences. They also mute the music stream for a second, check
 * connectivity, build favicon and icon URLs, build share, bookmark, call and voice intents, and
 * save data URIs to the Downloads folder. The mute helpers share three static fields: the cached
 * AudioManager, the saved volume and a pending-unmute counter. Methods that use Prefs initialise
 * it first when getPrefs() is null; getAppStartTime does not run that check.
 */
package com.android.valnevio.browsersdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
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
import android.text.format.DateFormat;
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
import com.android.valnevio.browsersdk.AddBookmarkPage;
import com.android.valnevio.browsersdk.AfSharedPrefManager;
import com.android.valnevio.browsersdk.BrowserSdk;
import com.android.valnevio.browsersdk.BrowserWebView;
import com.android.valnevio.browsersdk.DataUri;
import com.android.valnevio.browsersdk.R;
import com.android.valnevio.browsersdk.tabs.ITabData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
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

  /**
   * Cached AudioManager shared by muteAudio and unmuteAudio; getAmanager fills it on first use.
   */
  private static AudioManager amanager;
  /**
   * Music-stream volume read by the most recent muteAudio; unmuteAudio writes this value back.
   */
  private static int volumeBackup;
  /**
   * Number of muteForSec calls whose delayed unmute has not yet run; it returns to zero when all
   * of them have fired.
   */
  private static int pendingUnmutes;
  private static final String TAG = "Utils";
  public static final String DEFAULT_DOMAIN = "android.valnevio.com";
  public static final String ENTRY_ON_BACKENDLESS = "backEndLessEntry";
  /**
   * Prefs key for the boolean that getWidgetHomeScreen returns.
   */
  public static final String IS_WIDGET_HOME_SCREEN = "IsWIdgetIsOnHomeScreen";
  /**
   * Prefs keys under which saveAppStartAndEndTime stores epoch milliseconds; they are read back as
   * Date objects.
   */
  public static final String APP_START_TIME = "AppStartTime";
  public static final String APP_END_TIME = "AppEndTime";

  /**
   * Default-SharedPreferences key that getPrivacyIntro reads and then sets to true.
   */
  public static final String PREF_KEY_PRIVACY_INTRO_DIALOG = "pref_key_privacy_intro_dialog";
  /**
   * Default-SharedPreferences key for the stored version code; PREVIOUS_APP_VERSION_DEFAULT (0) is
   * returned when nothing has been stored.
   */
  public static final String PREF_KEY_PREVIOUS_APP_VERSION = "pref_key_previous_app_version";
  public static final int PREVIOUS_APP_VERSION_DEFAULT = 0;
  public static final String WIDGET_COUNT = "widgetCount";

  public static String getMsisdn(Context context) {
    String phoneNumber = "";
    Log.d(TAG, "PhoneNumber --> " + phoneNumber);

    return phoneNumber;
  }

  /**
   * Returns Settings.Secure.ANDROID_ID when it is non-empty. Otherwise it falls back to the Play
   * services advertising id, and ends with "" rather than null.
   */
  public static String getDeviceId(Context context) {
    String deviceId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    String androidId = deviceId;
    Log.d(TAG, "android_id" + deviceId);
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }
      AdvertisingIdClient.Info adInfo = null;
      try {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws when called on the main
        // thread; the catch-all below absorbs that, leaving deviceId empty.
        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        deviceId = adInfo.getId();
      } catch (GooglePlayServicesRepairableException e) {
        e.printStackTrace();
      } catch (GooglePlayServicesNotAvailableException e) {
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.d(TAG, "android_id" + androidId);
      // Any failed or empty lookup is turned into "", so callers can always call String methods on
      // the result.
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = "";
      }
      return deviceId != null ? deviceId : "";

  }

  public static String getImei(Context context) {
    String imeiId = "";

    return imeiId;
  }

  /**
   * Raw Build.MANUFACTURER with only its first character upper-cased, for example "samsung"
   * becomes "Samsung".
   */
  public static String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    Log.d(TAG, "Manufacturer --> " + manufacturer);
    return capitalize(manufacturer);
  }

  public static String getModel() {
    String model = Build.MODEL;
    Log.d(TAG, "Model --> " + model);
    return capitalize(model);
  }

  /**
   * Normalises the release string to major.minor by dot count: "9" becomes "9.0", "8.1.0" becomes
   * "8.1", and two-part values such as "10.0" pass through unchanged.
   */
  public static String getAndroidVersion () {
    String androidVersion = Build.VERSION.RELEASE;
    if (!TextUtils.isEmpty(androidVersion)) {
      String[] array = androidVersion.split("\\.");
      if (array.length == 3) {
        androidVersion = array[0]+"."+array[1];
      } else if (array.length == 1){
          androidVersion = array[0]+".0";
      }
    }
    Log.d(TAG, "AndroidVersion --> " + androidVersion);
    return androidVersion;
  }

  /**
   * Free space on the data partition, in whole MiB. The block size times the available block count
   * is a long product, so large volumes do not overflow. Example: 4096-byte blocks × 500000 =
   * 2048000000 bytes, which is 1953 after truncating division by 1048576.
   */
  public static long getAvailableSpace(Context context) {
    StatFs stat  = new StatFs(Environment.getDataDirectory().getPath());
    long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    Log.d(TAG, "getAvailableSpace --> " + Formatter.formatFileSize(context, bytesAvailable));
    long inMb = bytesAvailable / (1024 * 1024);
    Log.d(TAG, "getAvailableSpace in MB --> " + inMb);
    return inMb;
  }

  /**
   * Returns this package's versionName, or null if the lookup throws or yields no PackageInfo.
   */
  public static String getApplicationVersion(Context context){
    String mVersionName = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      if (packageInfo != null) {
        mVersionName = packageInfo.versionName;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mVersionName;
  }

  public static Boolean getWidgetHomeScreen(Context context) {
    if (Prefs.getPrefs() == null) {
      Prefs.initPrefs(context);
    }
    return Prefs.getBoolean(Utils.IS_WIDGET_HOME_SCREEN);
  }

  /**
   * Null or empty input gives "". Only the first character is changed and the rest keeps its case,
   * so "pixel 7" becomes "Pixel 7" and "iPhone" becomes "IPhone".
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
   * Writes the current wall-clock time in milliseconds under the start key when isAppStarted is
   * true, and under the end key otherwise. Each call overwrites the previous value for that key.
   */
  public static void saveAppStartAndEndTime(boolean isAppStarted, Context context) {
    if (Prefs.getPrefs() == null) {
      Prefs.initPrefs(context);
    }
    Date currentTime = Calendar.getInstance().getTime();
    if (isAppStarted) {
      Prefs.putLong(APP_START_TIME,currentTime.getTime());
    } else {
      Prefs.putLong(APP_END_TIME,currentTime.getTime());
    }
  }

  public static Date getAppStartTime() {
    return getDate(Prefs.getLong(Utils.APP_START_TIME));
  }

  public static Date getAppEndTime(Context context) {
    if (Prefs.getPrefs() == null) {
      Prefs.initPrefs(context);
    }
    return getDate(Prefs.getLong(Utils.APP_END_TIME));
  }

  /**
   * Wraps an epoch-millisecond value in a Date.
   */
  private static Date getDate(long mSec) {
    try {
      Date date = new Date(mSec);
      return date;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * An empty key falls back to the tag "AFBrowser"; an empty message logs nothing.
   */
  public static void printMessage(String key, String message) {
    if(TextUtils.isEmpty(key)) {
      key = "AFBrowser";
    }
    if(TextUtils.isEmpty(message)) {
      return;
    } else {
      Log.d(key, message);
    }
  }

  /**
   * Handler() binds to the calling thread's Looper, so this must be called from a thread that has
   * one. The unmute runs about 1000 ms after the last of overlapping calls, on that same thread;
   * those calls keep the first call's backup.
   */
  public static void muteForSec(final Context context) {
    // The post-increment lets only the first of overlapping calls (count 0 before the call) take
    // the volume backup and mute.
    if (pendingUnmutes++ == 0) muteAudio(context);
    /*run method after 1 sec to unmute*/
    new Handler().postDelayed(
        new Runnable() {
          public void run() {
            // Only the runnable that brings the count back to zero restores the volume, so the
            // stream stays silent until the last call's delay ends.
            if (--pendingUnmutes == 0) unmuteAudio(context);
          }
        },
        1000);
  }

  /**
   * Saves the current music-stream volume and then sets it to 0 with no flags, so no volume UI is
   * shown.
   */
  public static void muteAudio(Context context) {
    amanager = getAmanager(context);
    amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    /*Backup current volume level before muting*/
    volumeBackup = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
    // An already silent stream is left alone; the backup is then 0, and a later unmute also leaves
    // it silent.
    if (volumeBackup == 0) {
      return;
    }
    synchronized (amanager) {
      amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }
  }

  /**
   * Restores the music stream to volumeBackup. If muteAudio has not run since the class loaded,
   * that is the field default of 0.
   */
  public static void unmuteAudio(Context context) {
    amanager = getAmanager(context);
    synchronized (amanager) {
      amanager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBackup, 0);
    }
  }

  /**
   * Rejects a null context with IllegalStateException before any service lookup, then caches the
   * first AudioManager obtained.
   */
  private static AudioManager getAmanager(Context context) {
    if (context == null) {
      throw new IllegalStateException("Context can't be null");
    }
    if (amanager == null) {
      amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    return amanager;
  }

  /**
   * Returns the version code last saved by setAppPreviousVersion, or 0 if none was saved; a null
   * context throws IllegalStateException.
   */
  public static int getAppPreviousVersion(Context context) {
    if ((context != null)) {
      SharedPreferences appPreviousVersionSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
      return appPreviousVersionSharedPrefs.getInt(PREF_KEY_PREVIOUS_APP_VERSION, PREVIOUS_APP_VERSION_DEFAULT);
    } else {
      throw new IllegalStateException("Context should not be null");
    }
  }

  /**
   * Returns this package's versionCode, or 0 when the package lookup fails; a null context throws
   * IllegalStateException.
   */
  public static int getAppCurrentVersion(Context context) {
    int currentAppVersion = 0;
    if ((context != null)) {
      try {
        currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG, "Package not found:+ e");
      }
      return currentAppVersion;
    } else {
      throw new IllegalStateException("Context should not be null");
    }
  }

  public static void setAppPreviousVersion(Context context, int version) {
    if ((context != null)) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt(PREF_KEY_PREVIOUS_APP_VERSION, version);
      // apply() updates the in-memory preferences at once and writes to disk in the background.
      editor.apply();
    } else {
      throw new IllegalStateException("Context should not be null");
    }
  }

  /**
   * Returns the stored flag and then marks it true. The first call on a fresh install therefore
   * returns false, and every later call returns true.
   */
  public static boolean getPrivacyIntro(Context ctx) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    boolean privacyIntro = sharedPreferences.getBoolean(PREF_KEY_PRIVACY_INTRO_DIALOG, false);
    if (!privacyIntro) {
      sharedPreferences.edit().putBoolean(PREF_KEY_PRIVACY_INTRO_DIALOG, true).apply();
    }
    return privacyIntro;
  }

  public static boolean isWiFiNetworkConnected(Context context) {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // A null NetworkInfo (no Wi-Fi hardware) counts as not connected.
    return mWifi != null && mWifi.isConnected();
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // Counts a network that is still connecting as available; with no active network it returns
    // false.
    return  activeNetworkInfo!= null && activeNetworkInfo.isConnectedOrConnecting();
  }


  /**
   * Version name of the Google Play services package, or "" when it is not installed or the lookup
   * throws.
   */
  public static String googlePlayServiceVersion(Context context) {
    try {
      PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return pinfo.versionName;
    } catch (Exception e) {

    }
    return "";
  }

  /**
   * Current time minus one hour in the default time zone; Calendar rolls the day back when needed,
   * so 00:30 becomes 23:30 of the previous day.
   */
  public static long getLastHourTime() {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.HOUR_OF_DAY, -1);
    return calendar.getTimeInMillis();
  }
  /**
   * Today's midnight in the device's default time zone, found by zeroing hour, minute, second and
   * millisecond.
   */
  public static long getStartOfDayInMillis() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  public static String getFavIconForUrl(String url) {
    try {
      Uri uri = Uri.parse(url);
      return String.format("%s://%s/favicon.ico", uri.getScheme(), uri.getHost());
    } catch (Exception e) {
      return null;
    }
  }

  public static String getAbsoluteUrlForIconPath(String baseUrl, String iconPath) {
    if(TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(iconPath)) {
      return "";
    }
    String url = "";
    Uri uri;
    if (iconPath.startsWith("http") || iconPath.startsWith("https")) {
      url = iconPath;
    } else {
      uri = Uri.parse(iconPath);
      if (!TextUtils.isEmpty(uri.getHost())) {
         url = String.format("%s://%s%s", Uri.parse(baseUrl).getScheme(), uri.getHost(), uri.getPath());
      } else {
         url = baseUrl + iconPath;
      }
    }
    return url;
  }

  public static String getUrlIconKey(String url) {
    try {
      Uri uri = Uri.parse(url);
      url = String.format("%s://%s/", uri.getScheme(), uri.getHost());
    } catch (Exception e) {
    }
    return url;
  }

  public static String getFirstLetterFromDomain(Uri uri) {
    String host = uri.getHost();
    if(host == null) {
      return "";
    }
    String firstLetter;
    if (host.startsWith("www.")) {
      firstLetter = host.split("\\.")[1].substring(0, 1).toUpperCase();
    } else {
      firstLetter = host.substring(0, 1).toUpperCase();
    }
    return firstLetter;
  }

  /**
   * Attaches one listener to each id; every id must exist under view, because findViewById returns
   * null otherwise.
   */
  public static void setClickListeners(View view, View.OnClickListener listener, int... resourceIds) {
    for (final int id : resourceIds) {
      view.findViewById(id).setOnClickListener(listener);
    }
  }

  /**
   * Formats the date in the user's medium date style for the current locale; a null date gives "".
   */
  public static String formatCertificateDate(Context context, Date certificateDate) {
    if (certificateDate == null) {
      return "";
    }
    java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
    return dateFormat.format(certificateDate);
  }

  /**
   * Reads the whole response body into a StringBuilder and closes the body stream.
   */
  public static StringBuilder readWebResource(WebResourceResponse response) throws IOException {

    StringBuilder builder = new StringBuilder();
    InputStream stream = response.getData();
    try {
      // One reader decodes the whole stream with the platform default charset, so a character
      // split between two 512-char chunks stays whole. The stream is closed even when a read
      // throws.
      char[] data = new char[512];
      int length;
      Reader reader = new InputStreamReader(stream);
      while ((length = reader.read(data, 0, data.length)) != -1) {
        builder.append(data, 0, length);
      }
    } finally {
      stream.close();
    }
    return builder;
  }

  public static boolean isVoiceRecognitionSupported(Context context) {

    final Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(voice, 0);
    // True when at least one installed activity can handle a speech-recognition intent.
    return activities.size() != 0;
  }

  /**
   * Builds an intent for AddBookmarkPage carrying the tab's url and title and a top-right gravity
   * as extras; a null tab gives null.
   */
  public static Intent createBookmarkCurrentPageIntent(Context context, ITabData currentTab) {
    if (currentTab == null) {
      return null;
    }

    Intent bookmarkIntent = new Intent(context, AddBookmarkPage.class);
    bookmarkIntent.putExtra("url", currentTab.getUrl());
    bookmarkIntent.putExtra("title", currentTab.getTitle());
    bookmarkIntent.putExtra("gravity", Gravity.TOP | Gravity.RIGHT);

    return bookmarkIntent;
  }

  public static void sharePage(Context c, String title, String url, Bitmap favicon, Bitmap screenshot) {
    // The analytics event is recorded before the chooser opens, so it counts attempts even when no
    // app can handle the share.
    ValnevioAnalyticsSdk.getInstance().trackEvent("Share", "Share_Type", "SharePage");
    final Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_TEXT, url);
    send.putExtra(Intent.EXTRA_SUBJECT, title);
    send.putExtra("share_favicon", favicon);
    send.putExtra("share_screenshot", screenshot);

    try {
      c.startActivity(Intent.createChooser(send, c.getString(R.string.choosertitle_sharevia)));
    } catch(ActivityNotFoundException ex) {
      // if no app handles it, do nothing
    }
  }
  /**
   * Draws a BrowserWebView through its drawContent method; any other view uses the standard
   * View.draw.
   */
  public static void drawViewIntoCanvas(View view, Canvas c) {
    if (view instanceof BrowserWebView) {
      BrowserWebView webPage = (BrowserWebView) view;
      webPage.drawContent(c);
    } else {
      view.draw(c);
    }
  }

  /**
   * Accepts only the exact lower-case schemes http, https and file; a null scheme never matches,
   * so it returns false.
   */
  public static boolean isImageViewableUri(Uri uri) {
    final String[] viewableSchemes = {"http", "https", "file"};
    String uriScheme = uri.getScheme();
    for (int i = 0; i<viewableSchemes.length; i++) {
      if(viewableSchemes[i].equals(uriScheme)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Decodes the data URI and writes its bytes to a new file in the app's Downloads folder, then
   * lists that file in DownloadManager. A URI without data is ignored. An IOException is logged,
   * and the stream is closed in every path.
   */
  public static void saveDataUri(Context context, String dataUrl) {
    FileOutputStream outputStream = null;
    try {
      DataUri dataUri = new DataUri(dataUrl);

      if (dataUri.getData() == null) {
        return;
      }

      File target = getTarget(context, dataUri);

      outputStream = new FileOutputStream(target);

      outputStream.write(dataUri.getData());

      // Register the saved file with the download manager so it shows up in the user's downloads.
      DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      // The arguments, in order, are title and description (both the file name), not
      // media-scannable, the MIME type, the absolute path, the byte count just written, and show a
      // notification.
      manager.addCompletedDownload(target.getName(), target.getName(), false,
        dataUri.getMimeType(), target.getAbsolutePath(), dataUri.getData().length, true);

    } catch (IOException e) {
      Timber.e("Could not save data URL");
    } finally {
      if (outputStream != null) {
        try { outputStream.close(); } catch(IOException e) {}
      }
    }
  }

  /**
   * Creates a new, empty, uniquely named file. The prefix is the current local time in the form
   * year-month-day-hour-minute-second, createTempFile adds random digits, and the extension comes
   * from the MIME type, for example image/png gives ".png". An unknown type gets ".dat".
   */
  private static File getTarget(Context context, DataUri dataUri) throws IOException {
    File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-", Locale.US);
    String dateString = format.format(new Date());

    String mimeType = dataUri.getMimeType();
    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    if (extension == null) {
      Timber.w("Unknown mime type in data URI" + mimeType);
      extension = "dat";
    }

    // When getExternalFilesDir returns null, createTempFile falls back to the system temporary
    // directory.
    return File.createTempFile(dateString, "." + extension, dir);
  }

    /**
     * Below Android M it starts ACTION_CALL at once. From M on, a denied CALL_PHONE permission
     * stores the number and requests the permission, while a granted one places the call only for
     * a non-empty number. Any exception is printed and swallowed.
     */
    public static void makeCall(Activity activity, String phone) {
        Timber.d("makeCall");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The number is stored so the call can be placed once the permission result
                // arrives. Request code 104 must match the code the result handler checks.
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                    AfSharedPrefManager.storePhone(phone);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 104);
                } else {
                    if (!TextUtils.isEmpty(phone) && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));
                    }
                }
            }else{
                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));
            }
        }   catch (Exception e) {
            e.printStackTrace();
        }
    }

  public static boolean isAirSearchLauncherInstalled(Context context) {
    // The launcher counts as installed when the host application id is the launcher's own package;
    // otherwise every installed package is scanned.
    if("com.valnevio.airsearch".equals(BrowserSdk.Companion.getInstance().applicationId)){
      return true;
    }
    PackageManager pm = context.getPackageManager();
    if (pm != null) {
      for (PackageInfo info : pm.getInstalledPackages(0)) {
        if ("com.valnevio.airsearch".equals(info.packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isAirSearchLauncherDefaultHomeApp(Context context) {
    PackageManager pm = context.getPackageManager();
    if (pm == null) {
      return false;
    }
    Intent homeApp =  new Intent(Intent.ACTION_MAIN);
    homeApp.addCategory(Intent.CATEGORY_HOME);
    // With several home apps and no default chosen, resolveActivity returns the system chooser
    // instead, so this check is true only when the launcher is the default.
    ResolveInfo resolveInfo = pm.resolveActivity(homeApp,0);
    if (resolveInfo == null) {
      return false;
    }
    return resolveInfo.activityInfo != null && "com.valnevio.airsearch".equals(resolveInfo.activityInfo.packageName);
  }

  /**
   * Asks for one free-form result; it arrives in the activity's onActivityResult with request code
   * 6.
   */
  public static void initVoiceRecognizer(Activity activity) {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
      RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    activity.startActivityForResult(intent,6);
  }

  /**
   * Builds a language tag such as "en-US", or just "en" when the locale has no country.
   */
  public static String getDeviceLangAndCountry(Context context) {
    Locale locale = context.getResources().getConfiguration().locale;
    StringBuilder builder = new StringBuilder(locale.getLanguage());
    if (!TextUtils.isEmpty(locale.getCountry())) {
      builder.append('-');
      builder.append(locale.getCountry());
    }
    return builder.toString();
  }

  /**
   * Looks for the running process whose pid equals this process's pid and returns its name;
   * returns "" when none matches or the service is unavailable.
   */
  public static String getProcessName(Context context) {
    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    if(manager != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
        if (processInfo.pid == android.os.Process.myPid())
          return processInfo.processName;
      }
    }
    return "";
  }

  /**
   * Any exception from the lookup, including NameNotFoundException, counts as not installed.
   */
  public static boolean isAppInstalled(Context context, String bundleId) {
    try {
      context.getPackageManager().getPackageInfo(bundleId, 0);
    } catch (Exception e) {
      return false;
    }
    return true;
  }
  public static int getAppRecImgSize(Context context, int items){

    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    //getting the screen size
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);

    //calculating the size of icon
    int temWidth = displayMetrics.widthPixels;
    // Integer division of the screen width by two more than the item count, for example 1080 px
    // with 4 items gives 1080 / 6 = 180.
    return temWidth / (items  + 2);
  }
}

package com.android.valnevio.browser.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.android.valnevio.browser.Browser;
import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.activity.PrivateBrowsingActivity;
import com.android.valnevio.browser.activity.WidgetSearchActivity;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The host's part of the start command: hands the intent to Robolectric as Android would, keeps
 * the app's files between starts, and prints and photographs what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = PageEngine.class)
public class Launcher {
    static final String ARGS = "browser.start.args";
    private static final Path STATE = Paths.get("target", "start-state");

    @Test
    public void start() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty(ARGS, "").split("\u0001")));
        args.removeIf(String::isEmpty);
        if (!args.isEmpty() && args.get(0).equals("reset")) {
            args.remove(0);
            delete(STATE);
        }
        // Steps a user takes after the start follow the first ';' (README, Start).
        List<String> steps = new ArrayList<>();
        int split = args.indexOf(";");
        if (split >= 0) {
            steps.addAll(args.subList(split + 1, args.size()));
            args = new ArrayList<>(args.subList(0, split));
        }
        String mode = args.isEmpty() ? "" : args.remove(0);
        String rest = String.join(" ", args);
        if (mode.equals("private")) {
            // The process list the app reads names this process as Android names a ':privateBrowsing' process.
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
            processes.add(new ActivityManager.RunningAppProcessInfo(
                    "com.android.valnevio.browser:privateBrowsing", Process.myPid(), null));
        }
        // The data directory exists before the lazily created Application, as on a device.
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.android.valnevio.browser-dataDir");
        copy(STATE, dataDir);
        Application app = RuntimeEnvironment.getApplication();
        if (!dataDir.equals(Paths.get(app.getApplicationInfo().dataDir))) {
            throw new IllegalStateException("data directory is " + app.getApplicationInfo().dataDir);
        }
        // The device: the main process named after the package, Google's Play Store without Play
        // services, and a validated network.
        if (app.getApplicationInfo().processName == null) {
            app.getApplicationInfo().processName = app.getPackageName();
        }
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
        // Android's startup provider (manifest) attaches the process lifecycle; Robolectric installs
        // no providers, so the host does it.
        Method attach = ProcessLifecycleOwner.class.getDeclaredMethod("init", Context.class);
        attach.setAccessible(true);
        attach.invoke(null, app);
        idle(1000);
        System.out.println("== Application " + app.getClass().getName() + " started: launch count "
                + Prefs.getInt(Browser.AppLaunchCount) + ", version code " + Prefs.getInt(Browser.AppVersionCode)
                + ", privacy mode " + BrowserSettings.getInstance().isPrivacyModeEnabled());

        Intent intent;
        switch (mode) {
            case "url":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setClass(app, NewBrowserActivity.class);
                break;
            case "search":
                intent = new Intent(app, NewBrowserActivity.class).setAction("searchAction")
                        .putExtra("searchQuery", rest).putExtra("searchType", "browser-type");
                break;
            case "private":
                intent = new Intent(app, PrivateBrowsingActivity.class);
                break;
            case "widget":
                intent = new Intent(app, WidgetSearchActivity.class);
                break;
            default:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, NewBrowserActivity.class);
        }
        Activity activity = open(intent);
        idle(3000);
        activity = follow(activity);
        for (String step : String.join(" ", steps).split(" ; ")) {
            if (!step.isBlank()) {
                System.out.println("== Step: " + step);
                activity = follow(step(activity, step.trim().split(" ", 3)));
            }
        }
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + ", tabs "
                + (activity instanceof NewBrowserActivity ? TabControl.getInstance().getTabCount() : "-") + ", first launch " + Prefs.getPrefs().getString("firstLaunchTime", null));
        print(activity.getWindow().getDecorView(), "");
        for (Map.Entry<View, String> window : windows().entrySet()) {
            System.out.println("== " + window.getValue());
            print(window.getKey(), "");
        }
        screenshot(activity.getWindow().getDecorView(), new File("target/screen.png"));
        System.out.println("== Log (info and above)");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= android.util.Log.INFO) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        copy(dataDir, STATE);
    }

    private final Deque<Activity> backStack = new ArrayDeque<>();

    /** Does one user step: click ID, enter ID TEXT, type ID TEXT (then the keyboard's Go), item ID N, menu ITEM_ID, back. */
    private Activity step(Activity activity, String[] words) throws Exception {
        switch (words[0]) {
            case "click":
                find(activity, words[1]).performClick();
                break;
            case "type":
                TextView field = (TextView) find(activity, words[1]);
                field.requestFocus();
                field.setText(words.length > 2 ? words[2] : "");
                idle(1000);
                field.onEditorAction(EditorInfo.IME_ACTION_GO);
                break;
            case "enter":
                TextView input = (TextView) find(activity, words[1]);
                input.requestFocus();
                input.setText(words.length > 2 ? words[2] : "");
                break;
            case "item":
                // A tap on a row goes to the row's own click listener, else to the list's item listener.
                View list = find(activity, words[1]);
                int row = Integer.parseInt(words[2]);
                if (list instanceof AdapterView) {
                    AdapterView<?> rows = (AdapterView<?>) list;
                    View child = rows.getChildAt(row - rows.getFirstVisiblePosition());
                    if (child == null || !child.performClick()) {
                        rows.performItemClick(child, row, rows.getItemIdAtPosition(row));
                    }
                } else {
                    RecyclerView rows = (RecyclerView) list;
                    rows.scrollToPosition(row);
                    idle(500);
                    rows.findViewHolderForAdapterPosition(row).itemView.performClick();
                }
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + words[0]);
        }
        idle(3000);
        return activity;
    }

    /** The view with the id name (the app's, else Android's) in a window that shows: a popup, a dialog, then the activity. */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        List<View> roots = new ArrayList<>(windows().keySet());
        roots.add(activity.getWindow().getDecorView());
        View view = null;
        for (int i = 0; view == null && i < roots.size(); i++) {
            view = roots.get(i).findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view #" + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    /**
     * Starts an activity the screen started (an intent for another app is printed) and hands a
     * finished one's result back, as Android would.
     */
    private Activity follow(Activity activity) throws Exception {
        while (true) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                Intent chosen = next.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("== Sent to another app: " + next.intent.toUri(Intent.URI_INTENT_SCHEME)
                        + (chosen != null ? " with " + chosen.toUri(Intent.URI_INTENT_SCHEME) : ""));
                continue;
            } else if (next != null) {
                System.out.println("== Started " + next.intent.getComponent().getShortClassName());
                controllers.get(activity).pause();
                backStack.push(activity);
                requestCodes.push(next.requestCode);
                Activity started = open(next.intent);
                controllers.get(activity).stop();
                activity = started;
            } else if (activity.isFinishing() && !backStack.isEmpty()) {
                Activity previous = backStack.pop();
                int requestCode = requestCodes.pop();
                System.out.println("== Back to " + previous.getClass().getSimpleName());
                ActivityController<? extends Activity> finished = controllers.remove(activity).pause();
                controllers.get(previous).restart();
                if (requestCode >= 0) {
                    shadowOf(previous).receiveResult(new Intent(previous, activity.getClass()),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                controllers.get(previous).resume().windowFocusChanged(true);
                finished.stop().destroy();
                activity = previous;
            } else {
                return activity;
            }
            idle(3000);
        }
    }

    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** Creates, starts and resumes the activity, whose window then has the focus. */
    private Activity open(Intent intent) throws InterruptedException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup().windowFocusChanged(true);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Destroys the services the app stopped and creates (once) and runs those it started, as Android would. */
    private static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
            }
            services.get(name).withIntent(started).startCommand(0, ++startId);
        }
    }

    /** The windows above the activity that show: the latest popup, then the dialogs, the newest first. */
    private static Map<View, String> windows() {
        Map<View, String> windows = new LinkedHashMap<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            windows.put(popup.getContentView(), "Popup");
        }
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                windows.put(dialog.getWindow().getDecorView(), "Dialog");
            }
        }
        return windows;
    }

    private static Class<? extends Activity> classOf(Intent intent) throws InterruptedException {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and the services the app starts while its background threads work, for about ms milliseconds. */
    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static void screenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getAbsolutePath());
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path source : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}

/*
 * Starts the application with Braze turned on through a stored configuration, then checks the
 * app's Braze wiring. The activity lifecycle listener must be registered, and a push deep link
 * must open NewBrowserActivity with ACTION_VIEW and the link as data. The in-app message listener
 * must act on the disable_back_button extra and on button clicks. The application is created
 * lazily, so startWithBrazeEnabled can write the preferences file before the app starts and reads
 * it.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.work.impl.WorkManagerImpl;

import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.widget.search.SearchWidgetProvider;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.enums.Channel;
import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.BrazeDeeplinkHandler;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * Without lazy loading the application would already exist, and the configuration written in the
 * test would come too late.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrazeTest {
    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Starts the app with the configuration stored from an earlier start turning Braze on. */
    private static Application startWithBrazeEnabled() throws Exception {
        // The app's data directory under Robolectric's temp folder; its shared_prefs folder holds
        // one XML file per preferences name.
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.android.valnevio.browser-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The parameters entry holds the JSON {"brazeEnabled":"true"}, with its quotes escaped for
        // XML.
        Files.write(prefs.resolve("ValnevioConfiguration.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"
                + "<map><string name=\"parameters\">{&quot;brazeEnabled&quot;:&quot;true&quot;}</string></map>")
                .getBytes(StandardCharsets.UTF_8));
        // No load from the stand-in server replaces the stored parameters during this start.
        String port = System.clearProperty("browser.stub.port");
        try {
            // The application is created here and reads the file written above.
            return RuntimeEnvironment.getApplication();
        } finally {
            // Put back so later tests find the property as before.
            if (port != null) System.setProperty("browser.stub.port", port);
        }
    }

    @Test
    public void enabledBrazeOpensDeepLinksInTheBrowserAndAppliesInAppMessageRules() throws Exception {
        Application app = startWithBrazeEnabled();
        // The Application's private list of lifecycle callbacks, read by reflection.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.stream().anyMatch(c -> c instanceof BrazeActivityLifecycleCallbackListener));

        Uri uri = Uri.parse("https://example.com/offer");
        BrazeDeeplinkHandler.getInstance().gotoUri(app, BrazeDeeplinkHandler.getInstance()
                .createUriActionFromUri(uri, null, false, Channel.PUSH));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(uri, opened.getData());

        BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
        IInAppMessageManagerListener listener = manager.getInAppMessageManagerListener();
        InAppMessageModal message = new InAppMessageModal();
        message.setExtras(Collections.singletonMap("disable_back_button", "true"));
        // Opening a message whose disable_back_button extra is "true" stops the back key from
        // dismissing it; closing the message turns that back on.
        listener.beforeInAppMessageViewOpened(new View(app), message);
        assertFalse(manager.getDoesBackButtonDismissInAppMessageView());
        listener.afterInAppMessageViewClosed(message);
        assertTrue(manager.getDoesBackButtonDismissInAppMessageView());

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // With pinning supported, the button click requests a search widget pin, after which one
        // widget id is reported.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        listener.onInAppMessageButtonClicked(message, new MessageButton(), null);
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app, SearchWidgetProvider.class)).length);
    }
}

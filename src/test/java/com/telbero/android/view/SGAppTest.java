package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.app10770.R;
import com.telbero.android.lib.controller.SGExceptionHandler;
import com.telbero.android.lib.controller.SGHttpHelper;
import com.telbero.android.lib.controller.SGRemoteLogger;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;
import com.telbero.backend.SGBackEndStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SGAppTest {

    // where R.string.apiUrl points, so that no start reports a failure to the vendor's error log
    private static final String URL = "http://localhost:8080/";

    static {
        try {
            SGBackEndStandIn.start(8080);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A debug build. */
    public static class DebugSmartphone extends SGActivitySmartphone {
        @Override
        public boolean isDebug() {
            return true;
        }
    }

    /** Waits, running the main looper, until the back end holds a body with the text under the path. */
    private static void await(String path, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                if (SGHttpHelper.request(URL + path, null).contains(text)) {
                    return;
                }
            } catch (IOException e) {
                // nothing there yet
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + text + " under " + path);
    }

    /** Runs the main looper until the overlay shows or the time is up; answers whether it shows the text. */
    private static boolean shows(SGPushOverlayContainer overlay, String text, int milliseconds) throws Exception {
        for (int waited = 0; waited < milliseconds && overlay.getVisibility() != View.VISIBLE; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return overlay.getVisibility() == View.VISIBLE && ((TextView) overlay.getChildAt(0)).getText().equals(text);
    }

    /** Starts the app as the launcher does; answers the main activity that the startup page opened. */
    private static SGActivityMain launch() throws Exception {
        SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
        assertTrue(page.isFinishing());
        Intent started = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(SGActivityMain.class), started).setup().get();
    }

    private static void assertShows(SGActivityMain activity, int... viewIds) {
        for (int id : viewIds) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(View.GONE, activity.getPushOverlayContainer().getVisibility());
    }

    private static AlertDialog dialogOf(SGActivityMain activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    /** Sends the GCM broadcast and runs the service it starts; answers the notification for the entry. */
    private static Notification receive(Intent push, String telbero) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(telbero, telbero.hashCode());
    }

    private static void assertPushOpens(Class<?> activity) {
        String telbero = activity.getName();
        Notification notification = receive(new Intent().putExtra("telbero", telbero)
                .putExtra("title", "A title").putExtra("text", "A text"), telbero);
        assertEquals("A title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A text", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(telbero, opens.getComponent().getClassName());
        assertEquals(telbero, opens.getStringExtra("telbero"));
    }

    @Test
    public void normalScreenOpensSmartphoneScreen() throws Exception {
        SGActivityMain activity = launch();
        assertEquals(SGActivitySmartphone.class, activity.getClass());
        assertShows(activity, R.id.flMainContentSmartphone, R.id.flNavigationBarSmartphone, R.id.flMenuBarSmartphone,
                R.id.navigationBarAndContentContainerSmartphone, R.id.sgSplashScreenContainerSmartphone);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenOpensTabletScreen() throws Exception {
        SGActivityMain activity = launch();
        assertEquals(SGActivityTablet.class, activity.getClass());
        assertShows(activity, R.id.flMainContentTablet, R.id.flNavigationBarTablet, R.id.flMenuBarTablet,
                R.id.navigationBarAndContentContainerTablet, R.id.sgSplashScreenContainerTablet);
    }

    @Test
    public void appVersionReachesTheBackEnd() throws Exception {
        SGActivityMain activity = launch();
        SGServerConfigDialog.setApiServerUrl(activity, URL + "version/");
        activity.refreshAppVersion();
        await("version/appversion", "appKey=10770&version=1.1.5");
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        launch();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ((SGExceptionHandler) handler).setReportUrl(URL + "crash");
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash in a test"));
        await("crash", "java.lang.IllegalStateException%3A+crash+in+a+test");
    }

    @Test(expected = IOException.class)
    public void onlyErrorsAreLoggedRemotely() throws Exception {
        SGRemoteLogger logger = SGRemoteLogger.getInstance(launch());
        logger.setReportUrl(URL + "warning");
        logger.log(Log.WARN, "test", "a warning");
        logger.setReportUrl(URL + "error");
        logger.log(Log.ERROR, "test", "an error");
        await("error", "level=6&tag=test&message=an+error");
        SGHttpHelper.request(URL + "warning", null);
    }

    @Test
    public void pushShowsNotificationThatOpensSmartphoneScreen() {
        assertPushOpens(SGActivitySmartphone.class);
    }

    @Test
    @Config(qualifiers = "large")
    public void pushShowsNotificationThatOpensTabletScreen() {
        assertPushOpens(SGActivityTablet.class);
    }

    @Test
    public void pushWithoutEntryDeletedOrErrorShowsNothing() {
        assertNull(receive(new Intent().putExtra("title", "No entry"), "none"));
        assertNull(receive(new Intent().putExtra("telbero", "deleted").putExtra("message_type", "deleted_messages"), "deleted"));
        assertNull(receive(new Intent().putExtra("telbero", "error").putExtra("message_type", "send_error"), "error"));
    }

    @Test
    public void pushOpensOnceInTheOverlay() throws Exception {
        SGHttpHelper.request(URL + "push/first", "The first push");
        SGHttpHelper.request(URL + "push/second", "The second push");
        Intent push = new Intent().putExtra("telbero", "first");
        ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, push).setup();
        SGPushOverlayContainer overlay = controller.get().getPushOverlayContainer();
        assertTrue(shows(overlay, "The first push", 5000));
        overlay.performClick();
        controller.newIntent(push);
        assertFalse(shows(overlay, "The first push", 500));
        controller.newIntent(new Intent().putExtra("telbero", "second"));
        assertTrue(shows(overlay, "The second push", 5000));
    }

    @Test
    public void debugBuildStoresAndAppliesTheServerOfTheDialog() throws Exception {
        SGActivityMain activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
        AlertDialog dialog = dialogOf(activity);
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((TextView) fields.getChildAt(0)).setText(URL + "debug/");
        ((TextView) fields.getChildAt(1)).setText("4711");
        fields.getChildAt(2).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("debug/appversion", "appKey=4711&version=1.1.5");
        assertEquals(URL + "debug/", activity.getSetting("sg_api_server_url"));

        // the next start asks no more and applies the stored settings
        SGHttpHelper.request(URL + "debug/appversion", "before the restart");
        assertNull(dialogOf(Robolectric.buildActivity(DebugSmartphone.class).setup().get()));
        await("debug/appversion", "appKey=4711&version=1.1.5");
    }

    @Test
    public void debugBuildGoesBackOnCancel() throws Exception {
        SGActivityMain activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
        dialogOf(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

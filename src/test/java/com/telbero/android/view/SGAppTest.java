/*
 * Runs the app under Robolectric against a local HTTP back end on port 8080, started once when the
 * class loads, whose bodies map records each POST by path. Sends finish on their own threads, so
 * the helpers sleep and drain the main looper in rounds until the expected body or view appears.
 * The tests cover the first screen on phone and large layouts, the app version, crash and error
 * reports, push notifications, the push overlay and the debug server dialog.
 */
package com.telbero.android.view;

import static com.telbero.backend.SGBackEndStandIn.bodies;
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
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.app10770.R;
import com.telbero.android.lib.controller.SGExceptionHandler;
import com.telbero.android.lib.controller.SGRemoteLogger;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;
import com.telbero.backend.SGBackEndStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SGAppTest {

    // R.string.apiUrl: no start may report a failure to the vendor
    private static final String URL = "http://localhost:8080/";

    static {
        try {
            // Any class that calls into SGAppTest, StartApp included, starts this server; a port
            // already in use fails class initialization.
            SGBackEndStandIn.start(8080);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forces debug mode so that the server config dialog is added.
     */
    public static class DebugSmartphone extends SGActivitySmartphone {
        @Override
        public boolean isDebug() {
            return true;
        }
    }

    private static void idle() throws InterruptedException {
        // The sleep lets send threads reach the back end; idling then runs the Runnables they
        // posted to the main looper, such as showing a push.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the back end holds a body with the text under the path. */
    private static void await(String path, String text) throws Exception {
        // Up to 100 rounds of at least 50 ms each; String.valueOf turns a missing body into the
        // text null, so the loop keeps waiting instead of throwing.
        for (int i = 0; i < 100 && !String.valueOf(bodies.get(path)).contains(text); i++) {
            idle();
        }
        assertTrue(bodies.get(path).contains(text));
    }

    private static String overlayText(SGActivityMain activity) throws Exception {
        for (int i = 0; i < 100 && !activity.getPushOverlayContainer().isShown(); i++) {
            idle();
        }
        // Child 0 is the overlay's TextView.
        return ((TextView) activity.getPushOverlayContainer().getChildAt(0)).getText().toString();
    }

    /** Starts the app as the launcher does. */
    static SGActivityMain launch() throws Exception {
        SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
        // The startup page only forwards: it finishes and names the main activity class, which is
        // then built with that same intent.
        assertTrue(page.isFinishing());
        Intent started = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(SGActivityMain.class), started).setup().get();
    }

    private static void assertShows(Class<?> screen, int... viewIds) throws Exception {
        SGActivityMain activity = launch();
        assertEquals(screen, activity.getClass());
        for (int id : viewIds) {
            assertNotNull(activity.findViewById(id));
        }
    }

    private static AlertDialog startDebugBuild() {
        SGActivityMain activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
        // Null when no dialog fragment with that tag was added, as after the show-again box was
        // unchecked.
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    private static Notification receive(Intent push, String telbero) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
        idle();
        // getNextStartedService picks up the service the receiver started, and its work is then
        // run directly.
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // The service must have released the receiver's wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A notification is looked up with the push id as its tag and the id's hashCode as its
        // number, so a missing one gives null.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(telbero, telbero.hashCode());
    }

    @Test
    public void startOpensSmartphoneScreenOrOnLargeScreenTabletScreen() throws Exception {
        // Default qualifiers give the smartphone screen; adding +large gives the tablet screen
        // with its own view ids.
        assertShows(SGActivitySmartphone.class, R.id.flMainContentSmartphone, R.id.flNavigationBarSmartphone,
                R.id.flMenuBarSmartphone, R.id.navigationBarAndContentContainerSmartphone, R.id.sgSplashScreenContainerSmartphone);
        RuntimeEnvironment.setQualifiers("+large");
        assertShows(SGActivityTablet.class, R.id.flMainContentTablet, R.id.flNavigationBarTablet,
                R.id.flMenuBarTablet, R.id.navigationBarAndContentContainerTablet, R.id.sgSplashScreenContainerTablet);
    }

    @Test
    public void appVersionReachesTheBackEnd() throws Exception {
        SGActivityMain activity = launch();
        // apiUrl + "appversion" makes the path /version/appversion; 10770 and 1.1.5 come from the
        // launched app's own init.
        SGServerConfigDialog.setApiServerUrl(activity, URL + "version/");
        activity.refreshAppVersion();
        await("/version/appversion", "appKey=10770&version=1.1.5");
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        launch();
        // Launching installs SGExceptionHandler as the default handler, so this cast holds.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ((SGExceptionHandler) handler).setReportUrl(URL + "crash");
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        await("/crash", "java.lang.IllegalStateException%3A+test");
    }

    @Test
    public void onlyErrorsAreLoggedRemotely() throws Exception {
        SGRemoteLogger logger = SGRemoteLogger.getInstance(launch());
        // send takes reportUrl at the moment log is called, so each message goes to its own path,
        // and an empty /warning proves the WARN was filtered out, not redirected.
        logger.setReportUrl(URL + "warning");
        logger.log(Log.WARN, "test", "a warning");
        logger.setReportUrl(URL + "error");
        logger.log(Log.ERROR, "test", "an error");
        await("/error", "level=6&tag=test&message=an+error");
        assertNull(bodies.get("/warning"));
    }

    @Test
    public void onlyPushMessagesWithEntryShowNotifications() throws Exception {
        // The push id "7" becomes the notification tag and the extra that the notification's
        // intent carries to SGActivitySmartphone.
        Notification notification = receive(new Intent().putExtra("telbero", "7").putExtra("title", "Hi").putExtra("text", "Text"), "7");
        assertEquals("Hi: Text", notification.extras.get(Notification.EXTRA_TITLE) + ": " + notification.extras.get(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SGActivitySmartphone.class.getName() + " 7", opens.getComponent().getClassName() + " " + opens.getStringExtra("telbero"));
        // A push without an id, or one of type deleted_messages, must post no notification.
        assertNull(receive(new Intent().putExtra("title", "No entry"), "none"));
        assertNull(receive(new Intent().putExtra("telbero", "8").putExtra("message_type", "deleted_messages"), "8"));
    }

    @Test
    public void pushOpensOnceInTheOverlay() throws Exception {
        // These preset bodies are what GET /push/first and /push/second answer.
        bodies.put("/push/first", "The first push");
        bodies.put("/push/second", "The second push");
        Intent push = new Intent().putExtra("telbero", "first");
        SGActivityMain activity = Robolectric.buildActivity(SGActivitySmartphone.class, push).setup().get();
        assertEquals("The first push", overlayText(activity));
        activity.getPushOverlayContainer().performClick();
        assertFalse(activity.getPushOverlayContainer().isShown());
        // Redelivering an already opened push opens nothing; a new id does.
        activity.onNewIntent(push);
        assertFalse(activity.checkPushMessage());
        activity.onNewIntent(new Intent().putExtra("telbero", "second"));
        assertEquals("The second push", overlayText(activity));
    }

    @Test
    public void debugBuildStoresAndAppliesTheServerOfTheDialog() throws Exception {
        AlertDialog dialog = startDebugBuild();
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((TextView) fields.getChildAt(0)).setText(URL + "debug/");
        ((TextView) fields.getChildAt(1)).setText("4711");
        // The click unchecks the box, so show_server_config_dialog is stored as 0.
        fields.getChildAt(2).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("/debug/appversion", "appKey=4711&version=1.1.5");

        // the next start applies them
        bodies.remove("/debug/appversion");
        // With the box unchecked no dialog is added, yet the stored URL and key still direct the
        // version POST.
        assertNull(startDebugBuild());
        await("/debug/appversion", "appKey=4711&version=1.1.5");
    }

    @Test
    public void debugBuildGoesBackOnCancel() throws Exception {
        AlertDialog dialog = startDebugBuild();
        // Cancel calls navigateBack, which is expected to finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog.getOwnerActivity().isFinishing());
    }
}

package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app10770.R;
import com.telbero.android.common.SGAppConstants;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGExceptionHandler;
import com.telbero.android.lib.controller.SGRemoteLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

/**
 * Shared base of the smartphone and tablet activities. It sets up error reporting and app settings
 * before the base class's onCreate.
 */
public class SGActivityMain extends SGActivityAbstract implements SGAppConstants, SGServerConfigDialogListener {

    /**
     * Static, so it outlives activity recreation but not the process. It stops the same push from
     * being opened twice when a recreated activity reads the same intent again.
     */
    private static String lastOpenedNotificationId;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // we do only handle exceptions in productive mode
        if (!isDebug()) {
            /** Set the default Handler for errors that occurred during runtime such as an OutOfMemoryError */
            super.exceptionHandler = SGExceptionHandler.getInstance(this);
            ((SGExceptionHandler) super.exceptionHandler).setReportUrl("https://api.vendor.example/applog/crash");
            // Only outside debug mode. In debug builds uncaught exceptions reach the platform's
            // default handler.
            Thread.setDefaultUncaughtExceptionHandler(super.exceptionHandler);
        }

        // remote error logger
        super.logger = SGRemoteLogger.getInstance(this);
        logger.setReportUrl("https://api.vendor.example/applog/error");
        logger.setLogLevel(Log.ERROR);

        // test if we are running a tablet application
        int screenLayout = this.getResources().getConfiguration().screenLayout;
        boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Matches the check in SGStartupPage and GcmIntentService.
        // Change all three together.
        boolean tabletLayout = isLargeScreen && SGActivityAbstract.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB) && getResources().getBoolean(R.bool.isTabletApp);
        boolean debugMode = getResources().getBoolean(R.bool.debug);
        String appKey = getResources().getString(R.string.appIdentifier);
        String apiUrl = getResources().getString(R.string.apiUrl);

        // initialize and load the default settings
        super.initApp("testTesttest", SGClientContentProvider.getAuthority(), "1.1.5", debugMode, tabletLayout, appKey, apiUrl);
        // The app is initialised before super.onCreate runs. Keep this order when moving either
        // call.
        super.onCreate(savedInstanceState);
    }

    /**
     * checks if there are any new push messages
     *
     * @return boolean true if a new push message was found
     */
    protected final boolean checkPushMessage() {
        // Stays false when there are no extras, no "telbero" entry, or the entry equals the last
        // opened one.
        boolean showNotification = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String notificationId = extras.getString("telbero");
            if (notificationId != null) {
                // A given notification id is opened at most once per process, even if its intent
                // is delivered again.
                if (lastOpenedNotificationId != null && notificationId.equals(lastOpenedNotificationId)) {
                    // notification was already opened
                } else {
                    if (this.isDebug()) {
                        Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
                    }
                    lastOpenedNotificationId = notificationId;
                    controller.openPushNotification(notificationId);
                    showNotification = true;
                }
            } else {
                Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
            }
        }
        return showNotification;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Send the currently installed app version to the back-end.
     */
    protected final void reportAppVersion() {
        // If the package lookup fails, version stays null and is still passed on.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The controller may not be set yet, so it is fetched here on demand.
        if (controller == null) {
            controller = SGAppController.getInstance(this);
        }
        if (controller != null) {
            controller.sendAppVersion(version);
        }
    }

    @Override
    public final void refreshAppVersion() {
        reportAppVersion();
    }

    @Override
    public final void navigateBack() {
        this.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent, and checkPushMessage
        // would miss the new push.
        setIntent(intent);
        checkPushMessage();
    }

}

/*
 * Gives the main activities shared setup and settings access. initApp records the provider
 * authority and the debug flag and initializes the controller singleton, and the setting methods
 * read and write through the content provider at that authority. initApp must run before any
 * setting call, because the settings URI is built from the stored authority.
 */
package com.telbero.android.lib.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGRemoteLogger;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/** Base of the main activities: error reporting, the controller, the settings and the main layout. */
public abstract class SGActivityAbstract extends FragmentActivity {

    private static boolean debugMode;
    protected Thread.UncaughtExceptionHandler exceptionHandler;
    protected SGRemoteLogger logger;
    protected SGAppController controller;
    protected String logTag = getClass().getSimpleName();
    protected FrameLayout mainContentLayout;
    protected FrameLayout navigationBarLayout;
    protected FrameLayout menuBarLayout;
    protected ViewGroup navigationBarAndContent;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGPushOverlayContainer pushOverlayContainer;
    private String authority;

    public static boolean isApiLevelAtLeast(int apiLevel) {
        // On SDK_INT 19, for example, isApiLevelAtLeast(21) is false.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /** The debug flag of the last initApp. */
    public boolean isDebug() {
        return debugMode;
    }

    protected void initApp(String appName, String authority, String version, boolean debugMode, boolean tabletLayout,
            String appKey, String apiUrl) {
        this.authority = authority;
        SGActivityAbstract.debugMode = debugMode;
        controller = SGAppController.getInstance(this);
        controller.init(appName, debugMode, tabletLayout, appKey, apiUrl);
    }

    private Uri getSettingUri(String key) {
        return Uri.parse("content://" + authority + "/settings/" + key);
    }

    public String getSetting(String key) {
        Cursor cursor = getContentResolver().query(getSettingUri(key), null, null, null, null);
        // An absent key gives an empty cursor, so null.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public int getIntSetting(String key, int defaultValue) {
        String value = getSetting(key);
        // Throws NumberFormatException when the stored text is not an integer, an empty string
        // included; "1" gives 1.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public void setSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        // The provider's insert replaces any earlier value for the key.
        getContentResolver().insert(getSettingUri(key), values);
    }

    public SGPushOverlayContainer getPushOverlayContainer() {
        return pushOverlayContainer;
    }
}

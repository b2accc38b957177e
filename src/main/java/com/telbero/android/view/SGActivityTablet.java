/*
 * Same start-up as the phone screen, but with the tablet layout and its container ids: after the
 * shared SGActivityMain setup, it binds the views, opens a pending push, and registers lifecycle
 * callbacks. It then shows the debug server dialog or reports the app version.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app10770.R;
import com.telbero.android.lib.controller.Interface.SGMainLayoutActivity;
import com.telbero.android.lib.controller.SGActivityLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

public class SGActivityTablet extends SGActivityMain implements SGMainLayoutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs initApp and the base onCreate, which must happen before the inherited fields below
        // are set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_tablet_main_layout);
        mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentTablet);
        navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarTablet);
        menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarTablet);
        navigationBarAndContent = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerTablet);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerTablet);
        pushOverlayContainer = (SGPushOverlayContainer) findViewById(R.id.sgPushOverlayContainerTablet);

        // Does nothing when the start intent has no extras, or when its "telbero" id was already
        // opened.
        super.checkPushMessage();

        getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleCallbacks(this));

        if (isDebug()) {
            // An unset setting counts as 1, so the dialog appears on the first debug start but not
            // on recreation; returning skips the version report.
            if (getIntSetting("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
                return;
            } else {
                SGServerConfigDialog.setApiServerUrl(this, getSetting("sg_api_server_url"));
                SGServerConfigDialog.setAppIdentifier(getSetting("sg_app_identifier"));
            }
        }
        // Reached in release builds, and in debug builds whenever the dialog is not shown.
        reportAppVersion();
    }

}

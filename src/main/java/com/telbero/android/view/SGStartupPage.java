package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10770.R;

/**
 * Find out if you are running on a tablet device and redirect accordingly.
 */
public class SGStartupPage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = null;

        // test if we are running a tablet application
        int screenLayout = this.getResources().getConfiguration().screenLayout;
        boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // A tablet layout needs a LARGE or XLARGE screen, API 11 or later, and the isTabletApp
        // resource. This is the same rule as in SGActivityMain and GcmIntentService.
        boolean tabletLayout = isLargeScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp);

        // load tablet layout or smartphone layout
        if (tabletLayout) {
            intent = new Intent(getBaseContext(), SGActivityTablet.class);
        } else {
            intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
        }

        // launch activity with this intent
        launchActivity(intent, null);
    }

    private void launchActivity(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            startActivityForResult(intent, 0);
            // Finishing right away takes this page off the back stack, so Back from the main
            // activity does not return here.
            finish();
        }
    }
}

/*
 * Tracks whether one main-layout activity is resumed by setting or clearing the controller's
 * activityInFront, which send reads when a push answer arrives.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.SGMainLayoutActivity;

/** Makes its activity the controller's activity in front while it is resumed. */
public class SGActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final SGMainLayoutActivity activity;

    public SGActivityLifecycleCallbacks(SGMainLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        // The application reports every activity, so only the one passed to the constructor
        // counts.
        if (resumed == activity) {
            SGAppController.getInstance(resumed).activityInFront = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (paused == activity) {
            // Cleared on pause, so a push answer that arrives while the activity is not resumed is
            // not shown.
            SGAppController.getInstance(paused).activityInFront = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            // Unregisters itself once its activity is destroyed, so the application stops holding
            // this object and, through it, the activity.
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

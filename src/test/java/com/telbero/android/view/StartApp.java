/*
 * Launches the app once and prints which main activity opened, whether it added the server config
 * dialog, and every view with an id, marking the ones not shown.
 */
package com.telbero.android.view;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's part, with the back end of SGAppTest; -Dscreen=large for a tablet. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if ("large".equals(System.getProperty("screen"))) {
            RuntimeEnvironment.setQualifiers("+large");
        }
        // Calling into SGAppTest initializes that class, whose static block starts the back end on
        // port 8080.
        SGActivityMain activity = SGAppTest.launch();
        boolean asks = activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog") != null;
        System.out.println(activity.getClass().getSimpleName() + (asks ? " asks for the server and" : "") + " shows:");
        print(activity.findViewById(android.R.id.content));
        // Gives the background send threads time to reach the back end, which prints each POST.
        Thread.sleep(1000);
    }

    private static void print(View view) {
        // Views without an id are not printed, but their children still are, depth first.
        if (view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + (view.isShown() ? "" : " (hidden)"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

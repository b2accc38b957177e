package com.telbero.android.lib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telbero.android.lib.controller.Interface.SGMainLayoutActivity;

import java.io.IOException;

/** The app's link to its back end: reports the app version and opens push messages. */
public class SGAppController {

    private static SGAppController instance;
    private static String appKey;
    private final Context context;
    private String apiUrl;
    private String appValues;
    private SGMainLayoutActivity activityInFront;

    private SGAppController(Context context) {
        this.context = context;
    }

    public static synchronized SGAppController getInstance(Context context) {
        if (instance == null) {
            instance = new SGAppController(context.getApplicationContext());
        }
        return instance;
    }

    public void init(String appName, boolean debugMode, boolean tabletLayout, String appKey, String apiUrl) {
        appValues = SGHttpHelper.form("appName", appName, "debug", debugMode, "tablet", tabletLayout);
        this.apiUrl = apiUrl;
        setAppKey(appKey);
    }

    public static void setAppKey(String appKey) {
        SGAppController.appKey = appKey;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setActivityInFront(SGMainLayoutActivity activity) {
        activityInFront = activity;
    }

    public void sendAppVersion(String version) {
        call("appversion", SGHttpHelper.form("appKey", appKey, "version", version) + "&" + appValues, false);
    }

    public void openPushNotification(String id) {
        call("push/" + id, null, true);
    }

    private void call(String path, final String body, final boolean showAnswer) {
        final String url = apiUrl + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String answer = SGHttpHelper.request(url, body);
                    if (showAnswer) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (activityInFront != null) {
                                    activityInFront.getPushOverlayContainer().showMessage(answer);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    SGRemoteLogger.getInstance(context).log(Log.ERROR, "SGAppController", url + " failed: " + e);
                }
            }
        }).start();
    }
}

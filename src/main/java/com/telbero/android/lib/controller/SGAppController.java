/*
 * Keeps one application-wide controller that POSTs form-encoded requests to the back end and GETs
 * push messages, each on its own thread. init must run before sendAppVersion, since it stores the
 * API base URL and the app values appended to every version report. A push answer goes to the main
 * thread and into the overlay of activityInFront, which SGActivityLifecycleCallbacks keeps
 * current. Failures are logged through SGRemoteLogger, which itself sends with a null controller.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telbero.android.lib.controller.Interface.SGMainLayoutActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The app's link to its back end; its plain HTTP serves the remote logger and the exception handler too. */
public class SGAppController {

    private static SGAppController instance;
    private static String appKey;
    private final Context context;
    private String apiUrl;
    private String appValues;
    SGMainLayoutActivity activityInFront;

    private SGAppController(Context context) {
        this.context = context;
    }

    public static synchronized SGAppController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold the first activity;
            // context arguments of later calls are ignored.
            instance = new SGAppController(context.getApplicationContext());
        }
        return instance;
    }

    public void init(String appName, boolean debugMode, boolean tabletLayout, String appKey, String apiUrl) {
        appValues = form("appName", appName, "debug", debugMode, "tablet", tabletLayout);
        this.apiUrl = apiUrl;
        setAppKey(appKey);
    }

    /**
     * Static, so the server config dialog can change the key without an instance; the next
     * sendAppVersion uses it.
     */
    public static void setAppKey(String appKey) {
        SGAppController.appKey = appKey;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void sendAppVersion(String version) {
        send(apiUrl + "appversion", form("appKey", appKey, "version", version) + "&" + appValues, this);
    }

    public void openPushNotification(String id) {
        send(apiUrl + "push/" + id, null, this);
    }

    /** POSTs off the UI thread, or GETs a push (null body) to show; failures go to the controller's logger or logcat. */
    static Thread send(final String url, final String body, final SGAppController controller) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String answer = request(url, body);
                    // Only a GET answer is shown, and views may only be touched on the main
                    // thread, hence the Handler.
                    if (body == null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (controller.activityInFront != null) {
                                    controller.activityInFront.getPushOverlayContainer().showMessage(answer);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // The logger and the exception handler pass a null controller, so their
                    // failures go to logcat and a failing remote log never triggers another remote
                    // log.
                    if (controller == null) {
                        Log.w("SGAppController", url + " failed", e);
                    } else {
                        SGRemoteLogger.getInstance(controller.context).log(Log.ERROR, "SGAppController", url + " failed: " + e);
                    }
                }
            }
        });
        thread.start();
        // Returned so a caller can join it, as the exception handler does.
        return thread;
    }

    /** POSTs the body, or GETs when it is null; answers the response, and throws on an error status. */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // \A matches only at the start of input, so the whole response is one token and an empty
        // response gives "". getInputStream throws for an error status.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    static String form(Object... namesAndValues) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Arguments come in name, value pairs, so their count must be even. Only values are
            // URL-encoded: form("level", 6, "message", "an error") gives level=6&message=an+error.
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1])));
        }
        return body.toString();
    }
}

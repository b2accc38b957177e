/*
 * Writes every message to logcat, and also sends it through SGAppController.send when its level
 * reaches logLevel.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

/** Logs to logcat and POSTs each message at or above its log level to its report URL. */
public class SGRemoteLogger {

    private static SGRemoteLogger instance;
    private String reportUrl;
    /**
     * Defaults to 0, below every Log priority, so until setLogLevel runs every message is sent.
     */
    private int logLevel;

    public static synchronized SGRemoteLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SGRemoteLogger();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(int level, String tag, String message) {
        Log.println(level, tag, message);
        // With logLevel Log.ERROR (6), an ERROR is sent and a WARN (5) is not.
        if (level >= logLevel) {
            SGAppController.send(reportUrl, SGAppController.form("level", level, "tag", tag, "message", message), null);
        }
    }
}

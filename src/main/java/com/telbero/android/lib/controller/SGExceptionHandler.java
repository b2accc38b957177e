/*
 * Reports an uncaught exception by POSTing its stack trace as the form field trace, waiting for
 * that request, and then handing the exception to the handler that was the default when the single
 * instance was built.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/** POSTs an uncaught exception's stack trace to its report URL, then hands it to the previous default handler. */
public class SGExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static SGExceptionHandler instance;
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String reportUrl;

    public static synchronized SGExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SGExceptionHandler();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        try {
            // join makes the report go out before the previous handler runs, and an interrupt only
            // cuts the wait short. A trace starting java.lang.IllegalStateException: test is sent
            // as trace=java.lang.IllegalStateException%3A+test.
            SGAppController.send(reportUrl, SGAppController.form("trace", trace), null).join();
        } catch (InterruptedException ignored) {
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}

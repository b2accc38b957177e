package com.telbero.android.lib.controller;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Plain HTTP for the controller, the remote logger and the exception handler. */
public class SGHttpHelper {

    /** POSTs the body, or GETs when it is null; answers the 2xx response. */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** POSTs off the calling thread; a failure only goes to logcat. */
    public static Thread post(final String url, final String body) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request(url, body);
                } catch (IOException e) {
                    Log.w("SGHttpHelper", "POST to " + url + " failed", e);
                }
            }
        });
        thread.start();
        return thread;
    }

    public static String form(Object... namesAndValues) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1])));
        }
        return body.toString();
    }
}

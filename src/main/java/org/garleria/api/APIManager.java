/*
 * Runs GET and POST requests on a new thread and hands the body back on the main thread;
 * subclasses supply the loading indicator. request() calls preExecute and starts loading on the
 * calling thread, runs send() in the background, then posts loading.stop and postExecute to the
 * main looper. send() merges default and per-call headers, writes a JSON body when given, and
 * reads the whole response.
 */
package org.garleria.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs HTTP requests off the main thread. preExecute and the loading start on the main thread,
 * the request in the background, then the loading stops and postExecute gets the body on the
 * main thread; a failed request hands postExecute an empty string.
 */
@SuppressWarnings("ALL")
public abstract class APIManager {

    /**
     * Sent with every request before the per-call headers. setRequestProperty replaces a header of
     * the same name, so a per-call header overrides a default one.
     */
    protected List<Header> defaultHeaders = new ArrayList<>();

    public abstract Loading getLoading(Activity activity);

    public void GET(Activity activity, List<Header> headers, String url, AsyncWorks asyncWorks) {
        request(activity, headers, "GET", url, null, asyncWorks);
    }

    public void POST(Activity activity, List<Header> headers, String url, JSONObject body, AsyncWorks asyncWorks) {
        request(activity, headers, "POST", url, body, asyncWorks);
    }

    private void request(Activity activity, final List<Header> headers, final String method, final String url,
                         final JSONObject body, final AsyncWorks asyncWorks) {
        // Fetched once per request; the same object is started here and stopped on the main
        // thread.
        final Loading loading = getLoading(activity);
        // Tied to the main looper, so postExecute runs on the UI thread whichever thread made the
        // call.
        final Handler handler = new Handler(Looper.getMainLooper());
        asyncWorks.preExecute();
        loading.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // send() turns any exception into an empty string, so postExecute runs once for
                // every request.
                final String result = send(headers, method, url, body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.stop();
                        asyncWorks.postExecute(result);
                    }
                });
            }
        }).start();
    }

    private String send(List<Header> headers, String method, String url, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // A copy, so that per-call headers are never added to defaultHeaders.
            List<Header> all = new ArrayList<>(defaultHeaders);
            if (headers != null)
                all.addAll(headers);
            for (Header header : all)
                connection.setRequestProperty(header.getName(), header.getValue());
            // Output is opened only when there is a body, so a GET, whose body is null, writes
            // nothing.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // Codes of 400 and above are read from the error stream, so postExecute still gets the
            // server's error body; the status code itself is not passed on.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1. A null error stream leaves the
            // buffer empty.
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

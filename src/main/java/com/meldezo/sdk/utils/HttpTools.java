package com.meldezo.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the SDK: tracker pings and the auction's POST.
 */
public final class HttpTools {

    private static final int TIMEOUT_MS = 10_000;

    public interface TrackingListener {
        void onComplete(boolean connect);
    }

    private HttpTools() {
    }

    /**
     * GETs the url off the main thread; the listener hears on the main thread whether the server
     * answered with a 2xx status.
     */
    public static void fireUrl(@NonNull final String url, @NonNull final TrackingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connect;
                try {
                    HttpURLConnection connection = open(url);
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    connect = code / 100 == 2;
                } catch (IOException e) {
                    connect = false;
                }
                final boolean result = connect;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }
        }).start();
    }

    /**
     * POSTs a JSON body and returns the answer's text: empty for 204, and an IOException for any
     * status other than 200 or 204. Blocks, so it runs off the main thread.
     */
    @NonNull
    public static String postJson(@NonNull String url, @NonNull String body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return "";
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}

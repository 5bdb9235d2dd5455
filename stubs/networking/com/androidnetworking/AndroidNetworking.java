// Stand-in for Fast Android Networking (no registry here serves that library), with only the
// calls this app makes: post(url).addJSONObjectBody(json).setPriority(p).build().getAsJSONObject(l).
// It posts the JSON body over HttpURLConnection on a background thread and calls the listener on
// the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AndroidNetworking {

    public static Request post(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        private JSONObject body = new JSONObject();

        Request(String url) {
            this.url = url;
        }

        public Request addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * The priority is ignored in this stub, whereas the library uses it to order requests
         * waiting in its queue.
         */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return this;
        }

        public void getAsJSONObject(JSONObjectRequestListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    JSONObject response = new JSONObject(send());
                    main.post(() -> listener.onResponse(response));
                } catch (IOException | JSONException e) {
                    ANError error = new ANError(e.getMessage(), e);
                    main.post(() -> listener.onError(error));
                }
            }).start();
        }

        private String send() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // A non-2xx reply reaches onError here only as an IOException message, with the
                // body dropped. In the library, the ANError also carries the status code and the
                // response body.
                if (code / 100 != 2) {
                    throw new IOException("HTTP error " + code + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    return bytes.toString(StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}

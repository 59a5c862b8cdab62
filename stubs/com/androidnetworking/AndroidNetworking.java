// Stand-in for the Fast Android Networking library, which no registry here serves: a small working
// replacement with only the members the app calls. A GET goes through OkHttp; its answer, parsed
// as a JSON array, or the error reaches the listener on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AndroidNetworking {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Request get(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /**
         * The priority is ignored here, while the real library uses it to order its request queue.
         */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return this;
        }

        public void getAsJSONArray(final JSONArrayRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(main, listener, "connectionError: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body() != null ? response.body().string() : "";
                    response.close();
                    if (!response.isSuccessful()) {
                        // The real library's error detail is the bare constant, such as
                        // responseFromServerError, with the status code and body kept on the
                        // error. Here the detail carries extra text and no code.
                        fail(main, listener, "responseFromServerError: HTTP " + response.code());
                        return;
                    }
                    final JSONArray array;
                    try {
                        array = new JSONArray(body);
                    } catch (JSONException e) {
                        fail(main, listener, "parseError: " + e.getMessage());
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(array);
                        }
                    });
                }
            });
        }

        private static void fail(Handler main, final JSONArrayRequestListener listener, final String detail) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new ANError(detail));
                }
            });
        }
    }
}

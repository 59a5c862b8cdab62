/*
 * Builds one Retrofit Api on first use and reuses it for every later call; Gson turns each
 * response body into a raw JsonElement.
 */
package com.galleren.jknni.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.galleren.jknni.utils.Constant;
import com.google.gson.JsonElement;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit client of the news site's REST API. Callbacks run on the main thread.
 */
public class RestClient {

    private static Api api;

    public interface Api {
        /**
         * {id} is filled from the argument, so getNewsByNewsID("42") requests
         * wp-json/wp/v2/posts/42 relative to Constant.BASE_URL.
         */
        @GET("wp-json/wp/v2/posts/{id}")
        Call<JsonElement> getNewsByNewsID(@Path("id") String id);
    }

    public static Api post() {
        if (api == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build()
                    .create(Api.class);
        }
        return api;
    }
}

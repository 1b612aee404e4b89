/*
 * Builds the Retrofit API on the first getApiService call and returns the same instance
 * afterwards.
 */
package com.allator.lomasflow.rest;

import android.os.Handler;
import android.os.Looper;

import com.allator.lomasflow.extras.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on Config.BASE_URL, or on the URL in the system property "lomasflow.api"
 * (how runs and tests point the app at this machine). Callbacks run on the main looper.
 */
public class RestClient {

    private static API mApiService;

    public static API getApiService() {
        // The system property is read only here, so setting it after the first call changes
        // nothing; tests therefore set it before any API use.
        if (mApiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("lomasflow.api", Config.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            mApiService = retrofit.create(API.class);
        }
        return mApiService;
    }
}

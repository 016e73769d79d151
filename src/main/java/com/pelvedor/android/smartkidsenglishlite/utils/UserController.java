package com.pelvedor.android.smartkidsenglishlite.utils;

import android.os.Handler;
import android.os.Looper;

import com.pelvedor.android.smartkidsenglishlite.dictionary.model.IPModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Calls to the app's web services.
 */
public class UserController {
    interface IpService {
        @GET("ip")
        Call<IPModel> getIP();
    }

    // asks the IP service for the country of this device; the answer comes on the main thread
    public static void getIP(Callback<IPModel> callback) {
        new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build()
                .create(IpService.class).getIP().enqueue(callback);
    }
}

/*
 * Builds one Retrofit client over a plain OkHttpClient with a Gson converter and creates the
 * RequestInterface service from it, so callers get ready endpoints through getTService.
 */
package com.gallarex.drzarei.tirdad.ApiManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroConfig {
    private Retrofit mRetrofitClient;
    private RequestInterface mTService;

    public RetroConfig() {

        // this OkHttpClient let you add HTTP headers to request

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The base URL ends with a slash, which lets the relative endpoint paths such as
        // android/api/care resolve beneath it.
        mRetrofitClient = new Retrofit.Builder()
                .baseUrl("http://clinic-api.example/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The service can only be created after build(), since it is generated from the finished
        // Retrofit instance.
        mTService = mRetrofitClient.create(RequestInterface.class);
    }




    public RequestInterface getTService() {
        return mTService;
    }


    public Retrofit getRetrofitClient() {
        return mRetrofitClient;
    }
}

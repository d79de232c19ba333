/*
 * Each call builds a new OkHttp client and Retrofit instance for one service interface, with Gson
 * for bodies. Interceptors are read from HttpManager at call time, so create must follow
 * HttpManager.init to include them.
 */
package com.netkit.core;

import com.http.client.HttpManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a retrofit service for a base URL on an okhttp client carrying HttpManager's
 * interceptors.
 */
public class ServiceFactory {
    public static <T> T create(String baseUrl, Class<T> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Before init the list is null and the client gets no interceptors.
        if (HttpManager.getInterceptors() != null) {
            for (Interceptor interceptor : HttpManager.getInterceptors()) {
                client.addInterceptor(interceptor);
            }
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}

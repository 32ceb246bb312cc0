/*
 * Lazy singleton that builds and caches one Retrofit per base URL, all sharing a single
 * OkHttpClient. Each uses the scalars converter and the RxJava2 call adapter, so service methods
 * can return String bodies or RxJava types. create returns a new service proxy on every call; only
 * the Retrofit objects are kept.
 */
package com.zenvirix.hhsoftlibrarykit.retrofit;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes Retrofit services; one Retrofit per base URL, all on one OkHttp client.
 */
public class HHSoftRetrofitManager {

    private static HHSoftRetrofitManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private HHSoftRetrofitManager() {
    }

    /**
     * Synchronized so that concurrent first calls still make only one instance.
     */
    public static synchronized HHSoftRetrofitManager getInstance() {
        if (instance == null) {
            instance = new HHSoftRetrofitManager();
        }
        return instance;
    }

    /**
     * Synchronized so two threads asking for the same new base URL do not both build a Retrofit.
     * Retrofit throws IllegalArgumentException if a base URL with a path does not end in a slash.
     */
    public synchronized <T> T create(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        // Only the Retrofit is cached; the service proxy is made fresh on each call.
        return retrofit.create(service);
    }
}

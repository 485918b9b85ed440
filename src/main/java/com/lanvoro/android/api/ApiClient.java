/*
 * Creates the Retrofit service once and lazily, and builds a new Qiniu upload configuration on
 * every call, both from string resources read through App.
 */
package com.lanvoro.android.api;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's connections to its servers from the settings in res/values/config.xml:
 * the API at api_base_url and Qiniu's uploads at qiniu_up_host.
 */
public class ApiClient {

    private static ApiService apiService;

    /**
     * Synchronized so that two threads calling for the first time cannot both build a Retrofit
     * instance; later calls return the cached proxy. It needs App.onCreate to have run, since the
     * base URL is read through App.getContext.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.api_base_url))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The upload configuration for Qiniu's UploadManager: every file goes as one form upload to
     * the configured host.
     */
    public static Configuration getUploadConfiguration() {
        String host = App.getContext().getString(R.string.qiniu_up_host);
        // Both ServiceAddress arguments the Zone gets are the same configured host.
        Zone zone = new Zone(new ServiceAddress(host), new ServiceAddress(host));
        return new Configuration.Builder().zone(zone).putThreshhold(Integer.MAX_VALUE).build();
    }
}

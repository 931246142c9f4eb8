package com.va.glowdrawweapon.WebService;

import com.va.glowdrawweapon.Share.Urls;

import retrofit.RestAdapter;

public class SimpleService {

    /**
     * Built on every call, so a change to Urls.BASE_URL applies to the next request.
     */
    public static Urls.urls get() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Urls.BASE_URL)
                .build();
        return restAdapter.create(Urls.urls.class);
    }
}

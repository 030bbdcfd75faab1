/*
 * Lazily builds one Retrofit proxy of RestfulService. The proxy points at the gateway base URL and
 * routes every call through MtopClient, so each request is signed.
 */
package com.telnenor.bluestone.restservice;

import android.content.Context;

import retrofit.RestAdapter;

public final class RestfulServiceFactory {

    private static RestfulService service;

    /**
     * The Context from the first call is the one the MtopClient keeps. Later calls return the
     * cached proxy and ignore their Context.
     */
    public static final RestfulService getInstance(Context context) {
        if (service == null) {
            synchronized (RestfulServiceFactory.class) {
                if (service == null) {
                    service = createRestAdapterBuilder(context).build().create(RestfulService.class);
                }
            }
        }
        return service;
    }

    private static RestAdapter.Builder createRestAdapterBuilder(Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(getBaseUrl());
        builder.setClient(new MtopClient(context));

        return builder;
    }

    private RestfulServiceFactory() {

    }

    /**
     * Every comparison is between string literals, so only the release check matches and the
     * secure production endpoint is returned.
     */
    private static String getBaseUrl() {
        if ("release".equals("debug")) {
            return "http://api.test.gateway.example/gw";
        }
        if ("release".equals("prepare")) {
            return "http://api.prepare.gateway.example/gw";
        }
        if ("release".equals("online")) {
            return "https://api.gateway.example/gw";
        }
        if ("release".equals("release")) {
            return "https://api.gateway.example/gw";
        }
        return "http://api.test.gateway.example/gw";
    }
}

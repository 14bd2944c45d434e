// Stands in for OkGo 2.x (com.lzy.okgo.OkGo): the shared settings of its okhttp3 client and the GET
// entry point. Requests are handed on to okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;
    private static Application context;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Built on the first request after a setting changed.
    private OkHttpClient client;
    private int retryCount;

    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** The application given to init(), where the cookie store keeps its cookies. */
    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /** How often a request is sent again after an I/O failure. */
    public int getRetryCount() {
        return retryCount;
    }

    public synchronized OkGo setConnectTimeout(long ms) {
        builder.connectTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long ms) {
        builder.readTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long ms) {
        builder.writeTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    // NO_CACHE, the only mode: every request goes to the network, so there is no cache to set up.
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    // Nothing is cached, so no cache time applies.
    public OkGo setCacheTime(long ms) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public synchronized OkGo setCookieStore(PersistentCookieStore store) {
        builder.cookieJar(store);
        client = null;
        return this;
    }
}

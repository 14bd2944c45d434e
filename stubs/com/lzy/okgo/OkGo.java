// SKELETON: compiles only; to be written.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return new OkGo();
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkGo setConnectTimeout(long ms) { return this; }
    public OkGo setReadTimeOut(long ms) { return this; }
    public OkGo setWriteTimeOut(long ms) { return this; }
    public OkGo setCacheMode(CacheMode mode) { return this; }
    public OkGo setCacheTime(long ms) { return this; }
    public OkGo setRetryCount(int count) { return this; }
    public OkGo setCookieStore(PersistentCookieStore store) { return this; }
}

// Stands in for OkGo 2.x's GetRequest: a GET with its params in the query string, sent through
// OkGo's okhttp3 client and sent again after an I/O failure as often as OkGo's retry count allows.
// The answer reaches the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final String url;
    private final List<String[]> params = new ArrayList<String[]>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest params(String name, String value) {
        params.add(new String[]{name, value});
        return this;
    }

    // Nothing is cached (CacheMode.NO_CACHE), so the key is not used.
    public GetRequest cacheKey(String key) {
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (String[] param : params) {
            query.addQueryParameter(param[0], param[1]);
        }
        Request request = new Request.Builder().url(query.build()).get().build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (retried++ < OkGo.getInstance().getRetryCount()) {
                    call.clone().enqueue(this);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
}

// SKELETON: compiles only; to be written.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

public class GetRequest {
    public GetRequest(String url) {
    }

    public GetRequest params(String name, String value) { return this; }
    public GetRequest cacheKey(String key) { return this; }
    public void execute(StringCallback callback) {
    }
}

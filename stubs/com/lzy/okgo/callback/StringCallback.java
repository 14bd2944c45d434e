// SKELETON: compiles only; to be written.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String body, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}

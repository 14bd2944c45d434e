// Stands in for OkGo 2.x's StringCallback: the answer to a request, as a string, on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** A 2xx answer, with its body. */
    public abstract void onSuccess(String body, Call call, Response response);

    /** An HTTP error (response set) or an I/O failure after the retries (response null). */
    public void onError(Call call, Response response, Exception e) {
    }
}

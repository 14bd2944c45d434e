// Stands in for OkGo 2.x's PersistentCookieStore: an okhttp3 CookieJar that also writes the cookies
// to the SharedPreferences of the application given to OkGo.init(), so they last across runs until
// they expire.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {
    private final SharedPreferences prefs;
    // name@domain/path -> cookie
    private final Map<String, Cookie> cookies = new HashMap<String, Cookie>();

    public PersistentCookieStore() {
        prefs = OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
        // Each is stored as its Set-Cookie text, read back against a URL of its own domain and path.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Cookie cookie = Cookie.parse(HttpUrl.get("https://" + key.substring(key.indexOf('@') + 1)), (String) entry.getValue());
            if (cookie != null) {
                cookies.put(key, cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<Cookie>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                matching.add(entry.getValue());
            }
        }
        editor.apply();
        return matching;
    }
}

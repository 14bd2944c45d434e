package com.sydario.arrowlock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the page's part: starts MainActivity and calls the plug-ins through the web view's bridge. */
public class Page {
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final WebView webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    private int calls;

    /** Calls service.action(argsJson) as the page does and returns the id of its callback. */
    public String exec(String service, String action, String argsJson) {
        String id = service + (calls++);
        ((CordovaActivity.JsBridge) shadowOf(webView).getJavascriptInterface(CordovaActivity.BRIDGE_NAME)).exec(service, action, id, argsJson);
        idle();
        return id;
    }

    /** The last script the native side ran in the page: the last result it sent. */
    public String lastResult() {
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

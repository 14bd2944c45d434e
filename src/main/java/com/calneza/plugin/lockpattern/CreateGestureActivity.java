package com.calneza.plugin.lockpattern;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.CallbackContext;

// SKELETON: compiles only; to be written.
public class CreateGestureActivity extends Activity {
    public static void open(Context context, CallbackContext cb) {
    }
}

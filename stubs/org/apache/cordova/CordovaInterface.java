// Stand-in for Apache Cordova's CordovaInterface: the host activity and its thread pool, as the plug-ins use them.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();
}

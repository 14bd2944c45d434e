// Stand-in for Apache Cordova's CordovaActivity, with the left drawer calls this app's Cordova build added:
// it reads res/xml/config.xml, shows the page in a WebView with a menu panel over its left part, and
// hands the page's exec calls to the plug-ins named there.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CordovaActivity extends FragmentActivity {
    /** The name under which the page reaches {@link JsBridge}. */
    public static final String BRIDGE_NAME = "_cordovaNative";

    private static CordovaActivity current;

    protected String launchUrl;
    protected WebView appView;
    private FrameLayout menuPanel;
    private boolean menuEnabled = true;

    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final List<String> onloadServices = new ArrayList<String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private final CordovaInterface cordovaInterface = new CordovaInterface() {
        @Override
        public Activity getActivity() {
            return CordovaActivity.this;
        }

        @Override
        public ExecutorService getThreadPool() {
            return threadPool;
        }
    };

    private final CordovaWebView cordovaWebView = new CordovaWebView() {
        @Override
        public void sendPluginResult(PluginResult result, String callbackId) {
            final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                    + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal()
                    + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appView.evaluateJavascript(js, null);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    /** content src becomes launchUrl; each feature maps its service name to its plug-in class. */
    private void loadConfig() {
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        String service = null;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("content".equals(xml.getName())) {
                    launchUrl = "file:///android_asset/www/" + xml.getAttributeValue(null, "src");
                } else if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName())) {
                    String param = xml.getAttributeValue(null, "name");
                    String value = xml.getAttributeValue(null, "value");
                    if ("android-package".equals(param)) {
                        pluginClasses.put(service, value);
                    } else if ("onload".equals(param) && "true".equals(value)) {
                        onloadServices.add(service);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** Shows the page with the menu fragment in a closed panel over its left part, then loads url. */
    public void loadDrawerLayoutUrl(String url, Fragment menu) {
        FrameLayout root = new FrameLayout(this);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        root.addView(appView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuPanel = new FrameLayout(this);
        menuPanel.setId(View.generateViewId());
        menuPanel.setVisibility(View.GONE);
        root.addView(menuPanel, new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(menuPanel.getId(), menu).commit();
        for (String service : onloadServices) {
            getPlugin(service);
        }
        appView.loadUrl(url);
    }

    public static void OpenLeftMenu() {
        if (current != null && current.menuPanel != null && current.menuEnabled) {
            current.menuPanel.setVisibility(View.VISIBLE);
        }
    }

    public static void closeLeftMenu() {
        if (current != null && current.menuPanel != null) {
            current.menuPanel.setVisibility(View.GONE);
        }
    }

    /** false closes the menu and keeps it shut until enble(true). */
    public static void enble(boolean enble) {
        if (current != null) {
            current.menuEnabled = enble;
            if (!enble) {
                closeLeftMenu();
            }
        }
    }

    /** Creates the plug-in of a service once, with its fields set before its initialize runs. */
    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(className, e);
            }
            plugin.cordova = cordovaInterface;
            plugin.webView = cordovaWebView;
            plugin.initialize(cordovaInterface, cordovaWebView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    @Override
    protected void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        threadPool.shutdown();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /** The page's way in: cordova.exec(service, action, callbackId, argsJson). */
    public class JsBridge {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
            CordovaPlugin plugin = getPlugin(service);
            if (plugin == null) {
                callbackContext.error("Class not found: " + service);
                return;
            }
            try {
                if (!plugin.execute(action, new JSONArray(argsJson), callbackContext)) {
                    callbackContext.error("Invalid action: " + action);
                }
            } catch (JSONException e) {
                callbackContext.error("JSON error: " + e.getMessage());
            }
        }
    }
}

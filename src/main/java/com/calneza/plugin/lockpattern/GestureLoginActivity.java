/*
 * Shows a gesture-pattern login screen for a Cordova plugin and reports the outcome through a
 * static CallbackContext that open sets before starting the activity. onCreate reads the login
 * details from the intent extras, shows the header image and phone number, and wires the close,
 * forgot-pattern and switch-login links. When a pattern is finished it is turned into a string and
 * sent, with the user and device details, in a GET request to the URL passed as gesturelogin. A
 * JSON reply whose done is true reports success with the pattern string and closes the screen. A
 * false done, an unparsable reply or a network error turns the pattern red and sends a kept-open
 * error of type 1, while the forgot and switch links send errors of type 2 and 3 and close.
 */
package com.calneza.plugin.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sydario.arrowlock.R;
import com.calneza.plugin.image.AnimateFirstDisplayListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureLoginActivity extends Activity {

    private final static String TAG = "LoginGestureActivity";

    LockPatternView lockPatternView;
    ImageView tv_cha;
    TextView tv_wjmm;
    ImageView iv_header;
    TextView tv_qhdl;
    /**
     * Static so that open can set it before the activity exists; each later call to open replaces
     * it for whatever instance reads it.
     */
    public static CallbackContext callbackContext = null;
    TextView tv_phone;

    /**
     * Filled from the intent extras in onCreate. gesturelogin holds the login request URL,
     * imageurl and phone feed the header, and the rest are sent as request parameters.
     */
    public String imageurl;
    public String phone;
    public String gesturelogin;
    public String uname;
    public String mac;
    public String model;
    public String uuid;


    /**
     * Stores the callback before starting the activity so it is ready when onCreate runs; every
     * value travels as a string extra, and a null passed here is read back as null.
     */
    public static void open(Context context, CallbackContext cb, String imageurl, String phone, final String gesturelogin, String uname, String mac, String model, String uuid) {
        GestureLoginActivity.callbackContext = cb;
        context.startActivity(new Intent(context, GestureLoginActivity.class)
                .putExtra("imageurl", imageurl)
                .putExtra("phone", phone)
                .putExtra("gesturelogin", gesturelogin)
                .putExtra("uname", uname)
                .putExtra("mac", mac)
                .putExtra("model", model)
                .putExtra("uuid", uuid)
                );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_login);
        lockPatternView = (LockPatternView)findViewById(R.id.lockPatternView);
        tv_cha = (ImageView) findViewById(R.id.tv_cha);
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        tv_qhdl = (TextView) findViewById(R.id.tv_qhdl);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_header = (ImageView) findViewById(R.id.iv_header);


        imageurl= getIntent().getStringExtra("imageurl");
        phone = getIntent().getStringExtra("phone");
        gesturelogin = getIntent().getStringExtra("gesturelogin");
        uname = getIntent().getStringExtra("uname");
        mac = getIntent().getStringExtra("mac");
        model = getIntent().getStringExtra("model");
        uuid = getIntent().getStringExtra("uuid");



        // Must run before loadImage, because loadImage reads the options field that initImage
        // builds.
        initImage(R.drawable.default_header, R.drawable.default_header);
        loadImage(iv_header,imageurl);
        tv_phone.setText(phone);
        // Closing finishes the screen without sending anything through the callback.
        tv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetGesturePassword();
            }
        });
        // Sends an error object of type 3, which lets the JavaScript side tell this exit apart
        // from a wrong pattern (type 1) or a forgotten one (type 2).
        tv_qhdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jb1 = new JSONObject();
                    jb1.put("type", 3);
                    callbackContext.error(jb1);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // OkGo is configured before init attaches the pattern listener, so no request can be sent
        // through an unconfigured client.
        initOkHttp();
        init();
    }

    private void init() {
        lockPatternView.setOnPatternListener(patternListener);
        // The pwd argument is only used in the CORRECT case, so an empty string is passed here.
        updateStatus(Status.DEFAULT, "");//显示默认状态
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        // Removes a clear that is still pending from an earlier error, so the 600 ms reset cannot
        // wipe a pattern the user has just started drawing.
        @Override
        public void onPatternStart() {
            //取消待执行的清除图案任务
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            // A null pattern is reported as a plain string error rather than a JSON object with a
            // type.
            if (pattern != null) {
                String pwd = LockPatternView.patternToString(pattern);
                //验证手势密码是否正确
                gesturelogin(uname, pwd, mac, model, uuid);
            } else {
                callbackContext.error("登录失败");
            }
        }
    };
    private int count_error = 0;

    /**
     * 更新状态
     * @param status
     */
    private void updateStatus(Status status , String pwd) {
        //显示状态
        switch (status) {
            case DEFAULT: //默认状态
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            // Shows the pattern in red and schedules it to clear after DELAYTIME, which is 600 ms.
            case ERROR: //密码错误
                Log.i("aaa","error");
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                try {
                    JSONObject jb1 = new JSONObject();
                    jb1.put("type", 1);
                    PluginResult r = new PluginResult(PluginResult.Status.ERROR,jb1);
                    // Keeps the callback open so later attempts can still report to JavaScript.
                    // With no callback (the screen was not started through open) only the red
                    // pattern tells.
                    r.setKeepCallback(true);
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(r);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Only reached from a reply handled while callbackContext was non-null, so success is
            // sent without a check; the pattern string becomes the success value.
            case CORRECT: //密码正确
                 Log.i("aaa","sucess");
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                callbackContext.success(pwd);
                finish();
                break;
        }
    }

    // 密码状态
    private enum Status {
        // 默认状态(初始化设置密码状态)
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        // 密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        // 密码输入正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }
    // 延迟时间
    private static final long DELAYTIME = 600L;
    /**
     * Sends an error of type 2, then closes. A JSONException from put skips finish, so the screen
     * stays open.
     */
    void forgetGesturePassword() {
        try {
            JSONObject jb1 = new JSONObject();
            jb1.put("type", 2);
            callbackContext.error(jb1);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    int drawable_default;
    /**
     * A zero load_img falls back to drawable_default; for example, initImage(d, 0) uses d for the
     * stub, empty-URI and failure images. Also keeps the default drawable for the sized loadImage
     * overload.
     */
    protected void initImage(int drawable_default, int load_img) {
        load_img = load_img == 0 ? drawable_default : load_img;
        options = new DisplayImageOptions.Builder()
                .showStubImage(drawable_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(load_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(drawable_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        this.drawable_default = drawable_default;
    }

    DisplayImageOptions options;

    protected void loadImage(ImageView imageview, String url) {
        ImageLoader.getInstance().displayImage(url, imageview, options);
    }

    /**
     * Same as the two-argument form, but uses the caller's options instead of the ones built by
     * initImage.
     */
    protected void loadImage(ImageView imageview, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageview, options);
    }

    /**
     * 裁剪后高宽 size
     *
     * @param url
     * @param loadedImageSize
     */
    public void loadImage(final ImageView imageview, String url, final ImageSize loadedImageSize) {

        // Loads at the requested size and hands the bitmap to AnimateFirstDisplayListener with
        // drawable_default, which is still 0 if initImage has not run.
        ImageLoader.getInstance().loadImage(url, loadedImageSize, options, new AnimateFirstDisplayListener(imageview, drawable_default));
    }

    @Override
    public void onLowMemory() {
        // Clears only once the loader is set up; both memory callbacks then pass on to the
        // framework.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        super.onTrimMemory(level);

    }

    private void initOkHttp() {
        // Runs on every onCreate with the application context and reapplies the same settings:
        // 60-second timeouts, no caching, three retries and cookies kept across runs. Any
        // exception is only printed.
        OkGo.init(this.getApplication());
        try {
            //以下都不是必须的，根据需要自行选择,一般来说只需要 debug,缓存相关,cookie相关的 就可以了
            OkGo.getInstance()
                    .setConnectTimeout(60000)
                    .setReadTimeOut(60000)
                    .setWriteTimeOut(60000)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1)
                    .setRetryCount(3)
                    .setCookieStore(new PersistentCookieStore());   //cookie持久化存储，如果cookie不过期，则一直有效
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gesturelogin(String uname, String patternpwd, String mac, String model, String uuid) {

        // The request URL is the gesturelogin field, and the pattern string goes as patternpwd
        // alongside the user and device details as query parameters.
        OkGo.<String>get(gesturelogin)
                .params("uname", uname)
                .params("patternpwd", patternpwd)
                .params("mac", mac)
                .params("model", model)
                .params("platform", "android")
                .params("uuid", uuid)
                .cacheKey("gesturelogin")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {

                        try {
                            Log.i("aaa",data);
                            // A missing callback or a null body counts as a wrong pattern.
                            if (callbackContext != null && data != null) {
                                Log.i("wert", response.toString());
                                Log.i("wert", data);
                                JSONObject jb = new JSONObject(data);

                                // A reply without done changes nothing: the pattern stays drawn
                                // and no result is sent.
                                if (jb.has("done")) {
                                    boolean done = jb.getBoolean("done");
                                    if (done) {
                                        updateStatus(Status.CORRECT, patternpwd);
                                    } else {
                                        updateStatus(Status.ERROR, "");
                                    }
                                }

                            } else {
                                updateStatus(Status.ERROR, "");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or whose done is not a boolean, is
                            // treated as a wrong pattern.
                            updateStatus(Status.ERROR, "");
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or HTTP failure also counts as a wrong pattern before the base
                        // callback handles the error.
                        updateStatus(Status.ERROR, "");
                        super.onError(call, response, e);
                    }
                });

    }

}

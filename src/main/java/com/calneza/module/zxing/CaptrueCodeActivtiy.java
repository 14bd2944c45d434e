/*
 * Shows a QR code for a string passed in the launch intent, sized from the screen width. The
 * static open methods put the string in the intent, and one of them also stores a Cordova callback
 * in a static field before starting the activity. onCreate reads the string and sizes the image
 * view through calcSize, then createCode checks and encodes the string. createCode reports the
 * outcome through the stored callback when one is set. onDestroy detaches and recycles the bitmap.
 */
package com.calneza.module.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sydario.arrowlock.R;

import org.apache.cordova.CallbackContext;

public class CaptrueCodeActivtiy extends Activity {

    public final static String PARAM_CAPTRUE = "captrue";
    private String src;

    /**
     * Static so that open can pass the callback to the instance the system creates later. The
     * one-argument open does not clear it, so the last stored callback stays in use.
     */
    public static CallbackContext callbackContext;

    protected ImageView barcodeView;
    Bitmap twoDimension = null;
    // 生成条形码尺寸
    int oneDW, oneDH, twoDSize;


    public static void open(Context context, String captrue) {
        Intent intent = new Intent(context, CaptrueCodeActivtiy.class);
        intent.putExtra(PARAM_CAPTRUE, captrue);
        context.startActivity(intent);
    }

    public static void open(Context context, String captrue, CallbackContext callback) {
        callbackContext = callback;
        Intent intent = new Intent(context, CaptrueCodeActivtiy.class);
        intent.putExtra(PARAM_CAPTRUE, captrue);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_code);
        //获取参数
        src = getIntent().getStringExtra(PARAM_CAPTRUE);
        barcodeView = (ImageView) findViewById(R.id.barcode);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The square side is four fifths of the screen width; a 1080 px wide screen gives 864.
        int w = dm.widthPixels * 4 / 5;
        // calcSize must run before createCode because it sets twoDSize, which the encoder uses as
        // the bitmap size.
        calcSize(w, w);
        createCode(src);
    }

    @Override
    protected void onDestroy() {
        // The view drops its reference before recycling, so it never draws a recycled bitmap.
        barcodeView.setImageDrawable(null);
        if (twoDimension != null && !twoDimension.isRecycled())
            twoDimension.recycle();
        super.onDestroy();
    }


    public void createCode(String src) {
        String str = null;
        // A null string stops here with an error to the callback, or silently when no callback is
        // set. Otherwise the string is trimmed before the character check.
        if (src == null) {
            if (callbackContext != null) {
                callbackContext.error("字符串为空");
            }
            return;

        }
        str = src.trim();
        // 判断str是否含有中文
        int size = str.length();
        for (int i = 0; i < size; i++) {
            int chr = str.charAt(i);
            // Any char in 19968..40869 (U+4E00..U+9FA5) counts as Chinese and aborts before encoding.
            if (chr >= 19968 && chr <= 40869) {
                if (callbackContext != null) {
                    callbackContext.error("生成条形码的时刻不能是中文");
                } else {
                    Toast.makeText(this,
                            "生成条形码的时刻不能是中文",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        try {
            // Only WriterException is caught. On success the callback gets its result before the
            // bitmap is put into the view.
            twoDimension = QRCodeUtils.Create2DCode(str, twoDSize);
            if (callbackContext != null) {
                callbackContext.success("生成条形码成功");
            }
        } catch (WriterException e) {
            if (callbackContext != null) {
                callbackContext.error("生成条形码错误" + (e == null ? "" : e.getMessage()));
            }
            e.printStackTrace();
        }
        // twoDimension stays null after a failed encode, which leaves the view empty.
        if (twoDimension != null) {
            barcodeView.setImageBitmap(twoDimension);
        }


    }


    public void calcSize(int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        barcodeView.setLayoutParams(params);
        int size = w / 20;
        // The encoded size is the side minus margins derived from it. For w = h = 864: size = 43,
        // so 864 − 86 − 20 − 108 = 650.
        twoDSize = h - size * 2 - size / 4 * 2 - w / 16 * 2;
    }
}

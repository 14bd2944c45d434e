/*
 * Drives the slide-menu plug-in through Page. init stores the user name, avatar URL and scan text.
 * open shows the menu, and openMenu lays out its list at 400x800 so the rows exist as children.
 * Row and header clicks answer the callback with a type and close the menu. The scan icon starts
 * CaptrueCodeActivtiy, which shows the stored text as a QR code. start clears both static callback
 * fields before each test, so none is left over from an earlier test.
 */
package com.calneza.plugin.slidemenuplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.module.zxing.CaptrueCodeActivtiy;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydario.arrowlock.Page;
import com.sydario.arrowlock.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {
    private Page page;

    @Before
    public void start() {
        MenuFragmentLeft.callbackContext = null;
        CaptrueCodeActivtiy.callbackContext = null;
        page = new Page();
    }

    private void init(String scanImage) {
        init("", scanImage);
    }

    private void init(String userImage, String scanImage) {
        // Both values are pasted into the JSON unescaped, so a Java "\\n" reaches the plug-in as a
        // JSON newline escape.
        page.exec("SlideMenuPlugin", "init", "[{\"user_name\":\"张三\",\"user_image\":\"" + userImage + "\",\"scan_image\":\"" + scanImage + "\"}]");
    }

    private ListView openMenu() {
        page.exec("SlideMenuPlugin", "open", "[]");
        ListView list = page.activity.findViewById(R.id.menu_list);
        // Measure and layout create the list's child views, which getChildAt and findViewById on
        // the list need.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        return list;
    }

    @Test
    public void initShowsTheNameAndAvatarAndRowsAnswerTheirType() throws Exception {
        File avatar = new File(page.activity.getCacheDir(), "avatar.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", avatar);
        init("file://" + avatar.getPath(), "lock-1");
        ListView list = openMenu();
        assertEquals("张三", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        ImageView icon = list.findViewById(R.id.menu_icon);
        // The avatar loads asynchronously; polls up to 200 times, idling Page, until the icon
        // holds a bitmap.
        for (int i = 0; i < 200 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            Page.idle();
        }
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // Child 0 is the header, so the five rows are children 1 to 5. Each answers its type as a
        // JSON string inside the result, on the first exec's callback id, with the callback kept.
        String[] types = {"side_addlock", "side_mylock", "side_logs", "side_msg", "side_set"};
        for (int i = 0; i < types.length; i++) {
            list.getChildAt(i + 1).performClick();
            assertEquals("cordova.callbackFromNative(\"SlideMenuPlugin0\",true,0,[\"{\\\"type\\\":\\\"" + types[i] + "\\\"}\"],true);", page.lastResult());
            assertFalse(list.isShown());
            openMenu();
        }
        // The header answers side_center and also closes the menu.
        list.findViewById(R.id.linear_header).performClick();
        assertTrue(page.lastResult().contains("side_center"));
        assertFalse(list.isShown());
    }

    @Test
    public void tapsBeforeInitDoNothing() {
        ListView list = openMenu();
        String before = page.lastResult();
        // Before init, a row or header tap answers nothing and leaves the menu open.
        list.getChildAt(1).performClick();
        list.findViewById(R.id.linear_header).performClick();
        assertEquals(before, page.lastResult());
        assertTrue(list.isShown());
    }

    private CaptrueCodeActivtiy scan() {
        openMenu().findViewById(R.id.iv_scan).performClick();
        // The scan icon starts the code screen, which is built from that intent.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        return Robolectric.buildActivity(CaptrueCodeActivtiy.class, intent).setup().get();
    }

    @Test
    public void scanIconShowsTheQrCodeOfTheStoredText() throws Exception {
        // The text has a leading space and a trailing newline. The decoded code is "lock-1:ABC"
        // without them, which shows the text is trimmed before encoding.
        init(" lock-1:ABC\\n");
        ImageView barcode = scan().findViewById(R.id.barcode);
        Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        // Reads the bitmap's ARGB pixels into zxing's luminance source and decodes them with its
        // QR reader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("lock-1:ABC", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void chineseOrNullTextIsRefused() {
        // Text in Chinese gives no image and a toast instead.
        init("门锁");
        CaptrueCodeActivtiy screen = scan();
        assertNull(((ImageView) screen.findViewById(R.id.barcode)).getDrawable());
        assertEquals("生成条形码的时刻不能是中文", ShadowToast.getTextOfLatestToast());

        List<PluginResult> results = new ArrayList<PluginResult>();
        // Opening with null text and a CallbackContext that collects results makes the screen
        // answer an error whose message is the JSON-quoted text.
        CaptrueCodeActivtiy.open(page.activity, null, new CallbackContext("qr", (result, id) -> results.add(result)));
        Robolectric.buildActivity(CaptrueCodeActivtiy.class, shadowOf(page.activity).getNextStartedActivity()).setup();
        assertEquals(PluginResult.Status.ERROR, results.get(0).getStatus());
        assertEquals("\"字符串为空\"", results.get(0).getMessage());
    }
}

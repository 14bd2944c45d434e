/*
 * Tests the lock-pattern plug-in's login and set-up screens through Page. A local server answers
 * every path with the code and body in the volatile fields, which tests change between drawings,
 * and records the request URI in query. login points the plug-in at the server's /login. started
 * waits for the intent the plug-in fires from another thread and builds the activity. draw sends a
 * finger's touch sequence over the 3x3 grid. lineColour renders the pattern view to read the
 * colour of its lines, which shows whether a drawing was refused.
 */
package com.calneza.plugin.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sydario.arrowlock.Page;
import com.sydario.arrowlock.R;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private HttpServer server;
    /**
     * Written on the server thread and read by the test, hence volatile; it stays null until a
     * request arrives, which the links test checks.
     */
    private volatile String query;
    private volatile int code = 200;
    private volatile String body = "{\"done\":true}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path is handled; the body is sent as UTF-8 with its exact length.
            query = exchange.getRequestURI().toString();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String login(Page page) {
        // The image URL is empty and the gesture endpoint is the server's /login; the returned
        // callback id is what the answers carry.
        return page.exec("LockPatternPlugin", "login", "[{\"imageurl\":\"\",\"phone\":\"13800000000\",\"gesturelogin\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/login\",\"uname\":\"ann\",\"mac\":\"m1\",\"model\":\"x9\",\"uuid\":\"u1\"}]");
    }

    /** The plug-in starts the screen from a pool thread. */
    private static <T extends Activity> T started(Page page, Class<T> type) throws InterruptedException {
        Intent intent = null;
        // Polls up to 500 times at 10 ms; the class-name check then confirms the plug-in opened
        // the expected screen.
        for (int i = 0; intent == null && i < 500; i++) {
            Thread.sleep(10);
            intent = shadowOf(page.activity).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses on the first cell, moves over the others and lifts, as a finger does. */
    private static void draw(Activity activity, int... cells) {
        View view = activity.findViewById(R.id.lockPatternView);
        float x = 0, y = 0;
        for (int i = 0; i <= cells.length; i++) {
            if (i < cells.length) {
                // Cell n is column n%3 and row n/3, and the point is the centre of that cell; for
                // cell 4, x is width*1.5/3, the middle.
                x = view.getWidth() * (cells[i] % 3 + 0.5f) / 3;
                y = view.getHeight() * (cells[i] / 3 + 0.5f) / 3;
            }
            // The first event is a down and the middle ones are moves. The extra last pass is an
            // up at the last cell's point, since x and y keep their values. Event times step by 50
            // ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Each event must be consumed by the view, or the drawing would not register.
            assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, x, y, 0)));
        }
    }

    /** Draws 0-4-8 and waits for the answer to the request it sends (the page's last script is blanked first). */
    private static String login048(Page page, Activity activity) throws InterruptedException {
        page.webView.evaluateJavascript("", null);
        draw(activity, 0, 4, 8);
        // Waits up to about five seconds for any script; on timeout it returns the still-empty
        // result and the caller's assertion fails.
        for (int i = 0; i < 500 && page.lastResult().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return page.lastResult();
    }

    /** The colour of the pattern's lines as the view draws them, 0 when there are none. */
    private static int lineColour(Activity activity) {
        View view = activity.findViewById(R.id.lockPatternView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Robolectric's ShadowCanvas records drawLine calls, and the first recorded line's paint
        // gives the colour.
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        return shadow.getLinePaintHistoryCount() == 0 ? 0 : shadow.getDrawnLine(0).paint.getColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginSendsTheDrawnPatternAndClosesWhenAccepted() throws Exception {
        Page page = new Page();
        String id = login(page);
        GestureLoginActivity activity = started(page, GestureLoginActivity.class);
        assertEquals("13800000000", text(activity, R.id.tv_phone));
        // Acceptance answers the pattern as cell digits, without keeping the callback.
        assertEquals("cordova.callbackFromNative(\"" + id + "\",true,0,[\"048\"],false);", login048(page, activity));
        // Sends uname, patternpwd, mac, model, platform=android and uuid, in that order, as query
        // parameters.
        assertEquals("/login?uname=ann&patternpwd=048&mac=m1&model=x9&platform=android&uuid=u1", query);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRefusedFailedOrUnreadableIsType1KeptAndThePatternRedUntilCleared() throws Exception {
        Page page = new Page();
        String id = login(page);
        GestureLoginActivity activity = started(page, GestureLoginActivity.class);
        // A refusal answers an error with type 1 and keeps the callback, so later drawings can
        // still answer.
        String type1 = "cordova.callbackFromNative(\"" + id + "\",false,1,[{\"type\":1}],true);";
        int red = activity.getResources().getColor(R.color.red_f4333c);
        // A refusal, a server error and a body that is not JSON are each answered the same way.
        for (Object[] reply : new Object[][]{{200, "{\"done\":false}"}, {500, "{\"done\":true}"}, {200, "<html>"}}) {
            code = (Integer) reply[0];
            body = (String) reply[1];
            assertEquals(body, type1, login048(page, activity));
            assertEquals(red, lineColour(activity));
            // The red pattern clears at exactly 600 ms: still red after 599, gone after one more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
            assertEquals(red, lineColour(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(0, lineColour(activity));
        }
        // Refusals leave the screen open.
        assertFalse(activity.isFinishing());

        // A screen with no callback (recreated without open) shows any answer as a refusal.
        GestureLoginActivity.callbackContext = null;
        // With an accepting reply but no callback, the drawing still turns red. The loop idles the
        // main looper because the answer arrives from another thread.
        code = 200;
        body = "{\"done\":true}";
        draw(activity, 0, 4, 8);
        for (int i = 0; i < 500 && lineColour(activity) != red; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(red, lineColour(activity));
    }

    @Test
    public void loginLinksAnswerType2ForgotType3SwitchAndCloseQuietly() throws Exception {
        Page page = new Page();
        // Each pair is a link's view id and the type it answers; 0 means it answers nothing.
        int[][] links = {{R.id.tv_wjmm, 2}, {R.id.tv_qhdl, 3}, {R.id.tv_cha, 0}};
        for (int[] link : links) {
            String id = login(page);
            GestureLoginActivity activity = started(page, GestureLoginActivity.class);
            // Blanks the page's last script so the check after the click sees only this link's
            // answer.
            page.webView.evaluateJavascript("", null);
            activity.findViewById(link[0]).performClick();
            // The first two links answer an error with their type and drop the callback; the third
            // closes with no answer. All three finish the screen.
            assertEquals(link[1] == 0 ? "" : "cordova.callbackFromNative(\"" + id + "\",false,1,[{\"type\":" + link[1] + "}],false);",
                    page.lastResult());
            assertTrue(activity.isFinishing());
        }
        // No link sends a request to the server.
        assertNull(query);
    }

    @Test
    public void setUpAnswersThePatternDrawnTwice() throws Exception {
        Page page = new Page();
        String id = page.exec("LockPatternPlugin", "set", "[]");
        CreateGestureActivity activity = started(page, CreateGestureActivity.class);
        assertEquals(activity.getString(R.string.create_gesture_default), text(activity, R.id.messageTv));
        // A first drawing of four cells is accepted, and the message switches to the confirm
        // prompt.
        draw(activity, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.create_gesture_correct), text(activity, R.id.messageTv));
        // 0 to 2 crosses 1, which is then passed over again: still 0-1-2-5.
        draw(activity, 0, 2, 1, 5);
        // A matching second drawing answers the pattern and closes the screen.
        assertEquals("cordova.callbackFromNative(\"" + id + "\",true,0,[\"0125\"],false);", page.lastResult());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setUpTellsWhyATooShortOrDifferentDrawingIsRefused() throws Exception {
        Page page = new Page();
        String before = page.lastResult();
        page.exec("LockPatternPlugin", "set", "[]");
        CreateGestureActivity activity = started(page, CreateGestureActivity.class);
        TextView message = activity.findViewById(R.id.messageTv);
        int red = activity.getResources().getColor(R.color.red_f4333c);
        // Three cells is too short: the message says so in red and the lines turn red.
        draw(activity, 0, 1, 2);
        assertEquals(activity.getString(R.string.create_gesture_less_error), message.getText().toString());
        assertEquals(red, message.getCurrentTextColor());
        assertEquals(red, lineColour(activity));
        // An accepted first drawing followed by a different second one gets the mismatch message,
        // red lines, and a reset.
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1, 2, 5, 8);
        assertEquals(activity.getString(R.string.create_gesture_confirm_error), message.getText().toString());
        assertEquals(red, lineColour(activity));
        // Started over: the next drawing is a first one again.
        draw(activity, 0, 1, 2, 5, 8);
        assertEquals(activity.getString(R.string.create_gesture_correct), message.getText().toString());
        // No answer was sent during any of this, so the page's last script is unchanged.
        assertEquals(before, page.lastResult());
        assertFalse(activity.isFinishing());
    }
}

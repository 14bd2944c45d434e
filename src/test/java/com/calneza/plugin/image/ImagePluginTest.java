/*
 * Exercises the image plug-in through a Page harness against a local HTTP server: /a serves a wide
 * PNG, /b a tall one, and /held serves the wide one only once a latch is released. Each test calls
 * page.exec with JSON arguments, then uses await to poll while idling Page. It waits for the
 * viewer activity to start, for images to load, or for the exact callbackFromNative script the
 * page last ran. The preview tests build the started MutiImageShowActivity and check its pages,
 * captions, long-press save and comment links. The download tests check the written file, the
 * loading dialog and the failure answer. stop releases the latch before stopping the server, so a
 * held request cannot keep a handler waiting.
 */
package com.calneza.plugin.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sydario.arrowlock.Page;
import com.sydario.arrowlock.R;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagePluginTest.FileImageDecoder.class)
public class ImagePluginTest {
	/** Robolectric's legacy graphics lack SDK 35's ImageDecoder from a file, which saving the image uses. */
	@Implements(ImageDecoder.class)
	public static class FileImageDecoder extends ShadowImageDecoder {
		/**
		 * Wraps the descriptor in a stream with a 4096-byte buffer and passes it to the shadow's
		 * stream-based nCreate, so a file source decodes the same way a stream does; length is not
		 * used.
		 */
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
			return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
		}
	}

	/**
	 * These are 40x20 and 20x40 black images. Tests tell them apart by which side is longer and
	 * compare saved files byte for byte against them.
	 */
	static final byte[] WIDE = png(40, 20), TALL = png(20, 40);
	/**
	 * Starts at one and is counted down in stop or by a test; until then the /held handler blocks,
	 * so a download from that path stays pending.
	 */
	final CountDownLatch hold = new CountDownLatch(1);
	HttpServer server;
	Page page;

	/**
	 * Encodes an all-black RGB image of the given size as PNG bytes; an IOException becomes an
	 * AssertionError, which fails the class while its static fields are set up.
	 */
	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, which url reads back; backlog 0 means the
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (String name : new String[] { "a", "b", "held" }) {
			// "b" serves TALL; "a" and "held" both serve WIDE.
			byte[] body = name.equals("b") ? TALL : WIDE;
			server.createContext("/" + name, exchange -> {
				try {
					// An interrupt is swallowed and the response is still sent.
					if (name.equals("held")) hold.await();
				} catch (InterruptedException e) {
				}
				// The exact length is declared before writing so the client reads the whole body
				// before the exchange closes.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
		}
		server.start();
		page = new Page();
	}

	@After
	public void stop() {
		// Releases any handler still blocked on the latch; stop(0) then closes the server without
		// waiting for open exchanges.
		hold.countDown();
		server.stop(0);
	}

	String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	static void await(BooleanSupplier done) throws Exception {
		// Checks every 10 ms, running Page.idle between checks so work that background threads
		// post to the main looper gets done. It fails after 500 tries, roughly five seconds plus
		// idle time.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 500);
			Thread.sleep(10);
			Page.idle();
		}
	}

	Intent started() throws Exception {
		Intent[] intent = new Intent[1];
		// The one-element array lets the lambda store the intent. getNextStartedActivity removes
		// the intent it returns, so the loop stops on the first one seen.
		await(() -> (intent[0] = shadowOf(page.activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	MutiImageShowActivity viewer() throws Exception {
		// setup takes the viewer through create, start, resume and visible, so its pager and image
		// views exist.
		return Robolectric.buildActivity(MutiImageShowActivity.class, started()).setup().get();
	}

	/** Waits until the viewer's page shows the wide or the tall image, fitted and centred. */
	static void shows(MutiImageShowActivity viewer, int page, boolean wide) throws Exception {
		MatrixImageView view = viewer.listMatrixImageViews.get(page);
		// The orientation check waits for the requested image, not just any bitmap, to be in
		// place.
		await(() -> view.getDrawable() instanceof BitmapDrawable && wide == (view.getDrawable().getIntrinsicWidth() > view.getDrawable().getIntrinsicHeight()));
		RectF shown = new RectF(view.getDrawable().getBounds());
		// Maps the drawable's bounds through the image matrix to get where it is drawn. Centred
		// means left plus right equals the view width, and top plus bottom the height, within one
		// pixel. Fitted means one side fills the view. For example, a 40x20 image scaled ten times
		// in a 400x400 view spans 0..400 by 100..300: 0+400 and 100+300 are both 400, and the
		// width fills.
		view.getImageMatrix().mapRect(shown);
		assertEquals(view.getWidth(), shown.left + shown.right, 1);
		assertEquals(view.getHeight(), shown.top + shown.bottom, 1);
		assertTrue(shown.width() > view.getWidth() - 1 || shown.height() > view.getHeight() - 1);
	}

	void answers(String id, boolean ok, String message, boolean keep) throws Exception {
		// Success sends true with status 0, and failure sends false with status 1. The message is
		// JSON-quoted inside an array, and keep is the keep-callback flag.
		String js = "cordova.callbackFromNative(\"" + id + "\"," + ok + "," + (ok ? 0 : 1) + ",["
				+ JSONObject.quote(message) + "]," + keep + ");";
		await(() -> js.equals(page.lastResult()));
	}

	static void touch(View view, int action) {
		// Down time and event time are both now; the point (10,10) lies inside the view.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void previewOpensOnTheGivenPageAndLoadsEachPage() throws Exception {
		// The plain form is a pipe-separated URL list; position 1 opens on the second, tall image.
		page.exec("ImagePlugin", "preview", "[{\"position\":1,\"photos\":\"" + url("a") + "|" + url("b") + "\"}]");
		MutiImageShowActivity viewer = viewer();
		assertEquals(1, viewer.viewpager.getCurrentItem());
		shows(viewer, 1, false);
		viewer.viewpager.setCurrentItem(0);
		shows(viewer, 0, true);
		// The plain form leaves the comment bar hidden.
		assertEquals(View.GONE, viewer.findViewById(R.id.linear_pinglun).getVisibility());
	}

	@Test
	public void jsonFormShowsCaptionTapsLongPressSavesAndCommentsAnswer() throws Exception {
		// The JSON form gives each photo a url and a caption. Title, num and tid sit beside the
		// photo array, and the whole object is passed as a string in photos.
		JSONArray photo = new JSONArray().put(new JSONObject().put("url", url("a")).put("content", "first"))
				.put(new JSONObject().put("url", url("b")).put("content", "second"));
		JSONObject photos = new JSONObject().put("photo", photo).put("title", "T").put("num", 3).put("tid", 12);
		String id = page.exec("ImagePlugin", "preview",
				new JSONArray().put(new JSONObject().put("position", 0).put("photos", photos.toString())).toString());
		MutiImageShowActivity viewer = viewer();
		TextView caption = viewer.findViewById(R.id.tv_content);
		// The caption reads index/count, two spaces, then the current photo's text.
		assertEquals("1/2  first", caption.getText().toString());
		assertEquals("T", ((TextView) viewer.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("3", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.linear_pinglun).getVisibility());
		shows(viewer, 0, true);

		MatrixImageView image = viewer.listMatrixImageViews.get(0);
		// A down followed by an up is a tap, which hides the caption.
		touch(image, MotionEvent.ACTION_DOWN);
		touch(image, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, caption.getVisibility());
		// A down held for a second counts as a long press and opens the save dialog; its positive
		// button starts the save.
		touch(image, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answers(id, true, "", true);
		// The saved file holds exactly the bytes the server sent.
		assertArrayEquals(WIDE, Files.readAllBytes(new File(viewer.localFile).toPath()));

		// Each comment link answers JSON with its type, the tid and the current position, and
		// keeps the callback.
		viewer.findViewById(R.id.tv_pinglun).performClick();
		answers(id, true, "{\"type\":\"pinglun\",\"tid\":12,\"position\":0}", true);
		viewer.findViewById(R.id.relative_pinglun).performClick();
		answers(id, true, "{\"type\":\"pinglun_list\",\"tid\":12,\"position\":0}", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The viewer is finishing a second after the comment-list tap.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void reopenOpensTheViewerOnlyAfterAPreview() throws Exception {
		// No position key: the viewer opens on the first page.
		String args = "[{\"photos\":\"" + url("a") + "\"}]";
		page.exec("ImagePlugin", "reopen", args);
		// The sleep and idle give a start from a background thread time to appear, so a null here
		// means nothing was started.
		Thread.sleep(300);
		Page.idle();
		assertNull(shadowOf(page.activity).getNextStartedActivity());
		page.exec("ImagePlugin", "preview", args);
		viewer();
		// After a preview, reopen starts the viewer again, passing the photos as a string-array
		// extra.
		page.exec("ImagePlugin", "reopen", args);
		assertArrayEquals(new String[] { url("a") }, started().getStringArrayExtra("photos"));
	}

	@Test
	public void downloadWritesTheFileAndClosesTheDialog() throws Exception {
		// A download shows a LoadingDialog, writes filename plus .jpg into the app's folder under
		// external storage, and answers success with the callback kept.
		String id = page.exec("ImagePlugin", "download", "[{\"url\":\"" + url("b") + "\",\"filename\":\"x\"}]");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog);
		answers(id, true, "", true);
		File folder = new File(Environment.getExternalStorageDirectory(), "ExampleShipper");
		assertArrayEquals(TALL, Files.readAllBytes(new File(folder, "x.jpg").toPath()));
		await(() -> !dialog.isShowing());

		// An empty filename saves under a 13-digit name, so the folder then holds two matching
		// files.
		id = page.exec("ImagePlugin", "download", "[{\"url\":\"" + url("a") + "\",\"filename\":\"\"}]");
		answers(id, true, "", true);
		assertEquals(2, folder.list((dir, name) -> name.matches("\\d{13}\\.jpg|x\\.jpg")).length);

		// While /held blocks, the back key dismisses the dialog. Releasing the latch lets the
		// request finish, and it still answers success.
		id = page.exec("ImagePlugin", "download", "[{\"url\":\"" + url("held") + "\",\"filename\":\"z\"}]");
		Dialog held = ShadowDialog.getLatestDialog();
		assertTrue(held.isShowing());
		held.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(held.isShowing());
		hold.countDown();
		answers(id, true, "", true);
	}

	@Test
	public void downloadRefusesAPathOutsideTheFolderAndAnUnreachableUrl() throws Exception {
		// A filename with ../ is refused with a failure answer that does not keep the callback,
		// and no file lands in the parent directory.
		String id = page.exec("ImagePlugin", "download", "[{\"url\":\"" + url("a") + "\",\"filename\":\"../x\"}]");
		answers(id, false, "图片下载失败", false);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.jpg").exists());

		// Binding a socket and closing it yields a port with nothing listening, so the download's
		// connection fails. It gets the same answer, plus a toast that starts with that text.
		ServerSocket closed = new ServerSocket(0, 1, server.getAddress().getAddress());
		closed.close();
		id = page.exec("ImagePlugin", "download",
				"[{\"url\":\"http://127.0.0.1:" + closed.getLocalPort() + "/a\",\"filename\":\"y\"}]");
		answers(id, false, "图片下载失败", false);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片下载失败"));
	}
}

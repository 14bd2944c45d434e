/*
 * Full-screen pager that shows a list of photos handed over from a Cordova plugin call. Tapping a
 * photo toggles its caption, an optional long press saves it to external storage, and taps on the
 * comment views are reported back through a shared static CallbackContext. The static open method
 * packs a JSON object string or a '|'-separated string into Intent extras; onCreate reads them,
 * builds one page per photo in initView and loads images through Universal Image Loader with the
 * options from initImage. The fields remoteFileUrl and localFile are shared by page selection, the
 * save dialog and DownloadTask, so a save fetches the URL of the page selected last.
 */
package com.calneza.plugin.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sydario.arrowlock.R;
import com.plugin.datepicker.ResourceUtils;
import com.plugin.datepicker.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutiImageShowActivity extends Activity {
	/**
	 * Shared by every instance and replaced on each open call; every sender below checks it for
	 * null before use.
	 */
	public static CallbackContext callbackContext;
	/**
	 * Key of the boolean stored in the "base64" preferences file; onCreate sets it to true and
	 * reopen reads it.
	 */
	public final static String KEY_ISOPEN = "isopen";
	/**
	 * Bundle keys for the drawable resource ids that onCreate passes to initImage.
	 */
	static final String PARAM_IMG_DEFAULT = "param_default-image";
	static final String PARAM_IMG_LOAD = "param_load-image";
	static final String PARAM_FILE = "param_filePath";

	MatrixImageView image;

	/**
	 * Progress dialog shown while a photo is saved; created lazily and set back to null whenever
	 * it is cancelled, so the next save builds a new one.
	 */
	LoadingDialog mDialog;

	ViewPager viewpager;
	/**
	 * Each entry is either a plain image URL or the text of a JSON object with "url" and
	 * "content", which the page code parses again on every selection.
	 */
	ArrayList<String> photos;
	private TextView tv_content;
	private TextView tv_num;
	public String title;
	private LinearLayout linear_pinglun;
	private RelativeLayout relative_pinglun;
	private TextView tv_pinglun;
	/**
	 * tid and num only come from the JSON form of open; tid is echoed back in callbacks and num is
	 * shown in tv_num, and both stay 0 for the '|' form.
	 */
	long tid = 0;
	int num = 0;
	private ScrollView scrollView;

	DisplayImageOptions options;
	int drawable_default;
	/**
	 * Set once in onCreate from the intent extra. Page changes do not update it, so returnStr
	 * reports this starting index.
	 */
	private int position;
	/**
	 * Target path of the current save, rebuilt on each confirm in the long-press dialog and read
	 * by DownloadTask.
	 */
	String localFile = "test";
	private FrameLayout frame_layout;
	// keep reference of images
	List<MatrixImageView> listMatrixImageViews = new ArrayList<MatrixImageView>();
	/**
	 * Non-zero enables the long-press save dialog on every page.
	 */
	private int isDownload;

	/**
	 * commit writes synchronously, so the flag is stored before onCreate goes on to inflate the
	 * layout.
	 */
	public static void setIsOpen(boolean isopen, Context context) {
		SharedPreferences sp = context.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(KEY_ISOPEN, isopen);
		ed.commit();
	}

	/**
	 * Returns false until some instance of the activity has run onCreate at least once.
	 */
	public static boolean getIsOpen(Context context) {
		SharedPreferences sp = context.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_ISOPEN, false);
	}

	/**
	 * Same arguments as open, but it does nothing unless the preference flag is set.
	 */
	public static void reopen(Activity context, int down, int drawable_default,
			int load_image, int position, String photos,
			CallbackContext callback) {
		if (getIsOpen(context))
			open(context, down, drawable_default, load_image, position,
					photos, callback);
	}

	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	// json字符串类型判断
	public static JSON_TYPE getJSONType(String str) {
		if (TextUtils.isEmpty(str)) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		// Only the first character decides the type. For example, " {..." with a leading space
		// gives JSON_TYPE_ERROR, while "{x" gives JSON_TYPE_OBJECT and fails later when parsed.
		final char firstChar = str.charAt(0);

		return (firstChar == '{') ? JSON_TYPE.JSON_TYPE_OBJECT
				: (firstChar == '[') ? JSON_TYPE.JSON_TYPE_ARRAY
						: JSON_TYPE.JSON_TYPE_ERROR;
	}

	/**
	 * Accepts two input forms. Text starting with '{' takes the JSON path, which reads "photo",
	 * "title", "num" and "tid". Anything else is split on '|' into plain entries. Null input does
	 * nothing, and a JSONException only prints and leaves the activity unstarted. Every call
	 * replaces the static callbackContext, so the latest caller receives all results.
	 */
	public static void open(Context context, int down, int drawable_default,
			int load_image, int position, String photos,
			CallbackContext callback) {
		if (photos != null) {
			try {
				if (JSON_TYPE.JSON_TYPE_OBJECT == getJSONType(photos)) {
					MutiImageShowActivity.callbackContext = callback;
					JSONObject jb = new JSONObject(photos);
					// "photo" holds the text of a JSON array. A missing key throws JSONException,
					// which is caught below, so no activity starts.
					String str = jb.getString("photo");
					if (!StringUtils.isNullorEmptyString(str)) {
						JSONArray arr = new JSONArray(str);
						String[] arrUrl = new String[arr.length()];
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jbb = (JSONObject) arr.get(i);
							// Each element is stored back as JSON text so that onCreate and
							// onPageSelected can read "url" and "content" per page.
							arrUrl[i] = jbb.toString();
						}
						// With one photo, any position the caller passed is replaced by 0.
						if (arrUrl == null || arrUrl.length == 1) {
							position = 0;
						}

						Intent intent = new Intent(context,
								MutiImageShowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(PARAM_IMG_DEFAULT, drawable_default);
						bundle.putInt(PARAM_IMG_LOAD, load_image);
						bundle.putInt("position", position);
						// getString, getInt and getLong throw when "title", "num" or "tid" is
						// missing, and this happens before startActivity, so the viewer is not
						// opened.
						bundle.putString("title", jb.getString("title"));
						bundle.putStringArray("photos", arrUrl);
						bundle.putInt("num", jb.getInt("num"));
						bundle.putLong("tid", jb.getLong("tid"));
						bundle.putInt("isDownload", down);

						intent.putExtras(bundle);
						// NEW_TASK lets a non-Activity context start the activity; SINGLE_TOP
						// reuses an instance already on top of the task instead of stacking a new
						// one.
						context.startActivity(intent
								.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					MutiImageShowActivity.callbackContext = callback;
					// For example, "a.jpg|b.jpg|" gives two entries, because split drops trailing
					// empty strings.
					String[] arr = photos.split("\\|");
					if (arr == null || arr.length == 1) {
						position = 0;
					}

					Intent intent = new Intent(context,
							MutiImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(PARAM_IMG_DEFAULT, drawable_default);
					bundle.putInt(PARAM_IMG_LOAD, load_image);
					bundle.putInt("position", position);
					bundle.putStringArray("photos", arr);
					bundle.putInt("isDownload", down);

					intent.putExtras(bundle);
					context.startActivity(intent
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setIsOpen(true, this);
		setContentView(ResourceUtils.getLayoutId(this, "activity_muti_image_show"));

		Intent intent = getIntent();

		// Assumes the activity was started through open, which always puts a "photos" extra in the
		// bundle.
		String[] arr = intent.getExtras().getStringArray("photos");
		if (arr != null) {
			photos = new ArrayList<String>();
			for (String photo : arr) {
				photos.add(photo);
			}
		}

		isDownload = intent.getIntExtra("isDownload", 0);

		position = intent.getIntExtra("position", 0);
		// When both ids are 0 or negative, the drawable named "icon" is used for both. For
		// example, default 5 with load 0 goes to the else branch, and initImage then substitutes 5
		// for the load image.
		if (getIntent().getIntExtra(PARAM_IMG_DEFAULT, 0) <= 0
				&& getIntent().getIntExtra(PARAM_IMG_LOAD, 0) <= 0)
			initImage(ResourceUtils.getDrawableId(this, "icon"),
					ResourceUtils.getDrawableId(this, "icon"));
		else
			initImage(getIntent().getIntExtra(PARAM_IMG_DEFAULT, 0),
					getIntent().getIntExtra(PARAM_IMG_LOAD, 0));
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");

		}
		num = intent.getIntExtra("num", 0);
		tid = intent.getLongExtra("tid", 0);

		viewpager = (ViewPager) findViewById(ResourceUtils.getViewId(this, "viewpager"));
		scrollView = (ScrollView) findViewById(ResourceUtils
				.getViewId(this, "scrollView"));
		tv_content = (TextView) findViewById(ResourceUtils.getViewId(this, "tv_content"));
		tv_num = (TextView) findViewById(ResourceUtils.getViewId(this, "tv_num"));
		tv_pinglun = (TextView) findViewById(ResourceUtils.getViewId(this, "tv_pinglun"));

		linear_pinglun = (LinearLayout) findViewById(ResourceUtils.getViewId(this,
				"linear_pinglun"));

		relative_pinglun = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
				"relative_pinglun"));

		frame_layout = (FrameLayout) findViewById(ResourceUtils.getViewId(this,
				"frame_layout"));

		// Only the JSON form of open supplies a title, so the comment bar is hidden for the '|'
		// form.
		if (title == null || "".equals(title)) {
			linear_pinglun.setVisibility(View.GONE);
		} else {
			linear_pinglun.setVisibility(View.VISIBLE);
		}

		// Must run before the page listener and before listMatrixImageViews.get(position) below,
		// since both index the views it builds.
		initView();

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// JSON entries are parsed for their URL and caption; plain entries are used as the
				// URL unchanged and leave the caption text as it was.
				String remoteFileUrl = photos.get(page);
				String content = "";
				if (JSON_TYPE.JSON_TYPE_OBJECT == getJSONType(remoteFileUrl)) {
					try {
						JSONObject jbObject = new JSONObject(remoteFileUrl);
						remoteFileUrl = jbObject.getString("url");
						// For page 1 of 3 with content "Hi" this gives "2/3  Hi". The counter
						// "2/3" (length 3) is sized 44 px and the rest up to the end 35 px.
						content = String.format("%d/%d  %s", page + 1,
								photos.size(), jbObject.getString("content"));

						String counter = (page + 1) + "/" + photos.size();
						SpannableStringBuilder spannable = new SpannableStringBuilder(
								content);
						// 设置第一个子串的大小
						spannable.setSpan(new AbsoluteSizeSpan(44), 0,
								counter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// 设置第二个子串的大小
						spannable.setSpan(new AbsoluteSizeSpan(35),
								counter.length(), content.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						tv_content.setText(spannable);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Records the visible page's URL so that a save started from the long-press dialog
				// downloads this image.
				MutiImageShowActivity.this.remoteFileUrl = remoteFileUrl;

				MatrixImageView imageView = listMatrixImageViews.get(page);
				// The tag holds the URL last loaded into the view, so returning to a page does not
				// start a second load.
				if (imageView.getTag() == null
						|| !imageView.getTag().toString()
								.equals(remoteFileUrl)) {
					loadImage(imageView, remoteFileUrl);
					imageView.setTag(remoteFileUrl);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		setTitle(title);

		// The first page is handled here as well, because setCurrentItem does not report a
		// selection when the index is already the current one, which is the case for 0.
		String remoteFileUrl = photos.get(position);

		// Shown as text; it reads 0 when the JSON form was not used.
		tv_num.setText(num + "");

		if (JSON_TYPE.JSON_TYPE_OBJECT == getJSONType(remoteFileUrl)) {
			try {
				JSONObject jbObject = new JSONObject(remoteFileUrl);
				remoteFileUrl = jbObject.getString("url");
				String content = String.format("%d/%d  %s", position + 1,
						photos.size(), jbObject.getString("content"));

				String counter = (position + 1) + "/" + photos.size();
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						content);
				// 设置第一个子串的大小
				spannable.setSpan(new AbsoluteSizeSpan(44), 0, counter.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 设置第二个子串的大小
				spannable.setSpan(new AbsoluteSizeSpan(35), counter.length(),
						content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_content.setText(spannable);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.remoteFileUrl = remoteFileUrl;

		viewpager.setCurrentItem(position);
		MatrixImageView imageView = listMatrixImageViews.get(position);
		// If the page listener has already loaded this URL, the tag matches and the load is
		// skipped.
		if (imageView.getTag() == null
				|| !imageView.getTag().toString().equals(remoteFileUrl)) {
			loadImage(imageView, remoteFileUrl);
			imageView.setTag(remoteFileUrl);
		}

		// The back view is optional in the layout, so a missing one is simply ignored.
		View view = findViewById(ResourceUtils.getViewId(this, "headerBack"));
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		tv_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callbackContext == null) {
					return;
				}
				// Sends a result of type "pinglun" with tid and the starting position.
				// Keep-callback leaves the Cordova callback open for more results, and the
				// activity closes half a second later.
				PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,
						returnStr("pinglun", tid));
				mPlugin.setKeepCallback(true);
				callbackContext.sendPluginResult(mPlugin);
				new Handler().postDelayed(new Runnable() {

					public void run() {
						finish();
					}

				}, 500);

			}
		});
		relative_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callbackContext == null) {
					return;
				}
				// Same as the tv_pinglun handler but with type "pinglun_list".
				PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,
						returnStr("pinglun_list", tid));
				mPlugin.setKeepCallback(true);
				callbackContext.sendPluginResult(mPlugin);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);

			}
		});

	}

	/**
	 * Builds, for example, {"type":"pinglun","tid":12,"position":0}. If a put fails, the exception
	 * message is returned instead of JSON.
	 */
	protected String returnStr(String type, long tid) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("tid", tid);
			json.put("position", position);
		} catch (JSONException e) {
			return e.getMessage();
		}
		return json.toString();
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView textView = (TextView) findViewById(ResourceUtils.getViewId(this,
				"titleTv"));
		if (textView != null) {
			textView.setText(title);
		}
	}

	/**
	 * Builds one wrapper page per photo. listMatrixImageViews keeps the same indices as photos and
	 * the pager pages, and onPageSelected relies on that. Each image gets a 20 px margin on every
	 * side. The long-press save is attached only when isDownload is non-zero.
	 */
	protected void initView() {
		List<View> lists = new ArrayList<View>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// One LayoutParams instance is shared by every image view added below.
		lp.setMargins(20, 20, 20, 20);
		for (String s : photos) {
			LinearLayout wrapper = new LinearLayout(this);
			wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			wrapper.setGravity(Gravity.CENTER);
			lists.add(wrapper);
			MatrixImageView view = new MatrixImageView(this, null,
			// OnClickListener
					new View.OnClickListener() {
						@Override
						public void onClick(
								View v
								) {
							// A tap toggles the caption between VISIBLE and GONE.
							tv_content
									.setVisibility(tv_content.getVisibility() == View.VISIBLE ? View.GONE
											: View.VISIBLE);
						}
					}, isDownload == 0 ? null : new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Confirming starts a save of the page recorded in remoteFileUrl; the
							// negative button only closes the dialog.
							new AlertDialog.Builder(MutiImageShowActivity.this,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
									.setTitle("\u6d93\u5b2d\u6d47\u9365\u5267\u5896")
									.setMessage("\u93c4\ue21a\u60c1\u6d93\u5b2d\u6d47\u59dd\u3085\u6d58\u9417\ufffd")
									.setPositiveButton("\u6d93\u5b2d\u6d47",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													if (mDialog == null) {
														mDialog = new LoadingDialog(
																MutiImageShowActivity.this,
																R.style.progressdialog);
													}

													if (mDialog != null) {
														mDialog.setCanceledOnTouchOutside(false);
														mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
															@Override
															public boolean onKey(
																	DialogInterface dialog,
																	int keyCode,
																	KeyEvent event) {
																// Back cancels the progress dialog and consumes the
																// key. The download itself keeps running, and its
																// finally block finds mDialog already null.
																if (KeyEvent.KEYCODE_BACK == keyCode) {
																	if (mDialog != null
																			&& mDialog
																					.isShowing()) {
																		mDialog.cancel();
																		mDialog = null;
																	}
																	return true;
																} else
																	return false;
															}
														});
														mDialog.show();
													}

													// The file name is the current time in milliseconds,
													// so each save writes a new "<millis>.jpg" in the
													// folder below.
													String str = System
															.currentTimeMillis()
															+ "";
													String root = Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/" + "\u93c5\u9e3f\u7e4d\u7ec0\u6350\u63e3\u6d93\u8364\ue06c";
													File file = new File(root);
													if (!file.exists()) {
														file.mkdirs();
													}
													localFile = root + "/" + str
															+ ".jpg";

													// DownloadTask takes no arguments; it reads
													// remoteFileUrl and localFile from the activity when
													// it runs.
													new DownloadTask()
															.execute();
												}
											}).setNegativeButton("\u6769\u65bf\u6d16", null)
									.create().show();
							// Returning false does not mark the long press as consumed.
							return false;
						}
					});
			wrapper.addView(view, lp);
			listMatrixImageViews.add(view);
		}

		// The adapter gets the wrappers, not the image views, so the page index and the list index
		// stay aligned.
		viewpager.setAdapter(new ImageViewAdapter(lists));
	}

	protected void initImage(int drawable_default, int load_image) {

		// A zero load image falls back to the default drawable.
		if (load_image == 0) {
			load_image = drawable_default;
		}

		// The default drawable serves as the placeholder while loading and as the failure image,
		// the load image is shown for an empty URI, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(drawable_default)
				.showImageForEmptyUri(load_image)
				.showImageOnFail(drawable_default).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Kept for AnimateFirstDisplayListener in the sized loadImage overload.
		this.drawable_default = drawable_default;
	}

	/**
	 * Displays into the view with the activity's shared options; the tag check in the page code
	 * decides when this runs.
	 */
	protected void loadImage(ImageView imageView, String imageUrl) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	/**
	 * Same as the overload above but with options supplied by the caller.
	 */
	protected void loadImage(ImageView imageView, String imageUrl,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	/**
	 * Loads the bitmap at the requested size and hands it to AnimateFirstDisplayListener, which
	 * updates the view, instead of displaying it directly.
	 */
	public void loadImage(ImageView imageView, String imageUrl,
			ImageSize imageSize) {
		ImageLoader.getInstance().loadImage(imageUrl, imageSize, options,
				new AnimateFirstDisplayListener(imageView, drawable_default));
	}

	@Override
	public void onLowMemory() {
		// Guarded by isInited because the loader's cache can only be cleared after it has been
		// given a configuration.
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

	/**
	 * URL of the page selected last, written on the UI thread and read by DownloadTask on its
	 * worker thread.
	 */
	String remoteFileUrl;

	/**
	 * Serves prebuilt pages. instantiateItem adds the stored view and returns it, so
	 * isViewFromObject can compare by identity, and destroyItem only detaches the view, which is
	 * reused on the next visit.
	 */
	class ImageViewAdapter extends PagerAdapter {
		List<View> viewLists;

		public ImageViewAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}

	}

	/**
	 * Downloads remoteFileUrl to localFile and then registers the file with the media store. The
	 * boolean result is not consumed anywhere in this class.
	 */
	protected final class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				URL url = new URL(remoteFileUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// A GET with a 5-second read timeout, copied in 1 KB chunks with a flush after
				// each write.
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				InputStream inStream = conn.getInputStream();

				final File file = new File(localFile);
				FileOutputStream fos = new FileOutputStream(file);

				int len = -1;
				byte[] buffer = new byte[1024];

				while ((len = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}

				// Media scan, MediaStore insert, broadcast, Cordova callback and toast are posted
				// to the UI thread; the callback carries an empty string with keep-callback set.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						MediaScannerConnection.scanFile(
								MutiImageShowActivity.this,
								new String[] { localFile }, null, null);
						try {
							MediaStore.Images.Media.insertImage(
									getContentResolver(),
									file.getAbsolutePath(), localFile, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						intent.setData(uri);
						sendBroadcast(intent);
						if (callbackContext != null) {
							PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "");
							mPlugin.setKeepCallback(true);
							callbackContext.sendPluginResult(mPlugin);
						}
						Toast.makeText(MutiImageShowActivity.this,
								"\u9365\u5267\u5896\u93b4\u612c\u59db\u6d93\u5b2d\u6d47\u9352\u626e\u6d30\u8930\u66ea\u7d30" + localFile,
								2000).show();
					}
				});

				fos.close();
				inStream.close();

				return true;
			} catch (final FileNotFoundException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MutiImageShowActivity.this,
								"\u9365\u5267\u5896\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6" + (e.getMessage() == null ? "" : e
										.getMessage()), 2000)
								.show();
					}
				});
				return false;
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MutiImageShowActivity.this,
								"\u9365\u5267\u5896\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6" + (e.getMessage() == null ? "" : e
										.getMessage()), 2000)
								.show();
					}
				});
				return false;
			} finally {
				// Closes the progress dialog whether or not the save worked, and clears the field
				// so the next save creates a new dialog.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		}
	}
}

/*
 * Cordova plugin with three actions. preview and reopen parse the same JSON options and pass them
 * to MutiImageShowActivity on Cordova's thread pool. download saves a remote image as a JPEG in a
 * fixed folder on external storage. initialize configures the global ImageLoader. The download's
 * URL, target path, callback and progress dialog live in instance fields: execute writes them and
 * DownloadTask reads them later, so a second download started before the first one ends overwrites
 * them. An exception thrown before an action sets its result makes execute return false.
 */
package com.calneza.plugin.image;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sydario.arrowlock.R;
import com.plugin.datepicker.ResourceUtils;
import com.plugin.datepicker.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlugin extends CordovaPlugin {
    public static final String DOWNLOAD_ACTION = "download";
    public static final String PREVIEW_ACTION = "preview";
    public static final String REOPEN_ACTION = "reopen";
    final public static String PARAM_POSITION = "position";
    final public static String PARAM_PHOTOS = "photos";
    final public static String PARAM_DEFAULT = "defaultImg";
    final public static String PARAM_LOAD = "loadImg";
    /**
     * Shared by execute and DownloadTask, and set to null whenever it is cancelled, so the next
     * download builds a new one.
     */
    LoadingDialog mDialog;
    CallbackContext callbackContext;
    /**
     * Written by the download action and read by DownloadTask when it runs.
     */
    String remoteFileUrl, localFile = "test", filename = "test";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean ret = false;
        try {
            if (PREVIEW_ACTION.equals(action)) {

                JSONObject obj = args.getJSONObject(0);
                int position = 0;
                // position defaults to 0 when it is absent.
                if (obj.has(PARAM_POSITION) && obj.get(PARAM_POSITION) != null) {
                    position = obj.getInt(PARAM_POSITION);
                }

                String photos = null;
                // photos is read only when its key exists; without it the viewer is not opened.
                if (obj.has(PARAM_PHOTOS)) {
                    photos = obj.getString(PARAM_PHOTOS);
                }


                // isDown defaults to 1 when the "isdowanload" key is missing, and is passed
                // through unchanged to the viewer.
                int isDown = 1;

                if (obj.has("isdowanload")) {
                    isDown = obj.getInt("isdowanload");
                }

                // Without the named drawables, defaultImg falls back to a bundled drawable and
                // loadImg to 0. Names that are given are turned into resource ids by
                // ResourceUtils.
                int defaultImg = R.drawable.title_left_arrow_bai;
                int loadImg = 0;
                if (obj.has(PARAM_DEFAULT) && obj.get(PARAM_DEFAULT) != null) {
                    defaultImg = ResourceUtils.getDrawableId(cordova.getActivity(), obj.getString(PARAM_DEFAULT));

                }

                if (obj.has(PARAM_LOAD) && obj.get(PARAM_LOAD) != null) {

                    loadImg = ResourceUtils.getDrawableId(cordova.getActivity(), obj.getString(PARAM_LOAD));
                }

                preview(isDown, position, defaultImg, loadImg, photos, callbackContext);
                ret = true;
            } else if (REOPEN_ACTION.equals(action)) {
                JSONObject obj = args.getJSONObject(0);
                int position = 0;
                if (obj.has(PARAM_POSITION) && obj.get(PARAM_POSITION) != null) {
                    position = obj.getInt(PARAM_POSITION);
                }
                String photos = null;
                if (obj.has(PARAM_PHOTOS)) {
                    photos = obj.getString(PARAM_PHOTOS);
                }
                int defaultImg = R.drawable.title_left_arrow_bai;
                int loadImg = 0;
                if (obj.has(PARAM_DEFAULT) && obj.get(PARAM_DEFAULT) != null) {
                    defaultImg = ResourceUtils.getDrawableId(cordova.getActivity(), obj.getString(PARAM_DEFAULT));

                }

                if (obj.has(PARAM_LOAD) && obj.get(PARAM_LOAD) != null) {

                    loadImg = ResourceUtils.getDrawableId(cordova.getActivity(), obj.getString(PARAM_LOAD));
                }

                int isDown = 1;
                if (obj.has("isdowanload")) {
                    isDown = obj.getInt("isdowanload");
                }
                reOpen(isDown, position, defaultImg, loadImg, photos, callbackContext);
                ret = true;
            } else if (DOWNLOAD_ACTION.equals(action)) {
                // A dialog left over from an earlier download is reused; after a cancel the field
                // is null and a new one is built.
                if (mDialog == null) {
                    mDialog = new LoadingDialog(cordova.getActivity(), R.style.progressdialog);
                }
                if (mDialog != null) {
                    mDialog.setCanceledOnTouchOutside(false);
                    // The back key cancels and drops the dialog but does not stop DownloadTask.
                    // Returning true consumes the key.
                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            boolean ret = false;
                            //检测到用户点击了返回按钮并且进度条对话框正常显示
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.cancel();
                                    mDialog = null;
                                }
                                ret = true;
                            }


                            return ret;

                        }
                    });

                    mDialog.show();
                }
                JSONObject obj = args.getJSONObject(0);
                // Both "url" and "filename" must be present, because getString throws when a key
                // is missing and execute then returns false.
                remoteFileUrl = obj.getString("url");
                filename = obj.getString("filename");
                // An empty filename is replaced by the current time in milliseconds, so the file
                // becomes <millis>.jpg.
                if (StringUtils.isNullorEmptyString(filename)) {
                    filename = String.valueOf(System.currentTimeMillis());
                }
                String sdCardAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleShipper";

                File mfile = new File(sdCardAbsolutePath);
                if (!mfile.exists()) {
                    mfile.mkdirs();
                }
                File target = new File(sdCardAbsolutePath, filename + ".jpg");
                // A name that resolves outside the folder, such as "../x", closes the dialog and
                // gets an error instead of a download.
                if (!isInsideFolder(mfile, target)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                        mDialog = null;
                    }
                    callbackContext.error("图片下载失败");
                    ret = true;
                } else {
                    localFile = sdCardAbsolutePath + "/" + filename + ".jpg";

                    // Stored only on this path because DownloadTask reports through the field, not
                    // through the parameter.
                    this.callbackContext = callbackContext;

                    // Started with no arguments; the task takes its inputs from the fields set
                    // above.
                    new DownloadTask().execute();
                    ret = true;
                }
            } else {
                ret = super.execute(action, args, callbackContext);
            }
        } catch (Exception e) {

        }
        return ret;


    }

    /**
     * Streams remoteFileUrl into localFile. It then registers the file with the media store and
     * the gallery on the UI thread, and answers OK with keepCallback set. A failure shows a toast
     * and answers an error.
     */
    protected final class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try{
                URL url = new URL(remoteFileUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(5 * 1000);
                // 设置请求方法为GET
                con.setRequestMethod("GET");
                // 获得返回的输入流
                InputStream inStream = con.getInputStream();
                final File file = new File(localFile);
                FileOutputStream fs = new FileOutputStream(file);
                int len = 0;
                byte buf[] = new byte[1024];
                // read returns -1 at the end of the stream, and each chunk is flushed as it is
                // written.
                while ((len = inStream.read(buf)) != -1) {
                    fs.write(buf, 0, len);
                    fs.flush();
                }

                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        MediaScannerConnection.scanFile(cordova.getActivity(), new String[]{localFile}, null, null);
                        try {
                            // Adds a copy to the media store with localFile as its title; a
                            // missing file is only logged and the success result is still sent.
                            MediaStore.Images.Media.insertImage(cordova.getActivity().getContentResolver(), file.getAbsolutePath(), localFile, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        cordova.getActivity().sendBroadcast(intent);
                        if (callbackContext != null) {
                            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "");
                            // keepCallback leaves the JavaScript callback open after this OK
                            // result.
                            mPlugin.setKeepCallback(true);
                            callbackContext.sendPluginResult(mPlugin);
                        }
                        Toast.makeText(cordova.getActivity(), "图片成功下载到目录：" + localFile, 2000).show();
                    }
                });

                fs.close();
                inStream.close();

                return true;
            }catch (FileNotFoundException e){
                // Both catch blocks behave the same and answer through the callbackContext field.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(cordova.getActivity(), "图片下载失败" + (e == null ? "" : e.getMessage()), 2000).show();
                        callbackContext.error("图片下载失败");
                    }
                });
                return false;
            }catch (Exception e) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(cordova.getActivity(), "图片下载失败" + (e == null ? "" : e.getMessage()), 2000).show();
                        callbackContext.error("图片下载失败");
                    }
                });
                return false;
            }finally {
                // Runs after every outcome, including a back-key cancel that already set mDialog
                // to null.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog = null;
                }
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and symbolic links. The file
     * path must then start with the folder path plus a separator, so the folder itself does not
     * count. For example, /sd/X/../Y.jpg resolves to /sd/Y.jpg and fails, and /sd/XY/a.jpg fails
     * against /sd/X because of the separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base + File.separator);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Configures the global ImageLoader when Cordova loads the plugin.
        defaultImageLoaderConfigurationInit(cordova.getActivity());
    }

    public void reOpen(final int isDownload, final int position, final int defaultUrl,
                       final int loadUrl, final String photos, final CallbackContext callbackContext) {
        // reOpen and preview both start the viewer from a Cordova pool thread, not from the UI
        // thread.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                MutiImageShowActivity.reopen(cordova.getActivity(), isDownload, defaultUrl, loadUrl, position, photos, callbackContext);
            }
        });

    }

    public void preview(final int isDownload, final int position, final int defaultUrl,
                        final int loadUrl, final String photos, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                MutiImageShowActivity.open(cordova.getActivity(), isDownload, defaultUrl, loadUrl, position, photos, callbackContext);
            }
        });

    }


    public static void defaultImageLoaderConfigurationInit(Context mContext) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "imageloader/Cache");//获取到缓存的目录地址
        // 创建配置ImageLoader，设置为全局的配置参数
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext)
                .threadPoolSize(5)//线程池线程数量
                .threadPriority(Thread.NORM_PRIORITY - 2)// 线程等级
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存多个分辨率图片在内存里
                .memoryCacheSize(2 * 1024 * 1024) //内存缓存大小 2M
                .discCacheSize(50 * 1024 * 1024) //磁盘缓存大小 50M
                .discCacheFileCount(100) // 缓存的文件数量
                .memoryCache(new WeakMemoryCache()) //设置可用内存缓存实现
                .discCache(new UnlimitedDiscCache(cacheDir)) //可用无限大小的磁碟缓存  文件夹为上面获取到缓存的目录地址
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) //显示图片时候的配置项默认
                .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .tasksProcessingOrder(QueueProcessingType.FIFO); //设置图片下载和显示的队列管理模式：先进先出
        // The configuration is applied to the ImageLoader singleton, so it holds app-wide.
        ImageLoaderConfiguration config = builder.build();
        //将配置加载到imageLoader中
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}

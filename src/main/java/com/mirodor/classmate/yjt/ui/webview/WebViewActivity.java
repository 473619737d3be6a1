/*
 * Hosts a WebView page whose URL comes from the launching intent's "url" extra, or from the saved
 * "nowUrl" after the activity is recreated, with JavaScript, a bridge object named myjsAndroid,
 * fullscreen video and file upload choosers. Downloads start in the WebView's download listener,
 * which builds a storage path from the link's resId parameter and the Content-Disposition
 * filename. A background task writes the file, posts status codes to a main-thread handler for
 * dialogs and toasts, then opens the result with another app. The back key, the top buttons and
 * several lifecycle methods call cancelDownload first. Upload choosers and onActivityResult share
 * request code 1.
 */
package com.mirodor.classmate.yjt.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.FileOpenIntents;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * WebView相关ACT
 */
public class WebViewActivity extends Activity {
    private static final String logTag = "YJT-"
            + WebViewActivity.class.getSimpleName();
    /**
     * Pending callback from the openFileChooser overloads; onActivityResult answers it with a
     * single Uri or null and then clears it.
     */
    private ValueCallback uploadMessage;
    /**
     * Pending callback from onShowFileChooser; it is answered with a one-element Uri array or
     * null, then cleared in onActivityResult.
     */
    private ValueCallback uploadMessageAboveL;

    /**
     * Message codes posted to handler from the download path; DOWNLOADING has no case in the
     * handler, so progress messages are accepted but ignored.
     */
    public static final int DOWN_LOAD_START = 0x01;// 下载开始
    public static final int DOWNLOADING = 0x02;// 下载中
    public static final int DOWN_LOAD_SUCCESS = 0x03;// 下载成功
    public static final int DOWN_LOAD_FAILED = 0x04;// 下载失败
    public static final int NO_SD_FREESIZE = 0x05;// 下载失败(Sdcard容量不足)
    public static final int NO_SD = 0x06;// 下载失败(sdcard不存在)
    
    WebViewNoZoomControls webView;
    /**
     * Set in onPageFinished and saved as "nowUrl" in onSaveInstanceState; it stays null until the
     * first page finishes loading.
     */
    String currentUrl;
    private ProgressBar progressBar;
    private WebSettings webSettings; 
    ProgressDialog progressDialog;
    private DownLoadAsyncTask downLoadTask;
    /**
     * Shared with the background download loop, which checks it before each buffer write;
     * cancelDownload sets it and onDownloadStart resets it before starting a new task.
     */
    private boolean downloadCancelled ;
    /**
     * Non-null only while a page shows fullscreen content; the back key and back button check it
     * to leave fullscreen before navigating.
     */
    private View customView = null;  
    private WebChromeClient.CustomViewCallback customViewCallback = null; 
    private RelativeLayout rootLayout = null;
    private LinearLayout webContainer = null;
    private WebChromeClient chromeClient = null;
    
    /**
     * Acts only on a task in RUNNING state. Setting the flag stops the copy loop at its next
     * buffer, and cancel(true) also interrupts the worker thread, so a blocked read can end with
     * an exception. AsyncTask then skips onPostExecute, so a cancelled file is never opened.
     */
    final void cancelDownload() {   
        if (downLoadTask != null && downLoadTask.getStatus() == AsyncTask.Status.RUNNING) {   
            downloadCancelled = true;   
            // 取消下载操作   
            downLoadTask.cancel(true); 
        }
    }  
    
    /**
     * Runs one download off the main thread: doInBackground writes the file and reports through
     * handler, and onPostExecute opens it on the main thread. The extension is carried only for
     * choosing how to open the file.
     */
    private class DownLoadAsyncTask extends AsyncTask<Void, Integer, Void> {
        private String loadUrl;
        private String restorePath;
        private String fileName;
        private String extension;

        public DownLoadAsyncTask(String loadUrl, String restorePath,
                String fileName, String extension) {
            super();
            this.loadUrl = loadUrl;
            this.restorePath = restorePath;
            this.fileName = fileName;
            this.extension = extension;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it starts sends nothing, so no progress dialog appears for
            // it.
            if (!isCancelled()) {
                handler.sendEmptyMessage(DOWN_LOAD_START);
                boolean downLoadFlag = downloadFile(loadUrl, restorePath,
                        fileName);
                if (downLoadFlag) {
                    String info = fileName + getString(R.string.load_done);// 载入文件
                    Message message = new Message();
                    message.what = DOWN_LOAD_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", info);
                    message.setData(bundle);
                    handler.sendMessage(message);

                } else {
                    // A failed download may leave a partial file. It is deleted because
                    // onDownloadStart opens any file already at this path without downloading
                    // again.
                    File file = new File(restorePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    String info = fileName + getString(R.string.load_failed);// 载入失败
                    Message message = new Message();
                    message.what = DOWN_LOAD_FAILED;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", info);
                    message.setData(bundle);
                    handler.sendMessage(message);

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Opens the file only when it is still on disk. A download that was stopped by the
            // flag has already deleted its partial file, so nothing is opened.
            if (!isCancelled() && new File(restorePath).exists()) {
                openFile(restorePath, extension);
            }
        }

    }
    
    /**
     * Created on the main thread during field setup, so it is bound to the main looper. Messages
     * posted from the download worker therefore update dialogs and toasts on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DOWN_LOAD_START :
                // The dialog is built once and reused for later downloads. It cannot be cancelled
                // by touch; only the back key dismisses it, and that also cancels the running
                // download.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebViewActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                cancelDownload();
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                // Skips show() while the activity is finishing, because a dialog window cannot be
                // attached to an activity that is going away.
                if (!progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.setMessage("正在下载文件");
                    progressDialog.show();
                }
                break;
            case DOWN_LOAD_FAILED :
                Toast.makeText(WebViewActivity.this, "下载文件失败",
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case DOWN_LOAD_SUCCESS :
               if (progressDialog != null && progressDialog.isShowing()) {
                   progressDialog.dismiss();
                }
                break;
            case NO_SD :
                Toast.makeText(WebViewActivity.this, "sdcard不存在",
                        Toast.LENGTH_SHORT).show();
                break;
            case NO_SD_FREESIZE :
                Toast.makeText(WebViewActivity.this, "sdcard容量不足",
                Toast.LENGTH_SHORT).show();
                break;
            default :
                break;
            }
        }

    };
    
    /**
     * FileOpenIntents supplies a viewing intent for the path and extension. A null intent means
     * the type is unsupported. Any exception from startActivity, such as no app handling the
     * intent, is caught and shown as an open-failed toast.
     */
    private void openFile(String restorePath, String extension) {
        Intent intent = FileOpenIntents.getOpenFileIntent(restorePath, extension);

        try {
            if (intent != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.not_support_now),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.open_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Returns true when the stream was copied, or stopped by the flag, and the file exists
     * afterwards. It returns false when external storage is not mounted, when space looks too
     * small, or on any exception. Those first two cases also post NO_SD or NO_SD_FREESIZE before
     * returning.
     */
    private boolean downloadFile(String url, String restorePath,
            String fileName) {
        boolean downloadFlag = false;// 下载文件的结果
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
            handler.sendEmptyMessage(NO_SD);
            return downloadFlag;
        }
        File file = new File(restorePath);
        // Creates the resId folder on first use so that FileOutputStream can create the file
        // inside it.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        int fileLength = 0;// 下载文件的大小
        HttpURLConnection con = null;
        FileOutputStream fos = null;

        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.connect();
            fileLength = con.getContentLength();
            Log.d(logTag, "fileLength:" + fileLength);
            // Blocks the download when three times the value from getSdFreeSize is below the size
            // in MB. For example, 10485760 bytes gives 10.0 MB; a value of 3 gives 9 < 10, so it
            // is blocked. When the server sends no length, getContentLength returns -1, the right
            // side is negative, and the check never blocks.
            if ((HttpUtils.getSdFreeSize() * 3L) < (1.0f * fileLength / 1024 / 1024)) {// SD剩余容量的3倍仍小于文件大小(MB)时不进行下载
                Message message = new Message();
                message.what = NO_SD_FREESIZE;
                handler.sendMessage(message);
                return downloadFlag;
            }
            int progress = 0;// 已下载的字节数
            InputStream is = con.getInputStream();
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[4096];
            int len = -1;
            // Copies in 4096-byte chunks until end of stream. Progress is the percentage of
            // fileLength: 2048 of 8192 bytes gives 25.
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                if (!downloadCancelled ){    
                fos.write(buffer, 0, len);
                progress = progress + len;
                Message message = new Message();
                message.what = DOWNLOADING;
                Bundle bundle = new Bundle();
                bundle.putInt("mainProgress",
                        (int) (progress / (double) fileLength * 100));
                bundle.putString("info", fileName);
                message.setData(bundle);
                handler.sendMessage(message);
                }else{
                    break;
                }
            }
            fos.flush();
            if (file.exists()){
                // When the flag ended the loop, the partial file is deleted. Because onPostExecute
                // then finds no file, nothing is opened.
                if (downloadCancelled){
                    file.delete();
                }
                downloadFlag = true;
                return downloadFlag;
            }else{
                return downloadFlag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return downloadFlag;
        } finally {
            // The connection is disconnected and the output stream closed on every exit path,
            // including the early returns above.
            if (con != null) {
                con.disconnect();
                con = null;
            }
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 顶部按钮
     * @param view
     */
    public void doBtnAction(View view){
        // Dispatches on the id of the clicked view. The back button mirrors onKeyDown: it cancels
        // the download, leaves fullscreen first, then steps back in WebView history. It finishes
        // the activity only when there is no history left.
        switch (view.getId()) {
        case R.id.aw_ll_back:
            cancelDownload();
            if (customView == null) {
                if (webView == null || !webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                }
            }else{
                chromeClient.onHideCustomView();
            }
            break;
        // Finishes at once, while iv_aw_close asks for confirmation first. onDestroy cancels any
        // download in both cases.
        case R.id.aw_ll_close :
            finish();
            break;
        case R.id.iv_aw_refresh:
            if (webView != null) {
                webView.reload(); // 刷新界面
            }
            break;
        case R.id.iv_aw_close:
            // 退出模块提示框
            new AlertDialog.Builder(this)
                    .setTitle(R.string.prompt)
                    .setMessage(getString(R.string.exit_webview_alarm))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WebViewActivity.this.finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            break;
        default:
            break;
        }
    }
    
    /**
     * Exposed to page scripts under the name myjsAndroid, so a page that calls
     * myjsAndroid.jsFunction() closes this activity. The call arrives on a WebView background
     * thread.
     */
    @JavascriptInterface     
    public void jsFunction() {  
      System.out.println("js调用了jsFunction方法");  
      finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is used by every file chooser in MyChromeClient. A cancelled pick or missing data
        // yields null, which still answers the pending callback. Both callbacks are then cleared,
        // so a later result cannot reach a stale one.
        if (requestCode == 1) {
            if (uploadMessage != null) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    String path = HttpUtils.getPathFromUri(this, result);
                    Uri uri = Uri.fromFile(new File(path));
                    uploadMessage.onReceiveValue(uri);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
            if (uploadMessageAboveL != null) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    String path = HttpUtils.getPathFromUri(this, result);
                    Uri uri = Uri.fromFile(new File(path));
                    uploadMessageAboveL.onReceiveValue(new Uri[] { uri });
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
            uploadMessage = null;
            uploadMessageAboveL = null;
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled") 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String nowUrl = this.getIntent().getStringExtra("url");
        // After recreation the last finished page wins. Bundle.getString returns the default when
        // the saved value is null, so the intent URL is used if no page had finished.
        if (savedInstanceState != null) {
            nowUrl = savedInstanceState.getString("nowUrl", nowUrl);
        }
        rootLayout = (RelativeLayout)this.findViewById(R.id.aw_root);
        webContainer = (LinearLayout)this.findViewById(R.id.wv_aw_ll);
        webView = (WebViewNoZoomControls)this.findViewById(R.id.wv_aw_webview);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_aw_progressBar);
        webSettings = webView.getSettings();
        //启用支持javascript  
        webSettings.setJavaScriptEnabled(true);  
        // Registers this activity as the JavaScript bridge; only methods marked
        // @JavascriptInterface, here jsFunction, are callable from the page.
        webView.addJavascriptInterface(this, "myjsAndroid");  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false  
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);  
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true); //使得当前屏幕自适应
        // Kept in a field so the back key and back button can call onHideCustomView directly.
        chromeClient = new MyChromeClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the URL for onSaveInstanceState, then injects a script that calls play()
                // on every video and audio element on the page.
                currentUrl = url;
                super.onPageFinished(view, url);
                // 自动播放页面中的视频和音频
                webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); if(videos!=null){for(var i=0;i<videos.length;i++){videos[i].play();}} var audios = document.getElementsByTagName('audio'); if(audios!=null){for(var i=0;i<audios.length;i++){audios[i].play();}}})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Always returns true, so the WebView never handles a link itself. Every link is
               // loaded in this same WebView, except URLs containing "114so", which are dropped
               // silently.
               if(url.contains("114so")){
                   // 含114so的链接不加载
               }else{
                   view.loadUrl(url);
               }
               return true;
            }
        });
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // HttpUtils.resolveUrl turns the extra or saved value into the URL that is loaded.
        webView.loadUrl(HttpUtils.resolveUrl(nowUrl));
        
    }
    
    /**
     * Receives every download the WebView starts. It works out a target path, opens an existing
     * copy directly, and otherwise starts a new DownLoadAsyncTask.
     */
    class MyWebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  
            Log.i("--78", "url:"+url);
            Log.i("--78", "userAgent:"+userAgent);
            Log.i("--78", "contentDisposition:"+contentDisposition);
            Log.i("--78", "mimetype:"+mimetype);
            Log.i("--78", "contentLength:"+contentLength);
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                handler.sendEmptyMessage(NO_SD);// sdcard不存在
            }else{
                // Reads the value after "resId" by skipping six characters for "resId=", up to the
                // next '&'. For example, "…?resId=42&t=1" gives "42", and "…?resId=42" gives "42"
                // from the end of the string.
                String resId ="";
                if(!TextUtils.isEmpty(url)){
                    int index = url.indexOf("resId");
                    if(index >= 0){
                        int endIndex = url.indexOf("&", index);
                        if(endIndex >= 0){
                            resId = url.substring(index+6,endIndex);
                        }else if(endIndex == -1){
                            resId = url.substring(index+6);
                        }
                    }
                }
                // Skips nine characters for "filename=", up to the next ';', then strips quotes
                // and spaces. For example, attachment; filename="a.pdf" gives a.pdf and extension
                // pdf. A name with no dot leaves the extension empty.
                String fileName = "";
                if(!TextUtils.isEmpty(contentDisposition)){
                    int index = contentDisposition.indexOf("filename");
                    if(index >= 0){//可考虑filename*
                        int endIndex = contentDisposition.indexOf(";", index);
                        if(endIndex >= 0){
                            fileName = contentDisposition.substring(index+9,endIndex);
                        }else if(endIndex == -1){
                            fileName = contentDisposition.substring(index+9);
                        }
                        fileName = fileName.replace("\"", "").trim();
                    }
                }
                String extension ="";
                if(!TextUtils.isEmpty(fileName)){
                    int index = fileName.lastIndexOf(".");
                    if(index >= 0){
                        extension = fileName.substring(index+1);
                    }
                }
                // The path needs all three parts, so a link missing resId, a filename or an
                // extension shows a toast and does not download.
                if(TextUtils.isEmpty(resId) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(extension)){
                    Toast.makeText(WebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                String baseDir = AppPaths.fileDir+File.separator;
                String restorePath = baseDir+resId+File.separator+fileName;
                // Canonical paths resolve "..", so a resId or filename that leads outside
                // AppPaths.fileDir is refused with the same toast.
                if (!isInsideFolder(new File(baseDir), new File(restorePath))) {
                    Toast.makeText(WebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An existing file at the path is treated as already downloaded and opened
                // directly.
                boolean isExist =(new File(restorePath)).exists();
                if (isExist){
                    openFile(restorePath, extension);
                }else{
                    // Stops any running task first. The flag is reset after that call because
                    // cancelDownload sets it to true, which would stop the new task's copy loop at
                    // once.
                    cancelDownload();
                    downloadCancelled = false;
                    downLoadTask = new DownLoadAsyncTask(url, restorePath, fileName, extension) ;
                    downLoadTask.execute();
                }
            }
        }  
    } 
    
    /**
     * Appends a separator to the base before the prefix test. Without it, a base of /a/files would
     * also match /a/files2/x.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    
    // 设置回退  
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Returns true when the back key was used for WebView history or for leaving fullscreen.
        // Otherwise super handles it, which normally finishes the activity. Every back press
        // cancels a running download, even when it only steps back a page.
        boolean ret = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            cancelDownload();
            if (customView == null) {
                if (webView == null || !webView.canGoBack()) {  
                    ret = super.onKeyDown(keyCode, event);
                } else {  
                    webView.goBack(); // goBack()表示返回WebView的上一页面  
                }
            }else{
                chromeClient.onHideCustomView();
            }
        }else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;  
    }  
    
    @Override
    public void onDestroy() {
        Log.i("--78", "执行onDestroy");
        // Cancels the download before the WebView is destroyed, so the task no longer delivers its
        // result and opens no file for a closed screen.
        cancelDownload();
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("--78", "执行onSaveInstanceState");
        // Saves the last finished URL for onCreate and stops any download. The task does not
        // survive recreation, and the user must start it again.
        outState.putString("nowUrl", currentUrl);
        cancelDownload();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("--78", "执行onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.i("--78", "执行onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.i("--78", "执行onStop");
        if (webView != null) {
            // Asks the WebView to release memory whenever the activity leaves the screen.
            webView.freeMemory();
        }
        super.onStop();
    }

    /**
     * Handles page progress, titles, fullscreen video and file choosers for the WebView.
     * Fullscreen works by swapping the WebView out of webContainer and placing the page's view in
     * rootLayout.
     */
    public class MyChromeClient extends WebChromeClient {  
   
        /**隐藏全屏的View*/  
        public void onHideCustomView() {  
            // Reverses onShowCustomView by putting the WebView back into its container. It then
            // tells the page that fullscreen ended, and does nothing when no custom view is
            // showing.
            if (customView != null) {  
                rootLayout.removeView(customView);  
                customView = null;  
                webContainer.addView(webView);
                customViewCallback.onCustomViewHidden();  
            }  
        }  
         
        /**从这个函数中我们可以拿到当前的加载进度*/  
        public void onProgressChanged(WebView view, int newProgress) {  
            super.onProgressChanged(view, newProgress);  
           
            // The bar is visible only between 1 and 99. It is hidden at 0 and when loading reaches
            // 100.
            if(newProgress>0&&newProgress<100){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress); 
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }  
           
       
        /**返回当前网页的title*/  
        public void onReceivedTitle(WebView view, String title) {  
            setTitle(title);// 设置标题
            super.onReceivedTitle(view, title);  
        }  
           
       
        /**显示全屏*/  
        public void onShowCustomView(View view, CustomViewCallback callback) {  
           
            // Only one fullscreen view is allowed. A second request while one is showing is
            // refused at once through its own callback.
            if (customView != null) {  
                callback.onCustomViewHidden();  
            } else {  
                webContainer.removeView(webView);  
                rootLayout.addView(view);  
                customView = view;      
                customViewCallback = callback;  
            }   
        }  
        
        /**
         * This and the next two overloads are not overrides, and they all store the single-Uri
         * callback. Each opens a chooser for any openable content type under request code 1, and
         * acceptType and capture are ignored.
         */
        public void openFileChooser(ValueCallback uploadMsg) {
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
        }

        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.i("--78", "执行onShowFileChooser");
            uploadMessageAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
            return true;
        }
    }
}

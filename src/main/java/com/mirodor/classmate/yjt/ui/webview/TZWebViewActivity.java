/*
 * Hosts a notification web page in a WebView and bridges it to native controls, file pickers and
 * attachment downloads. The page's script calls jsFunctionIsShowBtn to set three flags, and
 * onPageFinished reads them to show at most one of the add, publish and delete buttons. Page
 * downloads go through MyWebViewDownLoadListener, which builds a local path and either opens a
 * cached copy or starts DownLoadAsyncTask. That task reports to the UI through handler messages
 * and opens the file when it finishes. The session and the current URLs are saved in
 * onSaveInstanceState and read back in onCreate.
 */
package com.mirodor.classmate.yjt.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.PublishTzActivity;
import com.mirodor.classmate.yjt.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TZWebViewActivity extends Activity {
	
	private static final String TAG = "YJT-" + TZWebViewActivity.class.getSimpleName();
	private WebViewNoZoomControls webView;
	private ProgressBar progressBar;
	private WebSettings webSettings;

	private String url;
	/**
	 * Pending single-Uri callback from an openFileChooser overload; onActivityResult answers it
	 * and then clears it.
	 */
	private ValueCallback fileCallback;
	/**
	 * Pending Uri-array callback from onShowFileChooser; cleared together with fileCallback after
	 * each result.
	 */
	private ValueCallback fileCallbackLollipop;

	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	private RelativeLayout rootLayout = null;
	private LinearLayout webContainer = null;
	private WebChromeClient chromeClient = null;

	LinearLayout addTzButton = null;	//添加通知按钮
	LinearLayout publishButton = null;	//发布通知按钮
	LinearLayout deleteButton = null;	//删除通知按钮
	/**
	 * Written by jsFunctionIsShowBtn and read only in onPageFinished, so a change shows up when
	 * the next page load finishes.
	 */
	boolean showAddButton = true;
	boolean showPublishButton = false;
	boolean showDeleteButton = false;
	
	/**
	 * URL passed to the most recent onPageStarted; the back handlers treat a value containing the
	 * entry-page marker as the first page and finish instead of going back.
	 */
	String startedUrl;
	String currentUrl;
	private MyBroadcastReceiver broadcastReceiver;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--78","执行onCreate");
		super.onCreate(savedInstanceState);
		
		// The session must be restored before any page loads, because the same key is written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			//从保存的状态中恢复登录用户数据
			SessionManager user = (SessionManager) savedInstanceState.getSerializable("UserInfo");
			if (user != null) {
				SessionManager.getInstance().restore(user);
			}
		}
		
		setContentView(R.layout.activity_tz_webview);
		url = getIntent().getStringExtra("url");
		// getString with a default falls back to the intent URL when no page had finished before
		// the state was saved, since currentUrl was still null.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("nowUrl", url);
			startedUrl = savedInstanceState.getString("nowUrlStarted");
		}
		
		rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
		addTzButton = (LinearLayout) findViewById(R.id.aw_ll_add_tz);
		publishButton = (LinearLayout) findViewById(R.id.aw_ll_fabu_tz);
		deleteButton = (LinearLayout) findViewById(R.id.aw_ll_shangchu_tz);
		webContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
		
		webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		// Exposes the @JavascriptInterface methods of this activity (jsFunction and
		// jsFunctionIsShowBtn) to page script under this name.
		webView.addJavascriptInterface(this, "myjsAndroid");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()
		webSettings.setPluginState(WebSettings.PluginState.ON);// 启用插件
		webSettings.setAllowFileAccess(true);// 支持访问文件
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 

		webSettings.setPluginState(WebSettings.PluginState.ON); 
		webSettings.setLoadWithOverviewMode(true);

		chromeClient = new MyChromeClient();
		// 判断是否加载完成，加载完成后相应的调用
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("显示时间2：" + System.currentTimeMillis());
				// 不记录查询参数，避免令牌写入日志
				int queryIndex = url.indexOf('?');
				Log.i("**88**", queryIndex >= 0 ? url.substring(0, queryIndex) : url);
				// Saved as nowUrl so a recreated activity reopens the last finished page rather
				// than the start URL.
				currentUrl = url;
				super.onPageFinished(view, url);

				//仅有一个按钮可显示，优先判断添加按钮，然后是发布按钮，最后删除
				if(showAddButton) {
					addTzButton.setVisibility(View.VISIBLE);
					publishButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				} else if (showPublishButton) {
					addTzButton.setVisibility(View.GONE);
					publishButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
				} else if (showDeleteButton) {
					addTzButton.setVisibility(View.GONE);
					publishButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					addTzButton.setVisibility(View.GONE);
					publishButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				startedUrl = url;
				super.onPageStarted(view, url, favicon);
			}
			
			// 链接中含有114so时不加载，页面停在原页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.contains("114so")) {
					view.loadUrl(url);
				}
				// Returning true always keeps navigation inside this WebView; URLs containing the
				// marker are neither loaded here nor handed to another app.
				return true;
			}
		});	
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(url);
		
		broadcastReceiver = new MyBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy; each broadcast with this action reloads the
		// starting page so a newly added notification appears.
		IntentFilter intentFilter = new IntentFilter("com.mirodor.classmate.yjt.PublishTzActivity.addTzSuccess");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads url, the intent or restored URL, not currentUrl, so the user returns to the
			// starting page.
			if (webView != null && !TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is shared by every chooser launch below, so one branch serves both the
		// old and the Lollipop callback.
		if (requestCode == 1) {
			if (null != fileCallback) {
				// A cancelled pick or a missing intent gives null, and the callback is still
				// answered with null so the page is not left waiting.
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				if (result != null) {
					// The picked content Uri is turned into a file path by HttpUtils and wrapped
					// again as a file Uri before it is passed to the page.
					String path = HttpUtils.getPathFromUri(this, intent.getData());
					Uri uri = Uri.fromFile(new File(path));
					fileCallback.onReceiveValue(uri);
				} else {
					fileCallback.onReceiveValue(null);
				}
			}
			if (null != fileCallbackLollipop) {
				Uri result = intent == null || resultCode != RESULT_OK ? null
							: intent.getData();
				if (result != null) {
					String path = HttpUtils.getPathFromUri(this, intent.getData());
					Uri uri = Uri.fromFile(new File(path));
					fileCallbackLollipop.onReceiveValue(new Uri[]{uri});
				} else {
					fileCallbackLollipop.onReceiveValue(null);
				}
			}
			// Both callbacks are cleared after any result so the next chooser request starts with
			// no stale callback.
			fileCallback = null;
			fileCallbackLollipop = null;
		}
	}

	public class MyChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Both 0 and 100 hide the bar, so it shows only while a load is in progress.
			if (newProgress > 0 && newProgress < 100) {// 显示进度条
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {// 隐藏进度条
				progressBar.setVisibility(View.GONE);
			}
		}

		// 显示网页标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view may be shown at a time; a second request is ended at once
			// through its own callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The WebView is taken out of its container while the custom view covers the root
			// layout; onHideCustomView puts it back.
			webContainer.removeView(webView);
			rootLayout.addView(view);
			customView = view;
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}
			// Order matters: the custom view is removed and customView cleared before the WebView
			// is re-added and the page's callback is told it was hidden.
			rootLayout.removeView(customView);
			customView = null;
			webContainer.addView(webView);
			customViewCallback.onCustomViewHidden();
		}

		// For Android 3.0+
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Log.i("--78","执行openFileChooser");
			// Each chooser variant stores its callback first, because onActivityResult reads it
			// when the picker returns with request code 1.
			fileCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		// For Android 3.0+
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			Log.i("--78","执行openFileChooser");
			fileCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		// For Android 4.1
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			Log.i("--78","执行openFileChooser");
			fileCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		// For Android 5.0+
		@Override
		@SuppressLint("NewApi") 
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			Log.i("--78","执行onShowFileChooser");
			// Returning true tells the WebView that this activity will answer filePathCallback
			// later, from onActivityResult.
			fileCallbackLollipop = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
			return true;
		}
	}

	class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("--78", "url:" + url);
			Log.i("--78","userAgent:"+userAgent);
			Log.i("--78","contentDisposition:"+contentDisposition);
			Log.i("--78","mimetype:"+mimetype);
			Log.i("--78","contentLength:"+contentLength);
			boolean isSuccess = true;
			// A missing storage card only marks failure and posts a toast; later checks skip their
			// own toast when isSuccess is already false.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				handler.sendEmptyMessage(NO_SD);
				isSuccess = false;
			}
			String resId = "";
			if (!TextUtils.isEmpty(url)) {
				// The resId value begins 6 characters after the match, skipping the name and its
				// equals sign; for "get?resId=42&t=1" this gives "42", and with no following
				// ampersand it runs to the end.
				int resIdIndex = url.indexOf("resId");
				if (resIdIndex >= 0) {
					int resIdEndIndex = url.indexOf("&", resIdIndex);
					if (resIdEndIndex >= 0) {
						resId = url.substring(resIdIndex + 6, resIdEndIndex);
					} else if (resIdEndIndex == -1) {
						resId = url.substring(resIdIndex + 6);
					}
				}
			}
			String fileName = "";
			if (!TextUtils.isEmpty(contentDisposition)) {
				int index = contentDisposition.indexOf("filename");
				if (index >= 0) {
					int endIndex = contentDisposition.indexOf(";", index);
					if (endIndex >= 0) {
						// The value begins 9 characters after "filename", skipping the equals
						// sign; "attachment; filename=\"a.pdf\"" yields "\"a.pdf\"", and the
						// quotes are stripped below to give a.pdf.
						fileName = contentDisposition.substring(index + 9, endIndex);
					} else if (endIndex == -1) {
						fileName = contentDisposition.substring(index + 9);
					}
					fileName = fileName.replace("\"", "").trim();
				}
			}
			String ext = "";
			if (!TextUtils.isEmpty(fileName)) {
				// The extension is the text after the last dot, so "report.v2.pdf" gives "pdf"; a
				// name with no dot leaves ext empty and the download is refused.
				int lastIndex = fileName.lastIndexOf(".");
				if (lastIndex >= 0) {
					ext = fileName.substring(lastIndex + 1);
				}
			}
			if (isSuccess && (TextUtils.isEmpty(resId) || TextUtils.isEmpty(fileName)
					|| TextUtils.isEmpty(ext))) {
				isSuccess = false;
				Toast.makeText(TZWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
			}
			
			// Files are stored per resource id, as fileDir/42/a.pdf, so a second download of the
			// same resource reuses the stored file.
			String restorePath = AppPaths.fileDir + File.separator + resId + File.separator + fileName;
			// resId and fileName come from the server, so the path is checked to still lie under
			// fileDir after canonicalisation.
			if (isSuccess && !isInsideDir(AppPaths.fileDir + File.separator, restorePath)) {
				isSuccess = false;
				Toast.makeText(TZWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
			}
			
			if (isSuccess) {
				// An existing file is opened directly and no request is made.
				boolean restoreIsExist = (new File(restorePath)).exists();
				if (restoreIsExist) {
					openFile(restorePath, ext);
				} else {
					// Any running task is cancelled first, and the shared downloadCancelled flag
					// is reset afterwards; without the reset the new task's read loop would stop
					// at once.
					cancelDownload();
					downloadCancelled = false;
					downloadTask = new DownLoadAsyncTask(url, restorePath, fileName, ext);
					downloadTask.execute();
				}
			}
		}
	}
	/**
	 * Both paths are made canonical, which resolves ".." segments; with base /d/files/ and path
	 * /d/files/42/../../x the target becomes /d/x and is rejected.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			// The length check rejects a target equal to the directory itself, so only a path
			// strictly inside it passes.
			return target.startsWith(base) && target.length() > base.length();
		} catch (IOException e) {
			return false;
		}
	}

	private DownLoadAsyncTask downloadTask;
	/**
	 * Read by the read loop in downloadFile and set by cancelDownload, so a running download stops
	 * copying after the next chunk.
	 */
	private boolean downloadCancelled;
	public static final int DOWN_LOAD_START = 1;
	public static final int DOWNLOADING = 2;
	public static final int DOWN_LOAD_SUCCESS = 3;
	public static final int DOWN_LOAD_FAILED = 4;
	public static final int NO_SD_FREESIZE = 5;
	public static final int NO_SD = 6;
	/**
	 * Created on the thread that constructs the activity, so messages posted from
	 * DownLoadAsyncTask are handled on the UI thread where dialogs and toasts may be shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case DOWN_LOAD_START:
				// The dialog is built once and reused; Back while it shows cancels the download
				// and dismisses it, since the dialog itself is not cancelable.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(TZWebViewActivity.this);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										cancelDownload();
										dialog.dismiss();
										return true;
									}
									return false;
								}
							});
				}
				// Checking isFinishing avoids showing a dialog on an activity that is being
				// closed.
				if (!progressDialog.isShowing() && !isFinishing()) {
					progressDialog.setMessage("正在下载文件");
					progressDialog.show();
				}
				break;
			case DOWNLOADING:
				// Progress messages are sent for every chunk but are ignored here; the spinner
				// dialog shows no percentage.
				break;
			case DOWN_LOAD_SUCCESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case DOWN_LOAD_FAILED:
				Toast.makeText(TZWebViewActivity.this, "下载文件失败", Toast.LENGTH_SHORT)
						.show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case NO_SD_FREESIZE:
				Toast.makeText(TZWebViewActivity.this, "sdcard容量不足", Toast.LENGTH_SHORT).show();
				break;
			case NO_SD:
				Toast.makeText(TZWebViewActivity.this, "sdcard不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private class DownLoadAsyncTask extends
			AsyncTask<Void, Integer, Void> {

		private String loadUrl;
		private String restorePath;
		private String fileName;
		private String extension;

		public DownLoadAsyncTask(String loadUrl, String restorePath,
				String fileName, String extension) {
			this.loadUrl = loadUrl;
			this.restorePath = restorePath;
			this.fileName = fileName;
			this.extension = extension;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// When the task is cancelled before it starts, doInBackground does nothing and returns
			// null.
			if (!isCancelled()) {
				handler.sendEmptyMessage(DOWN_LOAD_START);
				if (downloadFile(loadUrl, restorePath, fileName)) {
					String info = fileName + getString(R.string.load_done);
					Message message = new Message();
					message.what = DOWN_LOAD_SUCCESS;
					Bundle data = new Bundle();
					data.putString("info", info);
					message.setData(data);
					handler.sendMessage(message);
				} else {
					// A failed download removes the partial file, because an existing file at
					// restorePath would later be opened as a finished copy.
					File file = new File(restorePath);
					if (file.exists()) {
						file.delete();
					}
					String info = fileName + getString(R.string.load_failed);
					Message message = new Message();
					message.what = DOWN_LOAD_FAILED;
					Bundle data = new Bundle();
					data.putString("info", info);
					message.setData(data);
					handler.sendMessage(message);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The file is opened only if the task was not cancelled and the file is still on disk;
			// a cancelled download deletes it in downloadFile.
			if (!isCancelled() && new File(restorePath).exists()) {
				openFile(restorePath, extension);
			}
		}
	}

	ProgressDialog progressDialog;

	final void cancelDownload() {
		// Only a RUNNING task is cancelled, so calling this when nothing is downloading, or after
		// the task has finished, has no effect.
		if (downloadTask != null
				&& downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadCancelled = true;
			downloadTask.cancel(true);
		}
	}
	
	private void openFile(String filePath, String extension) {
		Intent intent = FileOpenIntents.getOpenFileIntent(filePath, extension);
		// A null intent means FileOpenIntents has no viewer mapping for this extension, and the
		// user gets the unsupported-format toast.
		if (null != intent) {
			try {
				// 跳转到查看器
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TZWebViewActivity.this,
						getString(R.string.open_failed), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(TZWebViewActivity.this,
					getString(R.string.not_support_now), Toast.LENGTH_SHORT)
					.show(); // 该附件格式查看器还没提供
		}
	}
	
	private boolean downloadFile(String loadUrl, String restorePath,
			String fileName) {
		// Storage is checked again here because it may have been removed between the listener
		// check and the background run.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File localFile = new File(restorePath);
			File localPath = localFile.getParentFile(); // 获取文件父路径
			if (!localPath.exists()) {
				// Creates the fileDir/resId directory on first download of that resource.
				localPath.mkdirs();
			}
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			int readLen = 0;
			InputStream inputStream = null;
			try {
				URL url = new URL(loadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.connect();
				int fileLength = conn.getContentLength();
				Log.d(TAG, "fileLength:" + fileLength);
				long sdcardFreeSize = HttpUtils.getSdFreeSize();
				// Bytes are converted to megabytes; for 10485760 bytes fileSizeMb is 10.0, and the
				// download is refused only when three times the value from getSdFreeSize is below
				// that.
				float fileSizeMb = (1.0f) * fileLength / 1024 / 1024;
				if (sdcardFreeSize * 3L < fileSizeMb) {
					Message message = new Message();
					message.what = NO_SD_FREESIZE; 
					handler.sendMessage(message); 
					return false;
				}
				inputStream = conn.getInputStream();
				fos = new FileOutputStream(localFile);
				byte[] buffer = new byte[4096];
				int total = 0;
				// The cancel flag is checked after each 4096-byte read, so cancelling stops the
				// copy within one chunk.
				while ((readLen = inputStream.read(buffer, 0, buffer.length)) != -1
						&& !downloadCancelled) {
					fos.write(buffer, 0, readLen);
					total += readLen;
					Message message = new Message();
					message.what = DOWNLOADING;
					Bundle bundle = new Bundle();
					// Percent of the announced length; 2048 bytes read of 8192 gives 25.
					int progress = (int) ((total / (fileLength * 1.0)) * 100);
					bundle.putInt("mainProgress", progress);
					bundle.putString("info", fileName);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				fos.flush();
				// On cancel the file is deleted but true is still returned; onPostExecute then
				// skips opening because the task is cancelled and the file is gone.
				if (localFile.exists()) {
					if (downloadCancelled) {
						localFile.delete();
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// The connection and output stream are released on every path, including the
				// low-space early return.
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			handler.sendEmptyMessage(NO_SD);
			return false;
		}
	}
	
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.aw_ll_back:
			cancelDownload();
			// An open custom view is closed first; only without one does back move through WebView
			// history or finish.
			if (customView == null) {
				if (webView != null && webView.canGoBack()) {
					// On the entry page the back button closes the activity instead of going back
					// through history.
					if (!TextUtils.isEmpty(startedUrl) && startedUrl.contains("yjteachernotification?tokenId=")) {	//刚进入此网页
						finish();
					} else {
						webView.goBack();
					}
				} else {
					finish();
				}
			} else {
				chromeClient.onHideCustomView();
			}
			break;
		case R.id.aw_ll_close:
			finish();
			break;
		case R.id.aw_ll_add_tz:
			// Clears the stored temporary images and the static selection so PublishTzActivity
			// opens with an empty draft.
			getSharedPreferences("myApp", MODE_PRIVATE).edit().remove("pref_temp_images").commit();
			PublishTzActivity.selectedImages.clear();
			Intent intent = new Intent(TZWebViewActivity.this, PublishTzActivity.class);
			startActivity(intent);
			break;
		case R.id.aw_ll_fabu_tz:
			if (webView != null) {
				// Runs a function of the loaded page; the page must define doPublishNotification,
				// and the same holds for deleteNotification below.
				webView.loadUrl("javascript:doPublishNotification()");
			}
			break;
		case R.id.aw_ll_shangchu_tz:
			if (webView != null) {
				webView.loadUrl("javascript:deleteNotification()");
			}
			break;
		case R.id.iv_aw_refresh:
			if (webView != null) {
				webView.reload();
			}
			break;
		case R.id.iv_aw_close:
			// Closing from this button asks for confirmation first, unlike aw_ll_close, which
			// finishes at once.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt);
			builder.setMessage(getString(R.string.exit_webview_alarm));
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TZWebViewActivity.this.finish();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel2),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any running download is cancelled before back is handled, whatever the back press
			// ends up doing.
			cancelDownload();
			if (customView == null) {
				if (webView != null && webView.canGoBack()) {
					boolean isNeedDispatch;
					// Passing the key to super on the entry page lets the default back handling
					// close the activity.
					if (!TextUtils.isEmpty(startedUrl) && startedUrl.contains("yjteachernotification?tokenId=")) {	//刚进入此网页
						isNeedDispatch = super.onKeyDown(keyCode, event);
					} else {
						webView.goBack();
						isNeedDispatch = true;
					}
					return isNeedDispatch;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				chromeClient.onHideCustomView();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// 提供给JS的必须添加
	@JavascriptInterface
	public void jsFunction() {
		System.out.println("js调用了jsFunction方法");
		// Lets the page close this activity from script.
		finish();
	}

	@JavascriptInterface
	public void jsFunctionIsShowBtn(boolean isShowAddBtn, boolean isShowPublishBtn, boolean isShowDeleteBtn) {
		System.out.println("js调用了jsFunctionIsShowDeleteBtn方法");
		// Only records the flags; the buttons change when onPageFinished next runs, and the
		// priority is add, then publish, then delete.
		showAddButton = isShowAddBtn;
		showPublishButton = isShowPublishBtn;
		showDeleteButton = isShowDeleteBtn;
		System.out.println("显示时间1：" + System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		Log.i("--78","执行onDestroy");
		// 取消下载，清除缓存并销毁WebView
		cancelDownload();
		unregisterReceiver(broadcastReceiver);
		if (webView != null) {
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
		}
        super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("--78","执行onRestoreInstanceState");
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	protected void onResume() {
		Log.i("--78","执行onResume");
		super.onResume();
	}
	
	@Override  
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("--78","执行onSaveInstanceState");
		// Stored so onCreate can restore the login session when the activity is recreated,
		// together with the URLs needed to reopen the same page.
		outState.putSerializable("UserInfo",SessionManager.getInstance());
		outState.putString("nowUrl", currentUrl);
		outState.putString("nowUrlStarted", startedUrl);
		// A download in progress is cancelled whenever state is saved, so none survives the
		// activity being recreated.
		cancelDownload();
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		Log.i("--78","执行onStop");
		if(webView != null){
			// Asks the WebView to release memory when the activity is no longer visible.
			webView.freeMemory();
		}
		super.onStop();
	}
}

/*
 * Downloads an APK from a URL given in the start intent on a background thread, saving it under a
 * fixed folder on external storage and showing progress in a custom notification. The download
 * thread posts numbered messages to MyHandler on the looper of the thread that ran onStartCommand,
 * and the handler updates the notification, shows failure text and stops the service. Percent,
 * rate, pause flag and notification are shared between the thread, the handler and the binder
 * through fields. Bound clients use DownloadBinder to pause or resume the copy loop, read progress
 * and rate, and dismiss the notification, while static flags report whether a download is running
 * or finished.
 */
package com.obrenia.yongpai.zhukun.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obrenia.yongpai.zhukun.Activity.settings.DownloadActivity;
import com.obrenia.yongpai.utils.FileUtils;
import com.pailian.qianxinan.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	/**
	 * 下载附件目录
	 */
	public static final String ROOT_FILE = "/qianxinan/apks";
	private File tempFile = null;
	private boolean cancelUpdate = false;
	public static final String Tag = "UpdateService";
	/**
	 * Last percent reported; written by the download thread and read by the handler and the
	 * binder.
	 */
	private int download_precent = 0;
	private double lastTime;
	private double downloadRate;
	private Notification notification;
	private RemoteViews views;
	private NotificationManager nm;
	/**
	 * The same id is used for every notify and cancel, so updates replace one notification.
	 */
	private int notificationId = 1234;
	private MyHandler myHandler;
	private DownloadBinder mBinder = new DownloadBinder();
	/**
	 * A double, so count / length in the copy loop is a floating-point division rather than an
	 * integer one.
	 */
	private double length;
	/**
	 * 是否暂停下载
	 */
	private boolean isStopDownload = false;
	/**
	 * Static, so other classes can check download state without binding.
	 */
	public static boolean IS_DOWN_LOADING = false;
	public static boolean HAS_FINISH_DOWNLOAD = false;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(Tag, "onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(Tag, "onStartCommand");
		// Without an intent there is no URL to fetch, so the service stops this start request and
		// asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.version_update);
		Intent intent1 = new Intent(this, DownloadActivity.class);
		intent1.putExtra("isDownload", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, 0);
		Notification.Builder mBuilder = new Notification.Builder(this).setContentTitle(getString(com.pl.base.R.string.app_name) + "更新")
				.setDefaults(Notification.DEFAULT_LIGHTS).setContentIntent(contentIntent)
				.setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis());
		
		// Android N and later take the custom view through setCustomContentView, HONEYCOMB up to M
		// through setContent; older versions get no custom view.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			mBuilder.setCustomContentView(views);
		}else{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				mBuilder.setContent(views);
			}
		}
		
		
		// build() exists from JELLY_BEAN on; between HONEYCOMB and JELLY_BEAN the older
		// getNotification() builds it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			notification = mBuilder.build();
		}else{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				notification = mBuilder.getNotification();
			}	
		}
		
		nm.notify(notificationId, notification);
		// Bound to the current thread's looper, so the worker thread's messages run here and can
		// touch the notification and show toasts.
		myHandler = new MyHandler(Looper.myLooper(), this);
		// 3: 下载进度
		Message msg = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(msg);
		// Baseline for the first rate measurement in the handler.
		lastTime = System.currentTimeMillis();
		// The intent must carry the "down_url" and "apk_name" extras.
		downFile(intent.getStringExtra("down_url"),intent.getStringExtra("apk_name"));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IS_DOWN_LOADING = false;
		Log.d(Tag, "onDestroy");
	}
	boolean has_suc;
	private void downFile(final String apkUrl, final String apk_name) {
		new Thread() {
			public void run() {
				try {
					IS_DOWN_LOADING = true;
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					// Read before opening the stream; it is the divisor for every progress
					// percentage.
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
								ROOT_FILE);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							 // has_suc records whether the folder was created.
							 has_suc = rootFile.mkdirs();
						}
						tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ROOT_FILE + "/"
								+ apk_name+".apk");
						// Compares canonical paths, so an apk_name whose ".." segments resolve
						// outside the folder ends the download as a failure message 4.
						if (!isInsideDir(tempFile, rootFile)) {
							is.close();
							conn.disconnect();
							throw new IOException("apk_name outside of download directory");
						}
						// Removes an earlier copy so old bytes are not left behind.
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream in = new BufferedInputStream(is);
						FileOutputStream out = null;
						BufferedOutputStream bufOut = null;
						try {
							out = new FileOutputStream(tempFile);
							bufOut = new BufferedOutputStream(out);
							byte[] by = new byte[1024];
							long count = 0;
							int len = 0;
							// Copies in 1 KB chunks until the stream ends or cancelUpdate is set.
							while ((len = in.read(by)) != -1 && !cancelUpdate) {
								bufOut.write(by, 0, len);
								count += len;
								// For example, 524288 of 1048576 bytes gives 0.5 * 100 = 50.
								int progress = (int) (count / length * 100);
								// Only posts when the percent has risen by at least one point,
								// keeping progress messages to about one per percent.
								if (progress - download_precent >= 1) {
									download_precent = progress;
									Message msg = myHandler.obtainMessage(3, progress);
									myHandler.sendMessage(msg);
								}
								// Pausing holds the thread here, checking every 100 ms; lastTime
								// is refreshed so the paused time does not lower the next rate.
								while (isStopDownload) {
									Thread.sleep(100);
									lastTime = (double) System.currentTimeMillis();
								}
							}
							bufOut.flush();
							bufOut.close();
							out.flush();
							out.close();
							is.close();
							in.close();
							conn.disconnect();
						} finally {
							FileUtils.closeQuietly(bufOut);
							FileUtils.closeQuietly(out);
							FileUtils.closeQuietly(in);
							conn.disconnect();
						}
					}
					// On cancel the partial file is deleted instead of reporting completion.
					if (!cancelUpdate) {
						// 2: 下载完成
						Message msg = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(msg);
					} else {
						tempFile.delete();
					}
				} catch (HttpRetryException e) {
					// 4: 下载失败
					Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					// Every failure type ends with the same message 4 and text, so the handler
					// removes the notification and stops the service.
					Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Appends a separator before the prefix test, so a sibling such as /x/apks2/a.apk does not
	 * count as inside /x/apks.
	 */
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * 安装APK文件
	 * 
	 * @param context
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		// Opens the APK with its package MIME type through ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is
		// needed because the caller may be a non-activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		nm.cancel(notificationId);
	}

	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 4:
					// Failure: removes the notification, shows the text, clears the running flag
					// and stops the service.
					nm.cancel(notificationId);
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					IS_DOWN_LOADING = false;
					UpdateService.this.stopSelf();
					break;
				case 3:
					// 实例化当前时间
					long time = System.currentTimeMillis();
					// Rate in KB per second for one percent of the file: with length 2048000
					// bytes, l is 20 KB, and 0.5 s since the last message gives 40.
					double l = (length * 0.01) / 1024;
					downloadRate = l / ((time - lastTime) / 1000);
					lastTime = (double) time;
					views.setTextViewText(R.id.tv_Process, "已下载" + download_precent+"%");
					views.setProgressBar(R.id.ProgressBar,100 , download_precent, false);
					// Reassigns the updated RemoteViews so the next notify redraws the text and
					// bar.
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 2:
					// Completion marks 100% and sets the static finished flag before stopping the
					// service.
					download_precent = 100;
					HAS_FINISH_DOWNLOAD = true;
					UpdateService.this.stopSelf();
					break;
				case 0:
					// Shows msg.obj as a toast and leaves the download state as it is.
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	}

	public class DownloadBinder extends Binder {

		/**
		 * 恢复下载
		 */
		public void resumeDownload() {
			// Resume and pause only flip isStopDownload, which the copy loop's pause wait checks
			// every 100 ms.
			Log.d(Tag, "resumeDownload");
			isStopDownload = false;
		}

		/**
		 * 暂停下载
		 */
		public void pauseDownload() {
			Log.d(Tag, "pauseDownload");
			isStopDownload = true;
		}

		/**
		 * 获取下载的百分比
		 * 
		 * @return
		 */
		public int getProcess() {
			return download_precent;
		}

		/**
		 * 下载的速度
		 * 
		 * @return
		 */
		public double getDownRate() {
			// NaN and infinite values are returned as they are, since their text has no decimal
			// point to cut at.
			if (Double.isNaN(downloadRate) || Double.isInfinite(downloadRate)) {
				return downloadRate;
			}
			String s = String.valueOf(downloadRate);
			// Keeps one decimal by cutting the text, not by rounding: 40.567 becomes "40.5", so
			// 40.5.
			s = s.substring(0, s.indexOf(".") + 2);
			return Double.valueOf(s);
		}

		/**
		 * 消下载消息栏的Notification
		 */
		public void dismissNotification() {
			// nm is null until onStartCommand has run.
			if (nm!=null) {
				nm.cancel(notificationId);
			}
		}
	}
}

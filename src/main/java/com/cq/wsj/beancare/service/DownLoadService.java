/*
 * Downloads the file named by the intent's "url" extra to the root of external storage, showing
 * progress in a notification the user cannot clear. When the download finishes it cancels that
 * notification, opens the file as an Android package install and stops itself. On failure the
 * notification shows a red error message and can then be dismissed, and the service stops.
 */
package com.cq.wsj.beancare.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.utils.FileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownLoadService extends BaseService {
	
	/**
	 * All notify and cancel calls use this one id, so each update replaces the same notification.
	 */
	private final int notifactionId = 1000;
	
	private RemoteViews notificationView;
	private NotificationManager notificationManager;
	private String fileName;  
	private final String SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator;  
	private Notification notification;
	private Intent installIntent;
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("url");
		fileName = url.substring(url.lastIndexOf("/"), url.length());
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationView = new RemoteViews(getPackageName(), R.layout.view_notification_download);
		notification.icon = R.drawable.icon;
		notificationView.setImageViewResource(R.id.notification_icon, R.drawable.icon);
		notification.contentView = notificationView;
		File f = new File(SAVE_PATH + fileName);
		// Any file left at this path is deleted before the new download starts.
		if (f.exists()) {
			f.delete();
		}
		HttpUtils http = new HttpUtils();
		http.download(url, SAVE_PATH + fileName, true, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// context, not from an activity.
				notificationManager.cancel(notifactionId);
				installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(new File(SAVE_PATH + fileName)), "application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				stopSelf();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// total is the bar's max and current its progress. Both are cast to int, as
				// setProgressBar requires.
				notificationView.setProgressBar(R.id.download_progress, (int)total, (int)current, false);
				notificationView.setTextViewText(R.id.download_totalsize, FileUtil.formatFileSize(total));
				notificationView.setTextViewText(R.id.download_msg, "下载中...");
				notification.flags = Notification.FLAG_NO_CLEAR;
				notificationManager.notify(notifactionId, notification);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The bar is reset and then hidden, so only the red failure text is left.
				// FLAG_AUTO_CANCEL lets the user dismiss the notification.
				notificationView.setProgressBar(R.id.download_progress, 0, 100, false);
				notificationView.setTextViewText(R.id.download_totalsize, "");
				notificationView.setTextViewText(R.id.download_msg, "安装包下载失败");
				notificationView.setTextColor(R.id.download_msg, 0xffff0000);
				notificationView.setViewVisibility(R.id.download_progress, View.GONE);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notifactionId, notification);
				stopSelf();
			}
		});
		// redelivered after the process is killed, so the download starts again with its url
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Left empty because this service never sends requests through baseHandler.
	 */
	@Override
	protected void readMessage(Message msg) {
		
	}
}

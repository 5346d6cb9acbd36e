/*
 * Downloads a question database file from a URL into the app's databases directory while a dialog
 * shows progress. showDownloadDialog stores the context and URL, builds the dialog and starts a
 * worker thread running mdownDbRunnable. The worker writes to a .tmp file, renames it over the
 * target on success, and reports through mHandler with codes 0 (no path), 1 (progress), 2 (done)
 * and 3 (failure). progress, interceptFlag and the dialog are shared between the worker and the
 * handler's thread.
 */
package com.priterex.android.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.persistence.provider.QuestionProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TestQuestion {
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog downloadDialog;
	private boolean interceptFlag = false;
	private int progress;	
	private String updateMsg = "";
	private String dbUrl = "";
	private Thread downLoadThread;
	private String savePath = "";
	private String dbFilePath = "";
	
	/**
	 * Built with the no-argument Handler, so messages run on the looper of the thread that created
	 * this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载",3000).show();
				break;
			case 1:
				mProgress.setProgress(progress);
				break;
			case 2:
				downloadDialog.dismiss();
				QuestionProvider.getQuestionProvider().resetConnection();
				break;		
			case 3:
				downloadDialog.dismiss();
				// The caller stored the new ver_code before the download; forgetting it offers the
				// bank again next time.
				mContext.getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE)
						.edit().remove("ver_code").commit();
				Toast.makeText(mContext, "题库下载失败，请检查网络连接", 3000).show();
				break;
			}
		};
	};

	private Runnable mdownDbRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String[] strings = dbUrl.split("/");
				// The file name is the last URL path segment, so a URL ending in
				// /files/question.db saves to question.db.
				String dbName = strings[strings.length - 1];
				// A path is only chosen when external storage is mounted; otherwise dbFilePath
				// stays empty and code 0 ends the run.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					savePath = mContext.getDatabasePath(dbName).getParent() + "/";
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					dbFilePath = savePath + dbName;
				}
				if (dbFilePath == null || dbFilePath == "") 
				{
					mHandler.sendEmptyMessage(0);
					return;
				}
				File ApkFile = new File(dbFilePath);
				File tmpFile = new File(dbFilePath + ".tmp");
				tmpFile.delete(); // a newer bank replaces the one there once fully downloaded
				// Reached only if the old temp file is gone; when delete failed, the else branch
				// closes the dialog without downloading.
				if (!tmpFile.exists()) 
				{
					FileOutputStream fos = new FileOutputStream(tmpFile);
					URL url = new URL(dbUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					int count = 0;
					byte buf[] = new byte[1024];
					boolean finished = false;
					// Stops at end of stream, when read returns a non-positive count, or after the
					// chunk in which Cancel set interceptFlag. A cancelled run leaves finished
					// false, so nothing is renamed and no message follows.
					do {
						int numread = is.read(buf);
						count += numread;
						// Percentage of the reported content length, e.g. 512 of 2048 bytes gives
						// 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(1);
						if (numread <= 0) 
						{
							finished = true;
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);
					fos.close();
					is.close();
					if (finished) {
						// The existing database is only replaced after a complete download; a
						// failed rename is reported as code 3.
						if (tmpFile.renameTo(ApkFile)) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}
				} 
				else
				{
					downloadDialog.dismiss();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure removes the partial temp file before reporting code 3.
				new File(dbFilePath + ".tmp").delete();
				mHandler.sendEmptyMessage(3);
			}
		}
	};
	
	public void showDownloadDialog(Context context, String url) {
		mContext = context;
		dbUrl = url;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载题库");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.question_downloader, null);
		mProgress = (ProgressBar) v.findViewById(R.id.pro_question);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Setting interceptFlag stops the worker's loop. The fixed name question.db is
				// then removed from the databases directory, whatever name the URL gave.
				interceptFlag = true;
				File f = mContext.getDatabasePath("question.db");
				if(f.exists()) f.delete();
			}
		});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownDbRunnable);
		downLoadThread.start();
	}
}

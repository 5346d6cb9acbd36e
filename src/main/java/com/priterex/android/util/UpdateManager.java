/*
 * Decides from an Update description whether a newer build exists, asks the user, then downloads
 * the package to external storage and hands it to the system installer. checkAppUpdate stores the
 * context and update that the later dialogs and DownloadTask read, so it must run first. The flow
 * is: check, notice dialog, download dialog with progress, then install or a failure toast. One
 * instance is shared through getUpdateManager. A cancel flag set by the download dialog is read by
 * the task on its background thread and again when the task finishes.
 */
package com.priterex.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.model.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compares the server's version with the installed one, offers the newer one and downloads and
 * installs it.
 */
public class UpdateManager {

	private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.ZSCG/Update/";

	/**
	 * Created by the first getUpdateManager call and returned on every later one.
	 */
	private static UpdateManager updateManager;

	/** Whether the last check found a newer version. */
	public boolean isUpdate = false;

	private Context mContext;
	private Update mUpdate;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * Set by the download dialog's cancel button and cleared when a download starts. The task
	 * checks it after each buffer read and once more in onPostExecute.
	 */
	private boolean interceptFlag = false;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * Offers update when its version code is above the installed one; otherwise, when isShowMsg,
	 * says the app is up to date.
	 */
	public void checkAppUpdate(Context context, boolean isShowMsg, Update update) {
		mContext = context;
		mUpdate = update;
		// Compares integer version codes only. A server code of 12 against an installed 11 offers
		// the update; 11 against 11 does not. If the installed code cannot be read it counts as 0,
		// so any positive server code offers an update.
		isUpdate = update.getVersionCode() > getCurrentVersionCode(context);
		if (isUpdate) {
			showNoticeDialog();
		} else if (isShowMsg) {
			Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_LONG).show();
		}
	}

	private int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + mUpdate.getVersionName());
		builder.setMessage(mUpdate.getUpdateLog());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		mDownloadDialog = builder.create();
		// Touching outside does not dismiss the dialog, so only the cancel button ends a download
		// early.
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		// Cleared before the task starts, so a cancel from an earlier download does not stop this
		// one at once.
		interceptFlag = false;
		new DownloadTask().execute(mUpdate.getDownloadUrl());
	}

	/**
	 * Downloads the package; the result is the file, or null when it failed or was cancelled.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			String apkUrl = params[0];
			File dir = new File(SAVE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name carries the version name, so downloading the same version again
			// overwrites the same file.
			File apkFile = new File(dir, "ZSCG_" + mUpdate.getVersionName() + ".apk");
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				// Is -1 when the server sends no length; then no progress is published and the bar
				// stays where it is.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// The loop ends when read returns -1 at end of stream.
				while ((numread = is.read(buf)) > 0) {
					// Checked only after a read returns, so a cancel takes effect at the next
					// buffer; the partial file is then removed.
					if (interceptFlag) {
						apkFile.delete();
						return null;
					}
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// Percent done, truncated to an int: 512000 of 1024000 bytes gives 50.
						publishProgress((int) (((float) count / length) * 100));
					}
				}
				return apkFile;
			} catch (IOException e) {
				e.printStackTrace();
				// A failed download leaves no partial file. The null result makes onPostExecute
				// show the failure toast.
				apkFile.delete();
				return null;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
			mProgressText.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(File apkFile) {
			// After a cancel, the cancel button has already dismissed the dialog, so nothing more
			// is shown.
			if (interceptFlag) {
				return;
			}
			mDownloadDialog.dismiss();
			if (apkFile == null) {
				Toast.makeText(mContext, "新版本下载失败，请稍后重试", Toast.LENGTH_LONG).show();
				return;
			}
			installApk(apkFile);
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The stored context need not be an activity, and starting an activity from a non-activity
		// context requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

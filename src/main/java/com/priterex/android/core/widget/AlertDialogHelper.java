/*
 * Abstract base for a two-button confirmation dialog. A subclass passes title and message string
 * resource ids and implements positiveEvent, which runs when the positive button is pressed. The
 * negative button only closes the dialog.
 */
package com.priterex.android.core.widget;

import com.priterex.android.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 助手基类
 */
public abstract class AlertDialogHelper {
	
	/**
	 * Per instance, so each helper's own title and message apply to its dialog.
	 */
	private int mTitle;
	
	private int mMessage;
	
	public AlertDialogHelper(int title, int message) {
		mTitle = title;
		mMessage = message;
	}
	
	/**
	 * Builds a new dialog on each call but does not show it; the caller must call show.
	 */
	public Dialog createDialog(Context context) { 
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(mTitle) 
			.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.dialog_positive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							positiveEvent();
						}
					}).setMessage(mMessage).create();
		return dialog; 
	} 
	
	/**
	 * 点击确定的处理事件
	 */
	 public abstract void positiveEvent();
}

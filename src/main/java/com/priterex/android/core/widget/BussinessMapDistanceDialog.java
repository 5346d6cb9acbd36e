/*
 * A dialog with the app's oncard dialog style that shows bussiness_map_distance_dialog near the
 * top of the screen. It does not dim what lies behind it, and a touch outside closes it.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.priterex.android.R;
import com.priterex.android.core.util.DateUtils;

public class BussinessMapDistanceDialog extends Dialog {

	private WindowManager.LayoutParams lp;
	
	public BussinessMapDistanceDialog(Context context) {
		super(context, R.style.oncard_dialog_style);
		setContentView(R.layout.bussiness_map_distance_dialog);

		// 顶部弹出提示框
		int dialogHeight = DateUtils.dip2px(context,  90);
		
		setCanceledOnTouchOutside(true);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		// With Gravity.TOP, lp.y is measured down from the top edge. Here it is the value
		// DateUtils.dip2px returns for 90.
		lp.y = dialogHeight;
		this.getWindow().setAttributes(lp);
	}

}

/*
 * Builds a dialog anchored to the top of the screen, offset 90 dp down, with no background dim and
 * 95% opacity. Touching outside it closes it.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.priterex.android.R;
import com.priterex.android.core.util.DateUtils;

public class VioSearchSelectDialog extends Dialog{

	private WindowManager.LayoutParams lp;
	
	public VioSearchSelectDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.popup_window_vio_search_select);
		// Converts 90 dp to pixels for the current screen density so the offset is the same
		// physical size on every device.
		int y = DateUtils.dip2px(context, 90);
		setCanceledOnTouchOutside(true);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;// 居上
		lp.dimAmount = 0f;// 背景灰度
		lp.alpha = 0.95F;// 透明度
		lp.y = y;
		this.getWindow().setAttributes(lp);
	}
}

/*
 * The same top-anchored, undimmed dialog as the distance dialog, but showing
 * bussiness_map_type_dialog. A touch outside closes it.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.priterex.android.R;
import com.priterex.android.core.util.DateUtils;

public class BussinessMapTypeDialog extends Dialog {

	private WindowManager.LayoutParams lp;
	
	public BussinessMapTypeDialog(Context context) {
		super(context, R.style.oncard_dialog_style);
		setContentView(R.layout.bussiness_map_type_dialog);
		
		int dialogHeight = DateUtils.dip2px(context,  90);
		
		setCanceledOnTouchOutside(true);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		// With Gravity.TOP, lp.y is measured down from the top edge, using the DateUtils.dip2px
		// result for 90.
		lp.y = dialogHeight;
		this.getWindow().setAttributes(lp);
	}
	
}

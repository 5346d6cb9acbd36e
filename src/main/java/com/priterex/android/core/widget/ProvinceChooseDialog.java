/*
 * Shows the city-choice layout as a full-width dialog pinned to the top of the window, 50 dp down,
 * with no dimming; a touch outside closes it.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.priterex.android.R;
import com.priterex.android.core.util.DateUtils;

public class ProvinceChooseDialog extends Dialog {

	private WindowManager.LayoutParams lp;

	public ProvinceChooseDialog(Context context) {
		super(context, R.style.NoAnimationDialog);

		setContentView(R.layout.citychooselayout);

		int heightTitle = DateUtils.dip2px(context, 50f);
		this.setCanceledOnTouchOutside(true);

		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// With TOP gravity, y is the offset from the top edge, here converted from dp to pixels.
		lp.y = heightTitle;

		this.getWindow().setAttributes(lp);
	}
}

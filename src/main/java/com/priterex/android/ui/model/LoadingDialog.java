/*
 * Builds a modal loading dialog. It inflates the loading layout, starts the spinner animation on
 * its image, sets the message, and wraps the layout in a Dialog using the customlog style. The
 * caller gets the dialog back unshown and has to show and dismiss it.
 */
package com.priterex.android.ui.model;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {

		
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the layout parameters from the XML root are not applied; the
		// parameters are given later in setContentView.
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.customlog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// FILL_PARENT on both axes makes the content fill the dialog window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

}

/*
 * Draws nine dots in a centred square and colours a dot as selected when its digit occurs anywhere
 * in the stored string. Order and links are not drawn, so "012" and "210" look the same.
 */
package com.priterex.android.lock.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 picture of a pattern (a string of point numbers 0-8, as LocusPassWordView gives it).
 */
public class LocusPassWordViewMin extends View {

	private static final int COLOR_NORMAL = Color.rgb(0xB0, 0xB0, 0xB0);
	private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int DEFAULT_SIDE_DP = 48;

	private String password = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordViewMin(Context context) {
		super(context);
	}

	public LocusPassWordViewMin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocusPassWordViewMin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows password's points picked.
	 */
	public void drawPic(String password) {
		// Null is treated as no dots picked.
		this.password = password == null ? "" : password;
		invalidate();
	}

	/**
	 * Shows no point picked.
	 */
	public void clearPassword() {
		password = "";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 48dp converted to pixels, for example 96px at density 2. resolveSize lets an exact or
		// smaller parent limit win.
		int side = (int) (DEFAULT_SIDE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float side = Math.min(getWidth(), getHeight());
		float cell = side / 3;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		// Geometry is recomputed on each draw from the current size, since this view keeps no
		// layout state.
		float radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			// Character.forDigit gives '0' to '8'; any other characters in the string light
			// nothing.
			paint.setColor(password.indexOf(Character.forDigit(i, 10)) >= 0 ? COLOR_SELECTED : COLOR_NORMAL);
			canvas.drawCircle(left + cell * (i % 3) + cell / 2, top + cell * (i / 3) + cell / 2, radius, paint);
		}
	}
}

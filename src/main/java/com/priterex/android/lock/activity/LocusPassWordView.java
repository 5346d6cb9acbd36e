/*
 * Turns a drag over nine dots into a digit string. onSizeChanged lays out the dot centres,
 * onTouchEvent collects the dots the finger passes into selected, and onDraw paints links and dots
 * from that list. On lift the finished string goes to the listener. verifyPassword and
 * resetPassWord compare or store patterns under a key read from the app's default preferences, so
 * that key must be set before either is used.
 */
package com.priterex.android.lock.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad. A pattern is the string of the touched points' numbers (0-8, row by row)
 * in touch order; lifting the finger hands it to the OnCompleteListener. The pattern of the user
 * logged in is kept in the preferences file named after this class, under his ID number (sfzmhm).
 */
public class LocusPassWordView extends View {

	public static final String PREFS_NAME = "com.priterex.android.lock.activity.LocusPassWordView";

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private static final int COLOR_NORMAL = Color.rgb(0xB0, 0xB0, 0xB0);
	private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);

	/**
	 * Dot centres, indexed row*3+column. Filled by onSizeChanged; radius stays zero until then.
	 */
	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float radius;
	/**
	 * Dot indices in touch order. addPointAt keeps them distinct, so a pattern has at most nine
	 * digits.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * True from ACTION_DOWN until UP or CANCEL. It gates MOVE handling and the line to the finger.
	 */
	private boolean tracking = false;
	private float fingerX;
	private float fingerY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mCompleteListener;

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.mCompleteListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows width unless it is given exactly, so a wrap_content height yields a
		// square pad; for example, a width of 600 gives 600x600.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid fills a centred square of the shorter side. Example: w=600, h=900 gives side
		// 600, cell 200, left 0, top 150, radius 50, and dot 4 is centred at (300, 450).
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(radius / 4);
		paint.setColor(COLOR_SELECTED);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(pointX[a], pointY[a], pointX[b], pointY[b], paint);
		}
		if (tracking && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX[last], pointY[last], fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(pointX[i], pointY[i], radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX[i], pointY[i], radius / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		// getAction is not masked, so multi-touch pointer actions carry index bits, match no case
		// and are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch discards the previous pattern.
			selected.clear();
			tracking = true;
			addPointAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				addPointAt(fingerX, fingerY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				// The lift point can still add a dot. The listener hears only when at least one
				// dot was hit, and the dots stay lit after lift until clearPassword or the next
				// touch.
				addPointAt(fingerX, fingerY);
				tracking = false;
				if (!selected.isEmpty() && mCompleteListener != null) {
					mCompleteListener.onComplete(getPattern());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			selected.clear();
			break;
		default:
			break;
		}
		// Redraws on every event. Returning true keeps this view receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	/**
	 * Circles of radius cell/4 with centres a cell apart never overlap, so at most one dot
	 * matches. Only the current point is tested, so a fast move can skip a dot lying between two
	 * events.
	 */
	private void addPointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	private String getPattern() {
		StringBuilder sb = new StringBuilder();
		// Each index is one digit; for example, the top row then the centre gives "0124".
		for (int i : selected) {
			sb.append(i);
		}
		return sb.toString();
	}

	/**
	 * Wipes the drawn pattern off the pad.
	 */
	public void clearPassword() {
		selected.clear();
		tracking = false;
		invalidate();
	}

	/**
	 * Whether password is the pattern kept for the user logged in.
	 */
	public boolean verifyPassword(String password) {
		// A pattern never stored reads as the empty default and matches nothing, not even an empty
		// password.
		String stored = getPrefs().getString(getUserKey(), "");
		return stored.length() > 0 && stored.equals(password);
	}

	/**
	 * Keeps password as the pattern of the user logged in.
	 */
	public void resetPassWord(String password) {
		SharedPreferences.Editor editor = getPrefs().edit();
		// Overwrites any pattern stored under this key; commit writes at once and its result is
		// ignored.
		editor.putString(getUserKey(), password);
		editor.commit();
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The key is read on every call, so changing the user in the default preferences changes whose
	 * pattern is checked or stored.
	 */
	private String getUserKey() {
		return getContext().getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE)
				.getString("sfzmhm", "");
	}
}

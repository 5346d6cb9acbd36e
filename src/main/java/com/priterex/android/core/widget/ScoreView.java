/*
 * Draws an animated dial gauge: a grey background arc, a green progress arc, 13 tick marks
 * labelled 0 to 12, two screw bitmaps and a rotating pointer bitmap. onSizeChanged computes the
 * centre, the arc rectangle and the tick radius that every draw helper reads. setScore turns a
 * score into MAX_DEGREE, 20 degrees per point short of 12. Each onDraw then moves the progress
 * sweep and the pointer angle forward together by INC_DEGREE and schedules another frame until the
 * sweep reaches MAX_DEGREE.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.priterex.android.R;
import com.priterex.android.core.util.DateUtils;

public class ScoreView extends View {

	/**
	 * Step size calcScore uses to move mIncScoreValue toward mCurrentScoreValue on each draw.
	 */
	private final float Score_VALUE_INC = 2f;

	private Paint mArcPaint;
	private Paint mArcBGPaint;
	private Paint mTextPaint;
	private Paint mLinePaint;
	private Paint mDrawablePaint;
	private Paint.FontMetrics mFontMetrics;

	private Bitmap mPointBitmap;
	private Bitmap mScrewBitmap;
	private Bitmap mCenterCircleBitmap;
	private int mPointBitmapWidth;
	private int mPointBitmapHeight;
	private int mFontWidth;
	private int mFontHeight;
	private int mScrewBitmapWidth;
	private int mScrewBitmapHeight;
	private int mCenterCircleBitmapWidth;
	private int mCenterCircleBitmapHeight;

	private RectF mOval;

	private float mCenterX;
	private float mCenterY;

	/**
	 * Radius where the ticks' inner ends and the labels sit; it is set only in onSizeChanged.
	 */
	private float CIRCLE_X_RADIUS;

	private int mScore = 0;

	private float mSweep = 0;

	private int mScoreMax = 200;
	private int mThreshold = 100;
	/**
	 * calcScore moves this value toward mCurrentScoreValue: 2 becomes 4 on the first draw and then
	 * stays at 4.
	 */
	private int mIncScoreValue = 2;
	private int mCurrentScoreValue = 4;

	private float mScoreArcWidth = 30.0f;
	private float mScoreTextSize = 28f;
	/**
	 * Degrees added to both the progress sweep and the pointer angle on each animation frame.
	 */
	private int INC_DEGREE = 2;
	/**
	 * Start angle of the pointer: the bitmap points up, and 240 degrees clockwise from up is the
	 * arc's start at screen angle 150.
	 */
	private int mPointDegree = 240;

	private int mProgressDegree = 150;
	private int mProgressCurentDegree = 0;

	/**
	 * Sweep at which the animation stops; setScore overwrites it, and the default of 120 equals
	 * six points.
	 */
	private int MAX_DEGREE = 120;

	private void setMaxDegree(int degree) {
		this.MAX_DEGREE = degree;
	}

	/**
	 * Score "9" gives (12 - 9) * 20 = 60 degrees, score "12" gives 0 and score "0" gives 240, the
	 * full scale; non-numeric text throws NumberFormatException.
	 */
	public void setScore(String score) {
		int scoreValue = Integer.parseInt(score);
		int remainingPoints = 12 - scoreValue;
		int degree = remainingPoints * 20;
		setMaxDegree(degree);
	}

	/**
	 * Only the stroke width and the stored value change here; mOval and CIRCLE_X_RADIUS keep the
	 * old inset until the next onSizeChanged.
	 */
	public void setArcWidth(Context context, int width) {
		mScoreArcWidth = DateUtils.dip2px(context, width);
		mArcPaint.setStrokeWidth(mScoreArcWidth + 8);
		mArcBGPaint.setStrokeWidth(mScoreArcWidth + 8);
	}

	/**
	 * mFontHeight has to be recomputed here because the label offsets in drawLine depend on the
	 * current text size.
	 */
	public void setScoreTextSize(Context context, int size) {
		mScoreTextSize = DateUtils.dip2px(context, size);
		mTextPaint.setTextSize(mScoreTextSize);
		mFontMetrics = mTextPaint.getFontMetrics();
		mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);
	}

	/**
	 * init and initPaint run here, so the setters and onDraw can rely on the bitmaps and paints
	 * existing.
	 */
	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initPaint();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("onSizeChanged w", w + "");
		Log.i("onSizeChanged h", h + "");
		mCenterX = w * 0.5f;
		mCenterY = h * 0.5f;
		// Builds a square of side h centred horizontally and inset by the arc width; for w=600,
		// h=400 and width 30 it is (130, 30, 470, 370), radius 170.
		mOval = new RectF((w - h) / 2 + mScoreArcWidth, mScoreArcWidth,
				(h + w) / 2 - mScoreArcWidth, h - mScoreArcWidth);
		// With the same numbers, (400 - 60) / 2 - 15 = 155, so the ticks run from radius 185 in to
		// 155.
		CIRCLE_X_RADIUS = (h - mScoreArcWidth * 2) / 2f - (mScoreArcWidth / 2f);
	}

	public void initPaint() {
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mScoreArcWidth + 8);
		mArcPaint.setColor(0xDD66FF33);

		// 设置虚化效果
		BlurMaskFilter mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.INNER);
		mArcPaint.setMaskFilter(mBlur);

		mArcBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcBGPaint.setStyle(Paint.Style.STROKE);
		mArcBGPaint.setStrokeWidth(mScoreArcWidth + 8);
		mArcBGPaint.setColor(0xFF777777);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mScoreTextSize);
		mFontMetrics = mTextPaint.getFontMetrics();
		// Ascent is negative, so this sum is the descent minus the ascent's size, usually a
		// negative number.
		mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);

		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setAlpha(180);
		mLinePaint.setStrokeWidth(3.0f);
		mLinePaint.setAntiAlias(true);

		mDrawablePaint = new Paint();
		mDrawablePaint.setAntiAlias(true);

		BlurMaskFilter mBGBlur = new BlurMaskFilter(8,
				BlurMaskFilter.Blur.INNER);
		mArcBGPaint.setMaskFilter(mBGBlur);
	}

	/**
	 * The pointer, screw and centre-circle bitmaps are decoded once, and their sizes are cached
	 * for centring them in onDraw.
	 */
	private void init() {
		mPointBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.zhizhen);
		mScrewBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.luosi);
		mCenterCircleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.yuanquan);
		mPointBitmapHeight = mPointBitmap.getHeight();
		mPointBitmapWidth = mPointBitmap.getWidth();
		mScrewBitmapHeight = mScrewBitmap.getHeight();
		mScrewBitmapWidth = mScrewBitmap.getWidth();
		mCenterCircleBitmapHeight = mCenterCircleBitmap.getHeight();
		mCenterCircleBitmapWidth = mCenterCircleBitmap.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画布抗锯齿,位图抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

		// The order sets the layering: background arc, then progress arc, then ticks and labels,
		// then screws, with the pointer drawn last on top.
		drawScoreBgLay(canvas);
		drawScoreOverLay(canvas);
		drawLine(canvas);
		drawScrew(canvas);

		calcScore();

		// Translation and rotation apply only to the pointer; restore keeps them off the next
		// frame's arcs.
		canvas.save();
		canvas.translate(mCenterX, mCenterY);

		// Keeps the angle within range as it grows each frame; subtracting 360 gives the same
		// rotation.
		if (mPointDegree > 360) {
			mPointDegree = mPointDegree - 360;
		}
		canvas.rotate(mPointDegree);

		// The pointer is drawn pointing up from the origin and reaches 10 pixels below the centre,
		// with the centre circle drawn over its base.
		canvas.drawBitmap(mPointBitmap, -mPointBitmapWidth / 2,
				-mPointBitmapHeight + 10, mDrawablePaint);
		canvas.drawBitmap(mCenterCircleBitmap, -mCenterCircleBitmapWidth / 2,
				-mCenterCircleBitmapHeight / 2, mDrawablePaint);

		canvas.restore();

		// The sweep only grows: at 2 degrees every 40 ms, a MAX_DEGREE of 60 takes 30 frames,
		// about 1.2 s.
		if (mProgressCurentDegree < MAX_DEGREE) {
			mPointDegree = mPointDegree + INC_DEGREE;
			mProgressCurentDegree = mProgressCurentDegree + INC_DEGREE;
			postInvalidateDelayed(40);
		}
	}

	private void drawScoreBgLay(Canvas canvas) {
		// Spans screen angles 147 to 393, 3 degrees beyond each end of the 240-degree progress
		// range.
		canvas.drawArc(mOval, 147f, 246f, false, mArcBGPaint);
	}

	private void drawScoreOverLay(Canvas canvas) {
		// Starts at 150, the lower-left tick where the label 0 sits, and sweeps
		// mProgressCurentDegree clockwise.
		canvas.drawArc(mOval, 150f, mProgressCurentDegree, false, mArcPaint);
	}

	private void drawScrew(Canvas canvas) {
		// Two screws sit half the tick radius left and right of the centre, each nudged 5 pixels
		// inward.
		canvas.drawBitmap(
				mScrewBitmap,
				mCenterX - mScrewBitmapWidth / 2 - (CIRCLE_X_RADIUS / 2f) + 5,
				mCenterY - mScrewBitmapHeight / 2, mDrawablePaint);
		canvas.drawBitmap(
				mScrewBitmap,
				mCenterX - mScrewBitmapWidth / 2 + (CIRCLE_X_RADIUS / 2f) - 5,
				mCenterY - mScrewBitmapHeight / 2, mDrawablePaint);
	}

	public void drawLine(Canvas canvas) {
		// Java's remainder keeps the sign, so both -10 and 10 are tested; the ticks fall at -30,
		// -10, 10 and so on up to 210, 13 in all, 20 degrees apart.
		for (int i = -30; i < 211; i++) {
			if (i % 20 == 10 || i % 20 == -10) {
				// Subtracting cos and sin mirrors the angle: i=-30 lands below left of centre,
				// i=90 straight above, and i=210 below right.
				float startX = (float) (mCenterX - (CIRCLE_X_RADIUS + mScoreArcWidth)
						* Math.cos(Math.PI * i / 180));
				float startY = (float) (mCenterY - (CIRCLE_X_RADIUS + mScoreArcWidth)
						* Math.sin(Math.PI * i / 180));
				float endX = (float) (mCenterX - CIRCLE_X_RADIUS
						* Math.cos(Math.PI * i / 180));
				float endY = (float) (mCenterY - CIRCLE_X_RADIUS
						* Math.sin(Math.PI * i / 180));
				canvas.drawLine(startX, startY, endX, endY, mLinePaint);

				// Labels go every third tick (every 60 degrees), so each tick is one point; the
				// offsets nudge each label inside the arc.
				switch (i) {
				case -30:
					mFontWidth = (int) mTextPaint.measureText("0");
					canvas.drawText(
							"0",
							(float) (mCenterX
									+ mFontWidth / 2
									- CIRCLE_X_RADIUS
									* Math.cos(Math.PI * i / 180)),
							(float) (mCenterY
									- mFontHeight
									/ 2
									- CIRCLE_X_RADIUS
									* Math.sin(Math.PI * i / 180)),
							mTextPaint);
					break;
				case 30:
					canvas.drawText(
							"3",
							(float) (mCenterX - CIRCLE_X_RADIUS
									* Math.cos(Math.PI * i / 180)),
							(float) (mCenterY - mFontHeight - CIRCLE_X_RADIUS
									* Math.sin(Math.PI * i / 180)),
							mTextPaint);
					break;
				case 90:
					mFontWidth = (int) mTextPaint.measureText("6");
					canvas.drawText(
							"6",
							(float) (mCenterX
									- mFontWidth / 2
									- CIRCLE_X_RADIUS
									* Math.cos(Math.PI * i / 180)),
							(float) (mCenterY - mFontHeight + 5 - CIRCLE_X_RADIUS
									* Math.sin(Math.PI * i / 180)),
							mTextPaint);
					break;
				case 150:
					canvas.drawText(
							"9",
							(float) (mCenterX
									- mFontWidth
									- 3
									- CIRCLE_X_RADIUS
									* Math.cos(Math.PI * i / 180)),
							(float) (mCenterY
									- mFontHeight
									/ 2
									+ 8
									- CIRCLE_X_RADIUS
									* Math.sin(Math.PI * i / 180)),
							mTextPaint);
					break;
				case 210:
					mFontWidth = (int) mTextPaint.measureText("12");
					canvas.drawText(
							"12",
							(float) (mCenterX
									- mFontWidth
									- CIRCLE_X_RADIUS
									* Math.cos(Math.PI * i / 180)),
							(float) (mCenterY
									- mFontHeight
									/ 2
									- CIRCLE_X_RADIUS
									* Math.sin(Math.PI * i / 180)),
							mTextPaint);
					break;
				}
			}
		}
	}

	/**
	 * Moves mIncScoreValue by Score_VALUE_INC toward mCurrentScoreValue, clamped so it never
	 * passes it. Each call also invalidates the view.
	 */
	private void calcScore() {
		if (mIncScoreValue <= mCurrentScoreValue) {
			mIncScoreValue += Score_VALUE_INC;
			if (mIncScoreValue > mCurrentScoreValue) {
				mIncScoreValue = mCurrentScoreValue;
			}
			invalidate();
		} else if (mIncScoreValue > mCurrentScoreValue) {
			mIncScoreValue -= Score_VALUE_INC;
			if (mIncScoreValue < mCurrentScoreValue) {
				mIncScoreValue = mCurrentScoreValue;
			}
			invalidate();
		}
	}
}

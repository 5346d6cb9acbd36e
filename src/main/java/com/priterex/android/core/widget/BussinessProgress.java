/*
 * Draws a horizontal step indicator: a grey rounded track across the view, a green blurred bar
 * from the track's left end to the centre of the current step, and, for each label, an icon
 * centred on the track with the label beneath it. onSizeChanged records the size and builds the
 * track rectangle. onDraw then recomputes step spacing from the width and step count, and paints
 * track, bar and icons in that order so the icons sit on top. Steps whose index is below
 * mCurrentProgress get the ok bitmap and the rest get the normal one.
 */
package com.priterex.android.core.widget;

import com.priterex.android.R;

import android.content.Context;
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

public class BussinessProgress extends View {
	private int mFontHeight;
	private Paint.FontMetrics mFontMetrics;
	private float mFontWidth;
	private RectF mBackgroundRect;
	private Paint mBackgroundProgressPaint,mCurrentProgressPaint,mProgressDrawablePaint,mProgressTextPaint;
	private Bitmap mProgressIconOk,mProgressIconError,mProgressIconNormal;
	private float mWidth,mHeight;
	private float mCenterX,mCenterY;
	/**
	 * Thickness of both the grey track and the green bar, in pixels; both are centred vertically
	 * on half the view height.
	 */
	private float mProgressBackgroundHeight = 15;
	private float mProgressIconErrorHeight,mProgressIconOkHeight,mProgressIconNormalHeight;
	private float mProgressIconErrorWidth,mProgressIconOkWidth,mProgressIconNormalWidth;
	/**
	 * Insets the track from each side; step centres begin at mStart + mMargin, so with these
	 * defaults the first icon is centred at x = 30.
	 */
	private float mStart = 10;
	private float mMargin = 20;
	private float mIconBetween;
	private String[] mProgressArray = new String[]{"待审核","审核","制证","邮寄","办理",};
	private int mProgressCount = 5;
	/**
	 * Count of finished steps: indices 0 to mCurrentProgress - 1 get the ok icon, and the bar ends
	 * at the centre of step mCurrentProgress - 1.
	 */
	private int mCurrentProgress = 3;

	/**
	 * Inflation path from XML: keeps the default labels and current step 3.
	 */
	public BussinessProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initPaint();
	}
	
	/**
	 * This constructor also runs init() and initPaint(), so icons and paints are ready and the
	 * view is drawable, as with the (Context, AttributeSet) constructor.
	 */
	public BussinessProgress(Context context, AttributeSet attrs,String array[],int progress) {
		super(context, attrs);
		mProgressArray = array;
		mProgressCount = mProgressArray.length;
		mCurrentProgress = progress;
		init();
		initPaint();
		
	}

	private void init(){
		mProgressIconOk = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_step_ok);
		mProgressIconError = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_step_error);
		mProgressIconNormal = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_step_normal);
		
		mProgressIconErrorHeight = mProgressIconError.getHeight();
		mProgressIconOkHeight = mProgressIconOk.getHeight();
		mProgressIconNormalHeight = mProgressIconNormal.getHeight();
		
		mProgressIconErrorWidth = mProgressIconError.getWidth();
		mProgressIconOkWidth = mProgressIconOk.getWidth();
		mProgressIconNormalWidth =  mProgressIconNormal.getWidth();
	}
	
	private void initPaint() {
		mBackgroundProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundProgressPaint.setStyle(Paint.Style.FILL);
		mBackgroundProgressPaint.setStrokeWidth(20);
		mBackgroundProgressPaint.setColor(0xffcfcdcd);
		
		mCurrentProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurrentProgressPaint.setStyle(Paint.Style.FILL);
		mCurrentProgressPaint.setStrokeWidth(20);
		mCurrentProgressPaint.setColor(0xff4bcc25);
		// An inner blur of radius 8 softens the green bar only inside its edges, leaving its
		// outline where the rectangle puts it.
		BlurMaskFilter mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.INNER);
	     mCurrentProgressPaint.setMaskFilter(mBlur);
	    mProgressDrawablePaint = new Paint();
	    mProgressDrawablePaint.setAntiAlias(true);

	    mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mProgressTextPaint.setStyle(Paint.Style.FILL);
	    mProgressTextPaint.setColor(0xff445877);
	    mProgressTextPaint.setTextSize(18);
	    mFontMetrics = mProgressTextPaint.getFontMetrics();
	    // Ascent is negative and descent positive, so the sum is usually negative; subtracting it
	    // in drawProgressIcon pushes the text baseline below the icon. The cast truncates toward
	    // zero.
	    mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);
	}

	/**
	 * Neither setter redraws; changes appear on the next onDraw, so callers must invalidate the
	 * view themselves. The step count follows the new array's length.
	 */
	public void setProgressArray(String[] progressArray) {
		this.mProgressArray = progressArray;
		this.mProgressCount = mProgressArray.length;
	}

	public void setCurrentProgress(int currentProgress) {
		this.mCurrentProgress = currentProgress;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("onSizeChanged w", w + "");
		Log.i("onSizeChanged h", h + "");
		mCenterX = 0.5f * w;
		mCenterY = 0.5f * h;
		mWidth = w;
		mHeight = h;
		
		 // h / 2 is integer division, so an odd height rounds down; with h = 60 the track runs
		 // from y 22.5 to 37.5.
		 mBackgroundRect = new RectF(mStart, h / 2 - mProgressBackgroundHeight
                 / 2, w - mStart, h / 2 + mProgressBackgroundHeight / 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for every paint used on this canvas,
		// including the icon paint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
		// Usable width minus both margins and 20 more, split into count - 1 gaps. With width 500
		// and five steps: (500 - 40 - 20) / 4 = 110, giving centres at 30, 140, 250, 360 and 470.
		// There must be at least two steps, or the divisor is zero.
		mIconBetween = (mWidth - 2.0f * mMargin - 20) / (mProgressCount - 1);
		drawBackgroundProgressBar(canvas);
		drawCurrentProgressBar(canvas);
		drawProgressIcon(canvas);
	}

	private void drawBackgroundProgressBar(Canvas canvas) {
		canvas.drawRoundRect(mBackgroundRect, 10, 10, mBackgroundProgressPaint);
    }
	
	private void drawCurrentProgressBar(Canvas canvas) {
        // With mCurrentProgress 3 and spacing 110 the bar ends at 10 + 20 + 2 * 110 = 250, the
        // third step's centre.
        float rightPosition = mStart + mMargin + (mCurrentProgress - 1) * mIconBetween;
        RectF rect = new RectF(mStart, mHeight
                / 2.0f - mProgressBackgroundHeight / 2, rightPosition, mHeight / 2.0f + mProgressBackgroundHeight
                / 2.0f);
        canvas.drawRoundRect(rect, 5, 5, mCurrentProgressPaint);
    }
	
	 private void drawProgressIcon(Canvas canvas) {
	        // Iterates over the array itself, so the labels drawn always match the array even if
	        // mProgressCount differs.
	        for (int i = 0; i < mProgressArray.length; i++) {
	        	mFontWidth = mProgressTextPaint.measureText(mProgressArray[i]);
	        	// "left" holds the icon's top, "right" holds the icon's left edge
	        	float left,right,xText;
	            // i is zero-based while mCurrentProgress is a count, so progress 3 marks indices
	            // 0, 1 and 2 as done.
	            if (i < mCurrentProgress) {
	                left = mHeight / 2.0f - mProgressIconOkHeight / 2;
	                right = mStart + mMargin + i * mIconBetween - mProgressIconOkWidth / 2;
	                xText = mStart + mMargin + i * mIconBetween - mFontWidth / 2;
	                canvas.drawBitmap(mProgressIconOk, right, left, mProgressDrawablePaint);
	                // Baseline sits below the icon's bottom edge; for example, with ascent -17 and
	                // descent 5, mFontHeight is -12 and the text starts 17 pixels below the icon.
	                canvas.drawText(mProgressArray[i], xText, mHeight / 2.0f + mProgressIconOkHeight / 2 - mFontHeight + 5, mProgressTextPaint);
	            } else {
	                left = mHeight / 2.0f - mProgressIconNormalHeight / 2;
	                float normalLeft = mStart + mMargin + i * mIconBetween - mProgressIconNormalWidth / 2;
	                right = mStart + mMargin + i * mIconBetween - mProgressIconOkWidth / 2;
	                xText = mStart + mMargin + i * mIconBetween - mFontWidth / 2;
	                canvas.drawBitmap(mProgressIconNormal, right, left, mProgressDrawablePaint);
	                canvas.drawText(mProgressArray[i], xText, mHeight / 2.0f + mProgressIconNormalHeight / 2 - mFontHeight + 5, mProgressTextPaint);
	            }
	        }
	    }
}

/*
 * A custom view that draws a step indicator. It paints a grey rounded bar, a green bar filled up
 * to the current step, a row of numbered round icons, and a triangle under the current step. init
 * decodes the icon sizes, onSizeChanged supplies the view size, and onDraw works out the spacing
 * and then paints the background bar, the progress bar and the icons in that order, so the icons
 * sit on top. Vertically, the parts stack up from the bottom edge: triangle, then
 * mTriangleMarginTop, then the icon row. Both bars are centered on the middle of the icon row.
 */
package com.priterex.android.core.widget;

import com.priterex.android.R;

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

public class BussinessGuideProgress extends View {

	/**
	 * 边界，暂时设为零
	 */
	private float mMargin = 0;

	/**
	 * 开始点，暂时设为10
	 */
	private float mStart = 10;

	/**
	 * 进度条的宽度
	 */
	private float mWidth;

	/**
	 * 进度条的高度
	 */
	private float mHeight;

	/**
	 * 中心点X
	 */
	private float mCenterX;

	/**
	 * 中心点Y
	 */
	private float mCenterY;
	
	/**
	 * 进度条的高度，暂时设为15
	 */
	private float mProgressBackgroundHeight = 15;

	/**
	 * ▲ 图片及▲距离进度条的高度
	 */
	private float mTriangleMarginTop = 5;
	
	/**
	 * 进度的文字数组
	 */
	private String[] mProgressArray = { "1", "2", "3", "4", "5" };

	/**
	 * 文字(步骤)个数
	 */
	private int mProgressCount = 5;

	/**
	 * 当前进度，从1开始
	 */
	private int mCurrentProgress = 1;

	/**
	 * 背景画笔
	 */
	private Paint mBackgroundProgressPaint;

	/**
	 * 进度画笔
	 */
	private Paint mCurrentProgressPaint;

	/**
	 * 圆点画笔
	 */
	private Paint mProgressDrawablePaint;

	/**
	 * 文字画笔
	 */
	private Paint mProgressTextPaint;

	/**
	 * 进度条背景区域
	 */
	private RectF mBackgroundRect;

	/**
	 * ok圆点的宽高
	 */
	private float mProgressIconOkWidth, mProgressIconOkHeight;

	/**
	 * 正常圆点的宽高
	 */
	private float mProgressIconNormalWidth, mProgressIconNormalHeight;

	/**
	 * ▲的宽高
	 */
	private float mProgressIconTriangleWidth, mProgressIconTriangleHeight;

	/**
	 * 文字的宽高
	 */
	private float mFontWidth;
	private int mFontHeight;

	/**
	 * ok圆点图标
	 */
	private Bitmap mProgressIconOk;

	/**
	 * 正常圆点图标
	 */
	private Bitmap mProgressIconNormal;

	/**
	 * ▲图标
	 */
	private Bitmap mProgressIconTriangle;

	/**
	 * 文字Metrics
	 */
	private Paint.FontMetrics mFontMetrics;

	/**
	 * <p>进度条的构造器</p>
	 * @param context 上下文
	 * @param attrs
	 */
	public BussinessGuideProgress(Context context, AttributeSet attrs) {
		// init must run before any drawing, because onSizeChanged and onDraw read the icon sizes
		// it sets.
		super(context, attrs);
		init();
		initPaint();
	}

	/**
	 * <p>业务指引专用的进度条，范型为String</p>
	 * <p>当前进度 从 1 开始，例如1 2 3 4</p>
	 * @param context
	 * @param attrs
	 * @param progressArray
	 * @param current
	 */
	public BussinessGuideProgress(Context context, AttributeSet attrs,
			String[] progressArray, int current) {
		super(context, attrs);
		init();
		initPaint();
		// progressArray must not be null. Its length becomes the step count, which must match the
		// array length: the spacing uses the count, while the icon loop uses the array.
		mProgressArray = progressArray;
		mProgressCount = progressArray.length;
		mCurrentProgress = current;
	}

	/**
	 * <p>设置进度条数组</p>
	 * @param array
	 */
	public void setProgressArray(String[] array) {
		mProgressArray = array;
		mProgressCount = mProgressArray.length;
	}

	/**
	 * <p>设置当前进度</p>
	 * @param current
	 */
	public void setCurrentProgress(int current) {
		// Steps 1 to current are drawn as done, and the triangle marks step current. A value of 0
		// shows every step as normal; a value above the count shows all steps done with no
		// triangle. Nothing here requests a redraw, so the caller must call invalidate.
		mCurrentProgress = current;
	}

	/**
	 * <p>初始化</p>
	 */
	private void init() {
		// 绑定图片资源
		mProgressIconOk = BitmapFactory.decodeResource(getResources(),R.drawable.guide_step_done);
		mProgressIconNormal = BitmapFactory.decodeResource(getResources(),R.drawable.guide_step_normal);
		mProgressIconTriangle = BitmapFactory.decodeResource(getResources(),R.drawable.guide_step_triangle);

		// 获取图片宽高
		mProgressIconOkHeight = mProgressIconOk.getHeight();
		mProgressIconNormalHeight = mProgressIconNormal.getHeight();
		mProgressIconOkWidth = mProgressIconOk.getWidth();
		mProgressIconNormalWidth = mProgressIconNormal.getWidth();
		mProgressIconTriangleHeight = mProgressIconTriangle.getHeight();
		mProgressIconTriangleWidth = mProgressIconTriangle.getWidth();
	}

	/**
	 * <p>初始化画笔</p>
	 * 各种初始化画笔，画笔的Paint.Style、宽高、颜色等
	 */
	private void initPaint() {
		mBackgroundProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundProgressPaint.setStyle(Paint.Style.FILL);
		mBackgroundProgressPaint.setStrokeWidth(20);
		mBackgroundProgressPaint.setColor(0xFFCFCDCD);
		
		mCurrentProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurrentProgressPaint.setStyle(Paint.Style.FILL);
		mCurrentProgressPaint.setStrokeWidth(20);
		mCurrentProgressPaint.setColor(0xFF4BCC25);
		// An inner blur of radius 8 softens the green bar's edges inward.
		BlurMaskFilter mBlur = new BlurMaskFilter(8f, BlurMaskFilter.Blur.INNER);
		mCurrentProgressPaint.setMaskFilter(mBlur);

		mProgressDrawablePaint = new Paint();
		mProgressDrawablePaint.setAntiAlias(true);
		
		mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressTextPaint.setStyle(Paint.Style.FILL);
		mProgressTextPaint.setColor(Color.WHITE);
		mProgressTextPaint.setTextSize(30);
		mFontMetrics = mProgressTextPaint.getFontMetrics();
		// In Paint.FontMetrics the ascent is negative, so this sum is usually negative.
		// Subtracting half of it from a center line moves the text baseline down and centers the
		// digits vertically.
		mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		Log.i("onSizeChanged w", w+"");
		Log.i("onSizeChanged h", h+"");
		
		mCenterX = w * 0.5f;
		mCenterY = h * 0.5f;
		
		// Worked layout: with h=100, triangle height 10, margin 5 and icon height 30, the middle
		// of the icon row is at 100-10-5-15=70. The 15-pixel bar then spans y from 62.5 to 77.5,
		// and x from mStart to w-mStart.
		mWidth = w;
		mHeight = h;		

		// 区域区域大小,左上右下
		mBackgroundRect = new RectF(mStart,
				(h - mProgressIconOkHeight / 2.0f - mProgressBackgroundHeight / 2.0f - mTriangleMarginTop - mProgressIconTriangleHeight),
		                w - mStart,
		                (h - mProgressIconOkHeight / 2.0f + mProgressBackgroundHeight / 2.0f -mProgressIconTriangleHeight - mTriangleMarginTop));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for everything drawn in this frame,
		// including bitmaps whose paint lacks the filter flag.
		PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(
		        0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		
		// 圆点之间的间隔,(总宽度-边界距离-圆点宽度)/(总数-1)
		mIconBetween = (mWidth - mMargin * 2 - mStart * 2 -mProgressIconNormalWidth)/(mProgressCount - 1);
		
		// mIconBetween must be computed before these calls, because they read it. Example: width
		// 500, normal icon width 40 and 5 steps give (500-20-40)/4=110. With a 40-wide ok icon,
		// the centers fall at 30, 140, 250, 360 and 470, and the last icon ends at 490. With one
		// step the divisor is zero, and float division gives infinity instead of throwing.
		drawBackgroundProgressBar(canvas); // 绘制进度条背景
		drawCurrentProgressBar(canvas); // 绘制进度条
		drawProgressIcon(canvas); // 绘制Icon
	}

	/**
	 * 两个图片之间的间隔，暂时平分
	 */
	private float mIconBetween;

	/**
	 * 绘制进度条背景
	 * 
	 * @param canvas
	 */
	private void drawBackgroundProgressBar(Canvas canvas) {
		
		// 圆矩形的半径
		canvas.drawRoundRect(mBackgroundRect, 10, 10, mBackgroundProgressPaint);
	}

	/**
	 * 绘制进度
	 * 
	 * @param canvas
	 */
	private void drawCurrentProgressBar(Canvas canvas) {

		// 进度条右端位置，即当前圆点的中点
		float rightPosition = (mStart + mMargin + (mCurrentProgress - 1) * mIconBetween) + mProgressIconOkWidth /2.0f;
		// The green bar runs from mStart to the center of the current step's icon, in the same
		// vertical band as the background. Continuing the example, step 3 ends at 10+2*110+20=250.
		RectF rect = new RectF(mStart,
		                (mHeight - mProgressIconOkHeight / 2.0f - mProgressBackgroundHeight / 2.0f -mTriangleMarginTop - mProgressIconTriangleHeight),
		                rightPosition,
		                (mHeight - mProgressIconOkHeight / 2.0f + mProgressBackgroundHeight / 2.0f - mProgressIconTriangleHeight - mTriangleMarginTop));
		canvas.drawRoundRect(rect, 5, 5, mCurrentProgressPaint);
	}

	/**
	 * 绘制图片及文字
	 * 
	 * @param canvas
	 */
	private void drawProgressIcon(Canvas canvas) {
		
		float left = 0;
		float xText = 0;
		
		// 图标顶部高度
		float top = mHeight - mProgressIconOkHeight - mTriangleMarginTop - mProgressIconTriangleHeight;

		// 循环开始
		for (int i = 0; i < mProgressArray.length; i++) {
			// 计算文字宽度
			mFontWidth = mProgressTextPaint.measureText(mProgressArray[i]);
			// 计算中点位置
			float iconCenter = (mStart + mMargin + i * mIconBetween) + mProgressIconOkWidth / 2.0f;

			// 当为之前循环，即小于当前进度时，绘制绿色圆点
			if (i < mCurrentProgress) {
				// Both branches place icons using the ok icon's width, so done and normal icons
				// share one set of centers. Text is centered on that center using its measured
				// width.
				left = iconCenter - mProgressIconOkWidth / 2.0f;
				xText = iconCenter - mFontWidth / 2;

				// 绘制图片&文字
				canvas.drawBitmap(mProgressIconOk, left, top,
				        mProgressDrawablePaint);
				// The baseline sits at the icon's vertical middle minus half of mFontHeight, which
				// centers the digits on the icon.
				canvas.drawText(mProgressArray[i], xText,
				        mHeight - mProgressIconTriangleHeight - mTriangleMarginTop - mProgressIconOkHeight/ 2.0f - mFontHeight / 2, mProgressTextPaint);

				// 当为当前进度时，绘制▲
				if (i == mCurrentProgress - 1) {
					// 绘制▲
					canvas.drawBitmap(mProgressIconTriangle, iconCenter - mProgressIconTriangleWidth / 2.0f,
					        mHeight - mProgressIconTriangleHeight,mProgressDrawablePaint);
				}
			} else {
				float leftPosition = mStart + mMargin + i * mIconBetween - mProgressIconNormalWidth / 2.0f;
				left = iconCenter - mProgressIconOkWidth / 2.0f;
				xText = iconCenter - mFontWidth / 2;
				
				// 绘制图片&文字
				canvas.drawBitmap(mProgressIconNormal, left, top, mProgressDrawablePaint);
				canvas.drawText(mProgressArray[i], xText, mHeight - mProgressIconTriangleHeight - mTriangleMarginTop - mProgressIconNormalHeight / 2.0f - mFontHeight / 2, mProgressTextPaint);
			}
		}

	}
}

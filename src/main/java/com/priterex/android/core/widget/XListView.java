/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView. onTouchEvent resizes a header that
 * starts at zero height as the finger drags down at the top of the list; released past the
 * threshold it locks at that height and calls onRefresh, otherwise it folds back. The footer text,
 * once enabled, calls onLoadMore on tap. Both busy states stay set until the owner calls
 * stopRefresh or stopLoadMore, which blocks repeated callbacks meanwhile.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priterex.android.R;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that asks for more rows.
 * The header is the list's first item, so item positions of the adapter's rows start at 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Share of the finger's travel the header follows. */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no touch is being tracked; it is reset on release so the next gesture starts from
	 * its own first point.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * 60dp in pixels: the pull distance that arms a refresh, the height the header holds while
	 * refreshing, and the footer's height.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private TextView mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams((int) (24 * density),
				(int) (24 * density)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Height 0 hides the header until a pull grows it.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setId(R.id.xlistview_footer_hint_textview);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderHeight));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the "more" footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a refresh: the header folds away.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
		}
		// Runs even when no refresh was active, so a header that is pulled open is folded too.
		setHeaderHeight(0);
	}

	/**
	 * Ends a load of more rows: the footer offers more again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	private void startLoadMore() {
		// Ignores taps while disabled or while a load is pending, so onLoadMore fires once per
		// load until stopLoadMore or setPullLoadEnable clears the flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped at 0 so an upward drag can shrink the header but never give it a negative
		// height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was recorded, the first event seen starts the tracking so the first move does
		// not jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Follows the finger only at the top of the list and only while not refreshing; once
			// the header is open, upward moves (negative delta) shrink it. At density 1, dragging
			// 135px adds 75px, past the 60px threshold, so the hint switches to release.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned at its first item so the growing header is not scrolled
				// away.
				setSelection(0);
			}
			break;
		// Covers UP, CANCEL and any other action: it ends tracking and either starts a refresh or
		// folds the header.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					// Snaps from the pulled height to exactly the threshold height before
					// notifying the listener.
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

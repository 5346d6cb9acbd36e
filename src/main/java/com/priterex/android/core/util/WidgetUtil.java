package com.priterex.android.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Helpers for views placed inside a ScrollView.
 */
public class WidgetUtil {

	/**
	 * Makes the list as tall as all its rows, so it shows fully inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before its first layout the list has no width yet; the screen's width bounds the rows then.
		int available = listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels;
		// AT_MOST lets a row wrap its text within the width instead of growing sideways.
		int width = View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row for every item, so the cost grows with the
			// count.
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each row take its full natural height.
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers: 3 rows of 50 px with a 1 px divider give 152 px.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * As above, then scrolls the ScrollView back to its top.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, final ScrollView scrollView) {
		setListViewHeightBasedOnChildren(listView);
		// Posted so the scroll runs after the relayout caused by the new height; scrolling earlier
		// would be undone by it.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}
}

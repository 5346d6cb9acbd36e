/*
 * Turns an array of announcement records into AnnounceListItem rows, each showing a date, a title
 * and a background chosen by position. getView, getCount and getItem all read mListItems, so after
 * setListItems they follow the new array.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.util.StringUtils;
import com.priterex.android.ui.model.AnnounceListItem;

/**
 * 政策通告列表Adapter适配器
 *
 */
public class AnnounceListAdaptor extends ArrayAdapter<AnnounceListAdaptor.ListItem> {

	/**
	 * Array that every index lookup here reads; the constructor stores the same array it passes to
	 * the parent.
	 */
	private ListItem[] mListItems;

	public AnnounceListAdaptor(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}
	
	/**
	 * Only the field is replaced; the parent adapter's data is untouched, and getCount, getView
	 * and getItem all follow the new array.
	 */
	public void setListItems(ListItem[] objects){
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are created only when none is offered for reuse. A recycled row was built here, so
		// the cast holds and updateView overwrites its old content.
		if (convertView == null) {
			//获取自定义的ListItemView来显示每一条记录
			convertView = new AnnounceListItem(getContext());
		}
		// The date shown is the first ten characters of the time, or an empty string when
		// StringUtils.isNotEmpty rejects the time.
		ListItem item = mListItems [position];
		// Position 0 is tested first, so a single-item list gets list_row_first. Four items get
		// first, middle_odd, middle_even and last_odd.
		if (position == 0) {
			((AnnounceListItem) convertView).updateView(StringUtils.isNotEmpty(item.getTime())?item.getTime().substring(0, 10):"", item.getTitle(), R.drawable.list_row_first);
		} else if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((AnnounceListItem) convertView).updateView(StringUtils.isNotEmpty(item.getTime())?item.getTime().substring(0, 10):"", item.getTitle(), R.drawable.list_row_last_even);
			} else {
				((AnnounceListItem) convertView).updateView(StringUtils.isNotEmpty(item.getTime())?item.getTime().substring(0, 10):"", item.getTitle(), R.drawable.list_row_last_odd);
			}
		} else {
			if (position % 2 == 0) {
				((AnnounceListItem) convertView).updateView(StringUtils.isNotEmpty(item.getTime())?item.getTime().substring(0, 10):"", item.getTitle(), R.drawable.list_row_middle_even);
			} else {
				((AnnounceListItem) convertView).updateView(StringUtils.isNotEmpty(item.getTime())?item.getTime().substring(0, 10):"", item.getTitle(), R.drawable.list_row_middle_odd);
			}
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Reads mListItems, not the parent's copy, so the count follows setListItems.
		return mListItems.length;
	}

	@Override
	public ListItem getItem(int position) {
		return mListItems[position];
	}

	/**
	 * One announcement; xh is kept but never shown by getView.
	 */
	public static class ListItem{
		private String xh;
		private String time;
		private String title;
		public String getXh() {
			return xh;
		}
		public void setXh(String xh) {
			this.xh = xh;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}

/*
 * Shows reminders as RemindingListItem rows, each filled with three title strings and a background
 * that alternates between remind_row_even and remind_row_odd by position. Items come from the
 * parent's getItem; mListItems is stored but not read.
 */
package com.priterex.android.core.adaptor;

import com.priterex.android.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class RemindingListAdaptor extends
		ArrayAdapter<RemindingListAdaptor.ListItem> {

	private ListItem[] mListItems;

	public RemindingListAdaptor(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A reused row keeps its inflated children, and updateView rewrites all three texts and
		// the background.
		if (convertView == null) {
			// 获取自定义的ListItemView来显示每一条记录
			convertView = new RemindingListItem(getContext());
		}

		ListItem item = getItem(position);
		// Only parity counts: rows 0, 1 and 2 get even, odd and even, with no first or last
		// drawable.
		if (position % 2 == 0) {
			((RemindingListItem) convertView).updateView(
					item.getItemTitle1(), item.getItemTitle2(),
					item.getItemTitle3(), R.drawable.remind_row_even);
		} else {
			((RemindingListItem) convertView).updateView(
					item.getItemTitle1(), item.getItemTitle2(),
					item.getItemTitle3(), R.drawable.remind_row_odd);
		}

		return convertView;
	}

	public static class ListItem {
		private String ItemTitle1;
		private String ItemTitle2;
		private String ItemTitle3;

		public String getItemTitle1() {
			return ItemTitle1;
		}

		public void setItemTitle1(String itemTitle1) {
			ItemTitle1 = itemTitle1;
		}

		public String getItemTitle2() {
			return ItemTitle2;
		}

		public void setItemTitle2(String itemTitle2) {
			ItemTitle2 = itemTitle2;
		}

		public String getItemTitle3() {
			return ItemTitle3;
		}

		public void setItemTitle3(String itemTitle3) {
			ItemTitle3 = itemTitle3;
		}
	}

}

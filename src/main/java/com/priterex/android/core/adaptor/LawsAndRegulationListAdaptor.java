/*
 * Lists laws and regulations as LawsAndRegulationListItem rows with a date, a title and a
 * background picked by position parity, using separate drawables for the last row. There is no
 * first-row drawable, so position 0 gets middle_even unless it is the only row.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.LawsAndRegulationListItem;

public class LawsAndRegulationListAdaptor extends ArrayAdapter<LawsAndRegulationListAdaptor.ListItem> {

	private ListItem[] mListItems;

	public LawsAndRegulationListAdaptor(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			//获取自定义的ListItemView来显示每一条记录
			convertView = new LawsAndRegulationListItem(getContext());
		}
		
		// The date is the first ten characters of getTime(), taken without a check, so each time
		// string must be non-null and at least ten characters long.
		ListItem item = getItem(position);
		// With two items the rows get middle_even, then last_odd.
		if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((LawsAndRegulationListItem) convertView)
						.updateView(item.getTime().substring(0, 10),
								item.getTitle(), R.drawable.list_row_last_even);
			} else {
				((LawsAndRegulationListItem) convertView)
						.updateView(item.getTime().substring(0, 10),
								item.getTitle(), R.drawable.list_row_last_odd);
			}
		} else {
			if (position % 2 == 0) {
				((LawsAndRegulationListItem) convertView)
						.updateView(item.getTime().substring(0, 10),
								item.getTitle(), R.drawable.list_row_middle_even);
			} else {
				((LawsAndRegulationListItem) convertView)
						.updateView(item.getTime().substring(0, 10),
								item.getTitle(), R.drawable.list_row_middle_odd);
			}
		}

		return convertView;
	}

	/**
	 * One regulation; xh is stored but not displayed.
	 */
	public static class ListItem {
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

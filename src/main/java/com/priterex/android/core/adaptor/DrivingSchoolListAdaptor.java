/*
 * Shows driving school records as DrivingSchoolListItem rows, each with a name, num and total
 * strings, and a background picked by position. The first row, the last row and the rows between
 * use different drawables, and the last and middle rows alternate by parity. The item comes from
 * the parent's getItem, while the last-row test reads mListItems.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.DrivingSchoolListItem;

public class DrivingSchoolListAdaptor extends ArrayAdapter<DrivingSchoolListAdaptor.ListItem> {

	private ListItem[] mListItems;

	public DrivingSchoolListAdaptor(Context context,
									int textViewResourceId, 
									ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			//获取自定义的ListItemView来显示每一条记录
			convertView = new DrivingSchoolListItem(getContext());
		}
		ListItem item = getItem(position);

		// Position 0 wins over the last-row test, so a single school gets list_row_first. Three
		// schools get first, middle_odd and last_even.
		if (position == 0) {
			((DrivingSchoolListItem) convertView).updateView(item.getName(), item.getNum(), item.getTotal(), R.drawable.list_row_first);
		} else if (position == mListItems.length - 1) {
			// Reached only when the list has at least two rows, so position here is at least 1.
			if (position % 2 == 0) {
				((DrivingSchoolListItem) convertView).updateView(item.getName(), item.getNum(), item.getTotal(), R.drawable.list_row_last_even);
			} else {
				((DrivingSchoolListItem) convertView).updateView(item.getName(), item.getNum(), item.getTotal(), R.drawable.list_row_last_odd);
			}
		} else {
			if (position % 2 == 0) {
				((DrivingSchoolListItem) convertView).updateView(item.getName(), item.getNum(), item.getTotal(), R.drawable.list_row_middle_even);
			} else {
				((DrivingSchoolListItem) convertView).updateView(item.getName(), item.getNum(), item.getTotal(), R.drawable.list_row_middle_odd);
			}
		}
		return convertView;
	}

	/**
	 * One school; xh is stored but never passed to the row.
	 */
	public static class ListItem{
		private String xh;
		private String name;
		private String num;
		private String total;
		public String getXh() {
			return xh;
		}
		
		public void setXh(String xh) {
			this.xh = xh;
		}

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		public String getNum() {
			return num;
		}
		
		public void setNum(String num) {
			this.num = num;
		}
		
		public String getTotal() {
			return total;
		}
		
		public void setTotal(String total) {
			this.total = total;
		}
	}
	
}

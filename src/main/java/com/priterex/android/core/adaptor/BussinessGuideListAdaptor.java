/*
 * Shows an array of business entries as BussinessGuideListItem rows labelled with the business
 * name, with backgrounds alternating by position parity. There is no first-row drawable: position
 * 0 uses middle_even, or last_even when it is the only row.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.BussinessGuideListItem;

public class BussinessGuideListAdaptor extends ArrayAdapter<BussinessGuideListAdaptor.ListItem> {

	private ListItem[] mListItems;
	
	public BussinessGuideListAdaptor(Context context,
									 int textViewResourceId,
									 ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			//获取自定义的ListItemView来显示每一条记录
			convertView = new BussinessGuideListItem(getContext());
		}
		
		// getItem reads the parent adapter's data, while the last-row test below uses mListItems;
		// both come from the constructor's array.
		ListItem item = getItem(position);
		// With three entries the rows get middle_even, middle_odd and last_even.
		if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((BussinessGuideListItem) convertView).updateView(item.getBussinessName(), R.drawable.list_row_last_even);
			} else {
				((BussinessGuideListItem) convertView).updateView(item.getBussinessName(), R.drawable.list_row_last_odd);
			}
		} else {
			if (position % 2 == 0) {
				((BussinessGuideListItem) convertView).updateView(item.getBussinessName(), R.drawable.list_row_middle_even);
			} else {
				((BussinessGuideListItem) convertView).updateView(item.getBussinessName(), R.drawable.list_row_middle_odd);
			}
		}
		return convertView;
	}
	
	/**
	 * Business record; only the name reaches the row, and the number is not read by getView.
	 */
	public static class ListItem{
		private String mBussinessName;
		private String mBussinessNo;
		public String getBussinessName() {
			return mBussinessName;
		}
		public void setBussinessName(String bussinessName) {
			this.mBussinessName = bussinessName;
		}
		public String getBussinessNo() {
			return mBussinessNo;
		}
		public void setBussinessNo(String bussinessNo) {
			this.mBussinessNo = bussinessNo;
		}
	}

}

/*
 * Shows an array of xh and name records as CommonListItem rows that display only the name, with no
 * styling by position.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.ui.model.CommonListItem;

public class CommonListViewAdapter extends ArrayAdapter<CommonListViewAdapter.ListItem> {

	/**
	 * Kept from the constructor but not read; getView takes items through the parent's getItem.
	 */
	private ListItem[] mListItems ;
			
	public CommonListViewAdapter(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row was created here, so the cast is valid and updateView replaces its text.
		if (convertView == null) {
			// 获取自定义的ListItemView来显示每一条记录
			convertView = new CommonListItem(getContext());
		}

		ListItem item = getItem(position);
		((CommonListItem) convertView).updateView(item.getName());
		return convertView;
	}
	
	/**
	 * xh is carried with each record but never shown.
	 */
	public static class ListItem {
		private String xh;
		private String name;
		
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
	}
	
}

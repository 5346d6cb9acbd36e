/*
 * Renders an array of code and name pairs as BussinessMapTypeDialogRightListItem rows that show
 * only the name. No background is chosen by position, so every row looks the same apart from its
 * text.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.ui.model.BussinessMapTypeDialogRightListItem;

/**
 * 业务点分布图切换右侧列表内容(主要是以title的形式显示BussinessMapTypeDialogRightListItem)
 *
 */
public class BussinessMapTypeRigtListAdapter extends ArrayAdapter<BussinessMapTypeRigtListAdapter.ListItem>{

	/**
	 * Backing array for every index lookup here; the constructor and setListItems are its only
	 * writers.
	 */
	private ListItem[] mListItems ;
			
	/**
	 * Replaces only this field; getCount, getItem and getView use it, while the parent adapter still holds
	 * the constructor's array.
	 */
	public void setListItems(ListItem[] listItem) {
		this.mListItems = listItem;
	}

	public BussinessMapTypeRigtListAdapter(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row came from this method, so the cast holds and updateView replaces its
		// name.
		if (convertView == null) {
			// 获取自定义的ListItemView来显示每一条记录
			convertView = new BussinessMapTypeDialogRightListItem(getContext());
		}

		ListItem item = mListItems[position];
		((BussinessMapTypeDialogRightListItem) convertView).updateView(item.getName());
		return convertView;
	}
	
	@Override
	public int getCount() {
		return this.mListItems.length;
	}

	@Override
	public ListItem getItem(int position) {
		return this.mListItems[position];
	}

	/**
	 * code travels with each entry, but only name is displayed.
	 */
	public static class ListItem {
		private String code;
		private String name;
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
}

/*
 * Renders pledge rows in a ListView, reusing a passed-in CarPledgeListItem view when there is one
 * and filling it with each ListItem's date and action text.
 */
package com.priterex.android.messagesearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.ui.model.CarPledgeListItem;

public class CarPledgeListAdaptor extends ArrayAdapter<CarPledgeListAdaptor.ListItem> {
	private ListItem[] mListItems;
	ListItem listItem;
	public CarPledgeListAdaptor(Context context, int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		mListItems = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = new CarPledgeListItem(getContext());
		}
		listItem = getItem(position);
		String actionName = listItem.getDybj();
		// An empty dybj is replaced by the fixed default action text, so rows without a jcrq value
		// still show an action.
		if((listItem.getDybj().length()) <= 0){
			actionName = "抵押";
		}
		((CarPledgeListItem)convertView).updateView(listItem.getDyrq(), actionName);
		return convertView;
	}
	
	/**
	 * Plain holder filled by CarPledgeActivity.listToItems, with dyrq from dydjrq and dybj from
	 * jcrq.
	 */
	public static class ListItem{
		private String dyrq;// 抵押日期
		private String dybj;// 抵押标记
		public String getDyrq() {
			return dyrq;
		}
		public void setDyrq(String dyrq) {
			this.dyrq = dyrq;
		}
		public String getDybj() {
			return dybj;
		}
		public void setDybj(String dybj) {
			this.dybj = dybj;
		}
	}
}

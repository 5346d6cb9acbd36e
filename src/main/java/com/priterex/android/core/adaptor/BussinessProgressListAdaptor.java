/*
 * Shows progress records as BussinessProgressListItem rows. Each row gets the record's name, the
 * getmProgressHm value, the step array and the current index, together with a background chosen by
 * position parity. Rows only toggle between progress_row_even and progress_row_odd; there are no
 * first or last drawables.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.BussinessProgressListItem;

public class BussinessProgressListAdaptor extends
		ArrayAdapter<BussinessProgressListAdaptor.ListItem> {

	private ListItem[] mListItems;

	public BussinessProgressListAdaptor(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// 获取自定义的ListItemView来显示每一条记录
			convertView = new BussinessProgressListItem(getContext());
		}

		// Items come from the parent's getItem, which holds the constructor's array; mListItems is
		// stored but not read here.
		ListItem item = getItem(position);
		// Position 0 is even, so rows run even, odd, even from the top.
		if (position % 2 == 0) {
			((BussinessProgressListItem) convertView).updateView(item.getProgressName(), item.getmProgressHm(), item.getProgressArray(),item.getCurrent(),R.drawable.progress_row_even);
		} else {
			((BussinessProgressListItem) convertView).updateView(item.getProgressName(), item.getmProgressHm(), item.getProgressArray(),item.getCurrent(),R.drawable.progress_row_odd);
		}

		return convertView;
	}

	public static class ListItem {
		private String mProgressName;
		private String mProgressHm;
		/**
		 * mProgressArray and mCurrent are passed to the row unchanged; this adapter sets no range
		 * on mCurrent.
		 */
		private String[] mProgressArray;
		private int mCurrent;

		public String getmProgressHm() {
			return mProgressHm;
		}

		public void setmProgressHm(String mProgressHm) {
			this.mProgressHm = mProgressHm;
		}

		public String[] getProgressArray() {
			return mProgressArray;
		}

		public void setProgressArray(String[] progressArray) {
			this.mProgressArray = progressArray;
		}

		public int getCurrent() {
			return mCurrent;
		}

		public void setCurrent(int current) {
			this.mCurrent = current;
		}

		public String getProgressName() {
			return mProgressName;
		}

		public void setProgressName(String progressName) {
			this.mProgressName = progressName;
		}
	}
}

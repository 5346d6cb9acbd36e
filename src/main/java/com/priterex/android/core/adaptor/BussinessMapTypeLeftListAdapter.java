/*
 * Draws the business-type list of the map switch dialog, highlighting the row at mPosition and
 * keeping in mView the view that last drew it.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.BussinessMapTypeDialogLeftListItem;

/**
 * 业务点分布图切换左侧列表内容(业务类型, 以BussinessMapTypeDialogLeftListItem的形式显示), 记住选中的行
 *
 */
public class BussinessMapTypeLeftListAdapter extends ArrayAdapter<BussinessMapTypeLeftListAdapter.ListItem> {

	/** 选中的行, 默认第一行 */
	private int mPosition = 0;
	/** 选中行的View */
	private View mView;

	public BussinessMapTypeLeftListAdapter(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new BussinessMapTypeDialogLeftListItem(getContext());
		}
		ListItem item = getItem(position);
		int res = R.drawable.public_leftlist_item;
		// Only the selected row changes background: public_leftlist_item_ok, or
		// public_leftlist_item_right when it is also the last row; every other row keeps
		// public_leftlist_item.
		if (position == mPosition) {
			// 选中的行; 最后一行用另一种背景
			res = position == getCount() - 1 ? R.drawable.public_leftlist_item_right
					: R.drawable.public_leftlist_item_ok;
			// Because rows are recycled, the view kept here may later be reused for a different
			// row; it is replaced the next time the selected row is drawn.
			mView = convertView;
		}
		((BussinessMapTypeDialogLeftListItem) convertView).updateView(item.getName(), res);
		return convertView;
	}

	public int getmPosition() {
		return mPosition;
	}

	public void setmPosition(int mPosition) {
		// Does not redraw; the highlight moves only when the list calls getView again, e.g. after
		// notifyDataSetChanged.
		this.mPosition = mPosition;
	}

	public View getmView() {
		return mView;
	}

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

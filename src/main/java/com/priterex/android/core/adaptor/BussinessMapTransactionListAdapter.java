/*
 * Feeds BussinessTransactionListItem rows for a list of business offices: getCount, getItem and
 * getView all read the mListItems array, which setListItems can swap for a filtered or reordered
 * one. Each row's background depends on its parity and on whether it is the last row.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.priterex.android.R;
import com.priterex.android.ui.model.BussinessTransactionListItem;
import com.priterex.android.ui.model.BussinessTransactionListItem.BussinessState;

/**
 * 办理点列表(以BussinessTransactionListItem的形式显示每个办理点)
 *
 */
public class BussinessMapTransactionListAdapter extends ArrayAdapter<BussinessMapTransactionListAdapter.ListItem> {

	/**
	 * Starts as the constructor array; ArrayAdapter methods not overridden here, such as
	 * getPosition, keep working on that original array.
	 */
	private ListItem[] mListItems;

	/**
	 * Replaces only this field (distance filter, nearest); getCount, getItem and getView use it.
	 */
	public void setListItems(ListItem[] listItems) {
		// Does not notify the list; call notifyDataSetChanged afterwards so the new count and rows
		// are drawn.
		this.mListItems = listItems;
	}

	public BussinessMapTransactionListAdapter(Context context,
			int textViewResourceId, ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The resource id given to the constructor is not inflated here; every row is a
			// BussinessTransactionListItem, reused when recycled.
			convertView = new BussinessTransactionListItem(getContext());
		}
		ListItem item = mListItems[position];
		// 最后一行和中间行的背景, 奇偶交替
		int res;
		// With three rows: 0 gets middle_even, 1 gets middle_odd, 2 (the last) gets last_even; a
		// single row is both first and last and gets last_even.
		if (position == mListItems.length - 1) {
			res = position % 2 == 0 ? R.drawable.list_row_last_even : R.drawable.list_row_last_odd;
		} else {
			res = position % 2 == 0 ? R.drawable.list_row_middle_even : R.drawable.list_row_middle_odd;
		}
		((BussinessTransactionListItem) convertView).updateView(getContext(),
				item.getName(), item.getPhone(), item.getAddress(),
				item.getDistancetext(), res, item.getState(), item.getGeo(),
				item.getUri());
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
	 * id and distance are carried but never passed to the row view; the row shows distancetext.
	 */
	public static class ListItem {
		private String id;
		private String name;
		private String phone;
		private String address;
		private String distance;
		private String distancetext;
		private GeoPoint geo;
		private BussinessState state;
		private String uri;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getDistancetext() {
			return distancetext;
		}
		public void setDistancetext(String distancetext) {
			this.distancetext = distancetext;
		}
		public GeoPoint getGeo() {
			return geo;
		}
		public void setGeo(GeoPoint geo) {
			this.geo = geo;
		}
		public BussinessState getState() {
			return state;
		}
		public void setState(BussinessState state) {
			this.state = state;
		}
		public String getUri() {
			return uri;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
	}

}

/*
 * Lists service locations as BussinessGuideLocationListItem rows, each showing a title, a trimmed
 * address and a background picked from position parity. The last row gets its own last_even or
 * last_odd drawable. The item comes from the parent's getItem while the last-row test reads
 * mListItems, and both are set from the same constructor array.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.BussinessGuideLocationListItem;

/**
 * 业务点信息查询
 *
 */
public class BussinessGuideLocationListAdaptor extends ArrayAdapter<BussinessGuideLocationListAdaptor.ListItem> {

	private ListItem[] mListItems;
			
	public BussinessGuideLocationListAdaptor(Context context,
									 int textViewResourceId,
									 ListItem[] objects) {
		super(context, textViewResourceId, objects);
		this.mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			//获取自定义的ListItemView来显示每一条记录
			convertView = new BussinessGuideLocationListItem(getContext());
		} 
		
		// The address is trimmed of surrounding whitespace before display; trim is called on it
		// directly, so every item must carry an address.
		ListItem item = getItem(position);
		// Two entries render as middle_even then last_odd, and a single entry gets last_even.
		if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((BussinessGuideLocationListItem) convertView).updateView(item.getTitle(), item.getAddress().trim(), R.drawable.list_row_last_even);
			} else {
				((BussinessGuideLocationListItem) convertView).updateView(item.getTitle(), item.getAddress().trim(), R.drawable.list_row_last_odd);
			}
		} else {
			if (position % 2 == 0) {
				((BussinessGuideLocationListItem) convertView).updateView(item.getTitle(), item.getAddress().trim(), R.drawable.list_row_middle_even);
			} else {
				((BussinessGuideLocationListItem) convertView).updateView(item.getTitle(), item.getAddress().trim(), R.drawable.list_row_middle_odd);
			}
		}
			
		return convertView;
	}
	
	/**
	 * One location; id is stored but not used by getView.
	 */
	public static class ListItem{
		private String id;
		private String mTitle;
		private String mAddress;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return mTitle;
		}
		public void setTitle(String title) {
			this.mTitle = title;
		}
		public String getAddress() {
			return mAddress;
		}
		public void setAddress(String address) {
			this.mAddress = address;
		}
	}

}

/*
 * Fills grid cells from an array of image-and-text items by inflating R.layout.gride_item and
 * setting its image and text views. getView reads mGrideItems directly, which is the same array
 * given to the parent, while the count comes from ArrayAdapter.
 */
package com.priterex.android.core.adaptor;

import com.priterex.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonGrideViewAdapt extends ArrayAdapter<CommonGrideViewAdapt.GrideItem> {

	private GrideItem[] mGrideItems;
	private Context mContext;

	public CommonGrideViewAdapt(Context context, int resource,
			GrideItem[] objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.mGrideItems = objects;
	}

	public static class GrideItem {
		private int mImgRes;
		private String mTxt;

		public int getImgRes() {
			return mImgRes;
		}

		public void setImgRes(int imgRes) {
			this.mImgRes = imgRes;
		}

		public String getTxt() {
			return mTxt;
		}

		public void setTxt(String txt) {
			this.mTxt = txt;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("call getView:" + position);

		if (convertView == null) {
			// The cell is inflated with a null parent, so it is not attached here; the grid
			// attaches whatever getView returns.
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout) li.inflate(R.layout.gride_item, null);
		}
		
		GrideItem item = mGrideItems[position];
		// The two child views are found again on every call, whether the cell is new or recycled.
		ImageView imageview = (ImageView) convertView.findViewById(R.id.gride_item_img);
		TextView textView = (TextView) convertView.findViewById(R.id.gride_item_text);

		imageview.setImageResource(item.getImgRes());
		textView.setText(item.getTxt());

		return convertView;
	}
}

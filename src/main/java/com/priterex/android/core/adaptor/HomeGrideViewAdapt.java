/*
 * Builds home screen grid cells from a List of image-and-text items by inflating
 * R.layout.gride_item and filling its image and text views. ArrayAdapter keeps the same List, so
 * getCount and this getView see the same entries.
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

import java.util.List;

/**
 * 首页面表格视图适配器
 *
 */
public class HomeGrideViewAdapt extends ArrayAdapter<HomeGrideViewAdapt.GrideItem> {

	private List<GrideItem> mGrideItems;
	private Context mContext;

	public HomeGrideViewAdapt(Context context,
			int resource, List<GrideItem> objects) {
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
			// Cells are inflated only when no recycled cell is offered, and the null parent leaves
			// attachment to the grid.
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout) li.inflate(R.layout.gride_item, null);
		}
		
		// The item is looked up by position in the shared List. The image and text are set again
		// on every call, so a reused cell shows this item.
		GrideItem item = mGrideItems.get(position);
		ImageView imageview = (ImageView) convertView.findViewById(R.id.gride_item_img);
		TextView textView = (TextView) convertView.findViewById(R.id.gride_item_text);

		imageview.setImageResource(item.getImgRes());
		textView.setText(item.getTxt());

		return convertView;
	}
}

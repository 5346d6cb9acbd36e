/*
 * Shows one location row with a title and an address on a background. It reuses the
 * lawfirm_bureau_list_item layout. init inflates that layout and keeps three views, and updateView
 * writes the title, background and address into them.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class BussinessGuideLocationListItem extends LinearLayout {
	private TextView mTitle;
	private LinearLayout mLinearLayout;
	private TextView mAddress;
	public BussinessGuideLocationListItem(Context context){
		super(context);
		init(context);
	}
	public void init(Context c){
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.lawfirm_bureau_list_item,this,true);
		
		mTitle = (TextView)findViewById(R.id.bussinessguide_left_title);
		mAddress = (TextView)findViewById(R.id.bussinessguide_location_info);
		// The cast must match the view type declared in that layout, or it throws
		// ClassCastException.
		mLinearLayout = (LinearLayout)findViewById(R.id.lawfirmbureau_listitem_linearlayout);
	}
	
	/**
	 * addr goes into the separate address text view; imgbg is a drawable resource id.
	 */
	public void updateView(String title,String addr, int imgbg){
		mTitle.setText(title);
		mLinearLayout.setBackgroundResource(imgbg);
		mAddress.setText(addr);
		
	}
	
	
}

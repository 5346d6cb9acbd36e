/*
 * Shows one business-guide row with a title and a background. The constructor runs init, which
 * inflates the row layout and keeps the title and container views. updateView fills those views.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class BussinessGuideListItem extends LinearLayout {
	private TextView mTitle;
	private RelativeLayout mRelativeLayout;
	public BussinessGuideListItem(Context context){
		super(context);
		init(context);
	}
	public void init(Context c){
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.bussinessguide_list_item,this,true);
		
		mTitle = (TextView)findViewById(R.id.bussinessguide_title);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.lefthand_listitem_linearlayout);
	}
	
	/**
	 * imgbg is a drawable resource id set on the inner container, not on this row, so the caller
	 * can choose a background for each row.
	 */
	public void updateView(String title, int imgbg){
		mTitle.setText(title);
		mRelativeLayout.setBackgroundResource(imgbg);
		
	}
	
	
}

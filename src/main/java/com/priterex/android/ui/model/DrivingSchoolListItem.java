/*
 * Shows one driving-school row with a name, a number, a total and a background. The constructor
 * runs init, which inflates the layout and keeps the three text views and the container.
 * updateView fills all four.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class DrivingSchoolListItem extends LinearLayout {
	private TextView mName;
	private TextView mNum;
	private TextView mTotal;
	private RelativeLayout mRelativeLayout;
	public DrivingSchoolListItem(Context context){
		super(context);
		init(context);
	}
	public void init(Context c){
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.drivingschool_list_item,this,true);
		
		mName = (TextView)findViewById(R.id.drivingschool_listitem_name);
		mNum = (TextView)findViewById(R.id.drivingschool_listitem_num);
		mTotal = (TextView)findViewById(R.id.drivingschool_listitem_total);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.drivingschool_listitem_linearlayout);
	}
	
	/**
	 * num and total are shown as given strings, with no parsing or arithmetic. imgbg is a drawable
	 * resource id for the container.
	 */
	public void updateView(String name,String num,String total,int imgbg){
		mName.setText(name);
		mNum.setText(num);
		mTotal.setText(total);
		mRelativeLayout.setBackgroundResource(imgbg);
		
	}
	
	
}

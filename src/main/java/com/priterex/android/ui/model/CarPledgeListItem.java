/*
 * Shows one pledge-record row with two text fields. The constructor runs init, which inflates the
 * layout and keeps both text views, and updateView writes the two strings into them.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class CarPledgeListItem extends LinearLayout {
	private TextView mDyrq;
	private TextView mDybj;
	public static String value=null;
	public CarPledgeListItem(Context context){
		super(context);
		init(context);
	}
	public void init(Context c){
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.car_pledge_list_item,this,true);
		
		
		mDyrq = (TextView)findViewById(R.id.car_pledge_list_dyrq);
		mDybj = (TextView)findViewById(R.id.car_pledge_list_dybj);
		
	}
	
	/**
	 * rq goes into the first text view and bj into the second, as given; a null string leaves the
	 * view empty.
	 */
	public void updateView(String rq, String bj){
		mDyrq.setText(rq);
		mDybj.setText(bj);
		
	}
}

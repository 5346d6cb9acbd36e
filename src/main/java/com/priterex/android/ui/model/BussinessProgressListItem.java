/*
 * Shows one business-progress row: a name, a number line and a BussinessProgress step widget on a
 * background. The constructor stores the context and inflates the row through init. updateView
 * then formats the number, gives the widget its steps and current position, and restyles the
 * container.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.widget.BussinessProgress;

public class BussinessProgressListItem extends LinearLayout {
	private TextView mProgressName;
	private TextView mProgressHm;  
	private BussinessProgress mProgress;
	private LinearLayout mLayout;
	private Context mContext = null;
	public BussinessProgressListItem(Context context){
		super(context);
		mContext = context;
		init(context);
	}
	private void init(Context c){
		
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attach true, inflate returns this row, so v.findViewById searches the same tree as
		// findViewById would.
		View v=vi.inflate(R.layout.bussiness_progress_details_list_item,this,true);
		mProgressName = (TextView)v.findViewById(R.id.progress_name);
		mProgressHm = (TextView)v.findViewById(R.id.progress_hm);
		mProgress=(BussinessProgress)v.findViewById(R.id.progress);
		mLayout = (LinearLayout)v.findViewById(R.id.layout);
	 	
		
	}
	
	public void updateView(String name,String hphm,String[]processarray, int processsize,int res){
		mProgressName.setText(name);
		// long numbers are driving licence numbers, short ones plate numbers
		if(hphm.length()>10){
			mProgressHm.setText("(驾驶证："+hphm.substring(hphm.length()-4)+")");
		}else{
			mProgressHm.setText("(车牌号："+hphm+")");
		}
		// The step labels are set before the current index, so the index refers to the new array.
		mProgress.setProgressArray(processarray);
		mProgress.setCurrentProgress(processsize);
		mLayout.setBackgroundResource(res);
		// Padding is set after the background because setting a background drawable can replace
		// the padding with the drawable's own.
		mLayout.setPadding(15, 0, 5, 0);
	}
	
}

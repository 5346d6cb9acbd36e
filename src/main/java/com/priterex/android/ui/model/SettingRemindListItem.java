/*
 * Shows one reminder-setting row with a title, a checkbox and a background. init inflates the
 * layout and keeps the views. updateView sets the title and the container background.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class SettingRemindListItem extends LinearLayout {
	private TextView mTitle;
	private CheckBox mCheckBox;
	/**
	 * This static field belongs to the class, so every row shares one value.
	 */
	public static String value=null;
	private RelativeLayout mRelativeLayout;
	public SettingRemindListItem(Context context){
		super(context);
		init(context);
	}
	public void init(Context c){
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.setting_remind_list_item,this,true);
		
		
		mTitle = (TextView)findViewById(R.id.setting_remind_list_title);
		mCheckBox = (CheckBox)findViewById(R.id.setting_remind_list_checkbox);
		
		mRelativeLayout = (RelativeLayout)findViewById(R.id.feature_list_item_linearlayout);
	}
	
	/**
	 * Only the title and the background are written here; mCheckBox keeps whatever checked state
	 * it already has.
	 */
	public void updateView(String title, String zt,int rebg){
		mTitle.setText(title);
		mRelativeLayout.setBackgroundResource(rebg);
		
	}
}

/*
 * Shows one map-type entry on the right side of a dialog. init inflates the right-hand layout and
 * keeps the name text and the container. updateView changes only the name.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class BussinessMapTypeDialogRightListItem extends LinearLayout
{
	private TextView mName;

	private LinearLayout mLinearLayout;

	public BussinessMapTypeDialogRightListItem(Context context)
	{
		super(context);
		init(context);
	}

	public void init(Context c)
	{
		LayoutInflater vi = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.bussinessmap_maptype_dialog_right, this, true);
		mName = (TextView) findViewById(R.id.bussiness_dialog_maptyname);
		mLinearLayout = (LinearLayout) findViewById(R.id.bussiness_map_type_right_dialog_layout);
	}

	/**
	 * The background stays whatever the inflated layout declares, because only the text is
	 * replaced here.
	 */
	public void updateView(String name)
	{
		mName.setText(name);
	}
}

/*
 * Shows a plain row with a single name. init inflates the common layout and keeps the name text
 * and the container, and updateView sets only the name.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class CommonListItem extends LinearLayout {
	private TextView mName;
	private RelativeLayout mLinearLayout;

	public CommonListItem(Context context) {
		super(context);
		init(context);
	}

	public void init(Context c) {
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.common_list_item, this, true);

		mName = (TextView) findViewById(R.id.common_list_item_name);
		mLinearLayout = (RelativeLayout) findViewById(R.id.bussiness_common_list_linearlayout);
	}

	/**
	 * The background comes from the inflated layout, since only the text changes here.
	 */
	public void updateView(String name) {
		mName.setText(name);

	}
}

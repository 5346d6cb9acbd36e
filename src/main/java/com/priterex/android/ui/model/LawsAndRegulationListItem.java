/*
 * Shows one law-and-regulation row with a time, a title and a background. init inflates the row
 * layout and keeps the views, and updateView writes into them.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class LawsAndRegulationListItem extends LinearLayout {
	private TextView mTime;
	private TextView mTitle;
	private RelativeLayout mRelativeLayout;

	public LawsAndRegulationListItem(Context context) {
		super(context);
		init(context);
	}

	public void init(Context c) {
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.laws_and_regulation_list_item, this, true);

		mTime = (TextView) findViewById(R.id.laws_and_regulation_list_time);
		mTitle = (TextView) findViewById(R.id.laws_and_regulation_list_title);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.laws_and_regulation_list_linearlayout);
	}

	/**
	 * time is shown unchanged, unlike rows that trim their timestamp; imgbg is a drawable resource
	 * id for the container.
	 */
	public void updateView(String time, String title, int imgbg) {
		mTime.setText(time);
		mTitle.setText(title);
		mRelativeLayout.setBackgroundResource(imgbg);

	}
}

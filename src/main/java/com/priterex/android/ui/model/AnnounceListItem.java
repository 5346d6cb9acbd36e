/*
 * Shows one announcement row. The constructor inflates the row layout into this LinearLayout, and
 * init keeps the time text, title text and background container. updateView then writes into those
 * kept views, so it only works after init has run.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class AnnounceListItem extends LinearLayout {
	private TextView mTime;
	private TextView mTitle;
	private RelativeLayout mRelativeLayout;

	public AnnounceListItem(Context context) {
		super(context);
		init(context);
	}

	public void init(Context c) {
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root with attach true adds the inflated views as children of this
		// row, so the findViewById calls below search them.
		vi.inflate(R.layout.announce_list_item, this, true);

		mTime = (TextView) findViewById(R.id.announce_list_item_time);
		mTitle = (TextView) findViewById(R.id.announce_list_item_name);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.announce_list_item_linearlayout);
	}

	public void updateView(String time, String title, int imgbg) {
		mTime.setText(time);
		mTitle.setText(title);
		mRelativeLayout.setBackgroundResource(imgbg);

	}
}

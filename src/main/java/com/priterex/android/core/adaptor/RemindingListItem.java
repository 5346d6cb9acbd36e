/*
 * A RelativeLayout row that inflates the reminding_list_item layout into itself when constructed.
 * It keeps references to three text views and an inner layout, and updateView then fills them.
 */
package com.priterex.android.core.adaptor;

import com.priterex.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RemindingListItem extends RelativeLayout {

	private TextView mTitle1;
	private TextView mTitle2;
	private TextView mTitle3;
	private RelativeLayout mRelativeLayout;

	public RemindingListItem(Context context) {
		super(context);
		init(context);
	}

	public void init(Context androidContext) {
		LayoutInflater layoutInflator = (LayoutInflater) androidContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can reach them.
		layoutInflator.inflate(R.layout.reminding_list_item, this, true);
		mTitle1 = (TextView) findViewById(R.id.remind_item_title1);
		mTitle2 = (TextView) findViewById(R.id.remind_item_title2);
		mTitle3 = (TextView) findViewById(R.id.remind_item_title3);

		mRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.remind_item_layout);
	}

	public void updateView(String title1, String title2, String title3,int imgbg) {
		this.mTitle1.setText(title1);
		this.mTitle2.setText(title2);
		this.mTitle3.setText(title3);
		// The background goes on the inner layout, not on this view itself.
		this.mRelativeLayout.setBackgroundResource(imgbg);
	}
}

package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row view that inflates its layout into itself and exposes three text fields plus a background.
 */
public class RemindingListItem extends RelativeLayout {

	private TextView mTitle1;
	private TextView mTitle2;
	private TextView mTitle3;
	private RelativeLayout mRelativeLayout;

	public RemindingListItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The layout is attached to this view, so the findViewById calls that follow search its
	 * inflated children.
	 */
	public void init(Context androidContext) {
		LayoutInflater layoutInflator = (LayoutInflater) androidContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflator.inflate(2130903124, this, true);
		mTitle1 = (TextView) findViewById(2131231259);
		mTitle2 = (TextView) findViewById(2131231260);
		mTitle3 = (TextView) findViewById(2131231261);

		mRelativeLayout = (RelativeLayout) this
				.findViewById(2131231258);
	}

	/**
	 * Replaces all three texts and the background each time, so a recycled row keeps nothing from
	 * the row it showed before.
	 */
	public void updateView(String title1, String title2, String title3,int imgbg) {
		this.mTitle1.setText(title1);
		this.mTitle2.setText(title2);
		this.mTitle3.setText(title3);
		this.mRelativeLayout.setBackgroundResource(imgbg);
	}
}

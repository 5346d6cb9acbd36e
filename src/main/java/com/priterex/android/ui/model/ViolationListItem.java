/*
 * Shows one traffic-violation row: time, location, score, plate number and deal mark under a
 * coloured header. init inflates the layout and keeps the views, and updateView fills them. The
 * time string is cut to its first 19 characters.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class ViolationListItem extends LinearLayout {
	private TextView mTime;
	private TextView mAddress;
	private TextView mHphm;
	private TextView mDealMark;
	private TextView mScore;
	private LinearLayout mLayoutHead;

	public ViolationListItem(Context context) {
		super(context);
		init(context);
	}

	public void init(Context c) {
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.violation_list_item, this, true);

		mTime = (TextView) findViewById(R.id.violation_list_time);
		mAddress = (TextView) findViewById(R.id.violation_list_location);
		mLayoutHead = (LinearLayout) findViewById(R.id.violation_list_head);
		mHphm = (TextView) findViewById(R.id.violation_list_number);
		mDealMark = (TextView) findViewById(R.id.violation_list_deal);
		mScore = (TextView) findViewById(R.id.violation_list_score);
	}

	public void updateView(String time, String address, String score, int headBg, String hphm, String dealMark) {

		// A missing time shows nothing; otherwise it must have at least 19 characters, or substring
		// throws. Anything after the first 19, such as a fraction of seconds, is cut off.
		mTime.setText(time == null ? "" : time.substring(0, 19));
		mAddress.setText(address);
		// A unit character is appended to the score; a null score is shown as "null" followed by
		// that character.
		mScore.setText(score + "分");
		// headBg is a drawable resource id applied only to the header strip, not to the whole row.
		mLayoutHead.setBackgroundResource(headBg);
		mHphm.setText(hphm);
		mDealMark.setText(dealMark);

	}
}

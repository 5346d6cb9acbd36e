/*
 * Shows a result message passed in the launching intent and offers three underlined links to
 * notice pages. onCreate splits the "msg" extra on '#' and shows its first three parts in three
 * text views. The back and home buttons both start OnCardAppointmentActivity with the single-top
 * flag. Each link opens AnnounceDetailActivity with a fixed title and "xh" value. The "msg" and
 * "ywlx" extras must both be present, or split throws a NullPointerException. "msg" also needs at
 * least three parts.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.announce.AnnounceDetailActivity;
import com.priterex.android.core.activity.LockBaseActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class OnCardAppointBackActivity extends LockBaseActivity
		implements
			OnClickListener {
	@InjectView(R.id.backButton) private ImageButton mBtnBack;
	@InjectView(R.id.titleText) private TextView mTitle;
	@InjectView(R.id.msg) private TextView mTxMsg;
	@InjectView(R.id.msgNum) private TextView mMsgNum;
	@InjectView(R.id.msgTime) private TextView mMsgTime;
	@InjectView(R.id.btn_home) private Button mBtnHome;
	@InjectView(R.id.tx_zcdj) private TextView mTxZcdj;
	@InjectView(R.id.tx_zrdj) private TextView mTxZrdj;
	@InjectView(R.id.tx_zydj) private TextView mTxZydj;
	private String[] msg = null;
	private String[] ywlx;
	private List<String> ywlxs = new ArrayList<String>(10);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onbackmsg);
		mBtnBack.setOnClickListener(this);
		mTitle.setText("上牌预约");
		// For example, "A#B#C" shows A in mTxMsg, B in mMsgNum and C in mMsgTime. A message with
		// fewer than three parts throws ArrayIndexOutOfBoundsException at the indexing below.
		msg = getIntent().getStringExtra("msg").split("#");
		ywlx = getIntent().getStringExtra("ywlx").split("#");
		mTxMsg.setText(msg[0]);
		mMsgNum.setText(msg[1]);
		mMsgTime.setText(msg[2]);
		mBtnHome.setOnClickListener(this);
		// The underline marks these three text views as tappable links; each gets this activity as
		// its click listener just after.
		mTxZcdj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxZrdj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxZydj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxZcdj.setOnClickListener(this);
		mTxZrdj.setOnClickListener(this);
		mTxZydj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backButton :
				// Back and home behave identically, and neither finishes this activity.
				startActivity(
						new Intent(this, OnCardAppointmentActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				break;
			case R.id.btn_home :
				startActivity(
						new Intent(this, OnCardAppointmentActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				break;
			case R.id.tx_zcdj :
				// All three links build the same extras and differ only in the title text and the
				// "xh" value; "fbrq" is always an empty string.
				Intent intent = new Intent();
				intent.putExtra("title", "注册登记");
				intent.putExtra("xh", "1000389");
				intent.putExtra("top_title", "注册登记");
				intent.putExtra("fbrq", "");
				intent.setClass(this, AnnounceDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.tx_zrdj :
				intent = new Intent();
				intent.putExtra("title", "转入登记");
				intent.putExtra("xh", "1000394");
				intent.putExtra("top_title", "转入登记");
				intent.putExtra("fbrq", "");
				intent.setClass(this, AnnounceDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.tx_zydj :
				intent = new Intent();
				intent.putExtra("title", "转移登记");
				intent.putExtra("xh", "1000395");
				intent.putExtra("top_title", "转移登记");
				intent.putExtra("fbrq", "");
				intent.setClass(this, AnnounceDetailActivity.class);
				startActivity(intent);
				break;
		}
	}
}

/*
 * Home screen that shows a header for registered users or a visitor header, and opens other
 * screens from its tiles and buttons. onCreate registers a receiver for the points-refresh action
 * and reads the login identity from the application object. For registered users it fills the
 * pending-violation count from preferences and the licence points from the driver content
 * provider. Touch events swap each tile between pressed and released colours, and clicks start the
 * matching activity. The receiver rewrites the points text at most once and then unregisters
 * itself, so onDestroy must tolerate it being gone already.
 */
package com.priterex.android.core.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.bussinessguide.BussinessGuideFirstActivity;
import com.priterex.android.carmanagement.activity.VehicleManageActivity;
import com.priterex.android.core.util.DateUtils;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.messagesearch.MessageSearchHomeActivity;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.setting.activity.SettingHomeActivity;
import com.priterex.android.vio.VehicleVioSearchActivity;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;

import roboguice.inject.InjectView;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Set once by judgeRole in onCreate. onKeyDown reads it to decide whether Back exits the app
	 * or just goes to the home screen.
	 */
	private LoginIdentity mLoginIdentity;

	@InjectView(R.id.layoutLoginTop)
	private LinearLayout mLayoutLoginTop;
	@InjectView(R.id.layoutVisitorTop)
	private LinearLayout mLayoutVisitorTop;

	@InjectView(R.id.txtWaitDeal)
	private TextView mTxtWaitDeal;
	@InjectView(R.id.txtPoints)
	private TextView mTxtPoints;

	@InjectView(R.id.layoutBroadcast)
	private RelativeLayout mLayoutBroadcast;
	@InjectView(R.id.imgBroadcastIndect)
	private ImageView mImgBroadcastIndect;
	@InjectView(R.id.imgBroadcast)
	private ImageView mImgBroadcast;
	@InjectView(R.id.txtBroadcast)
	private TextView mTxtBroadcast;

	@InjectView(R.id.layoutVehicleDriver)
	private RelativeLayout mLayoutVehicleDriver;
	@InjectView(R.id.imgVehicleDriverIndect)
	private ImageView mImgVehicleDriverIndect;
	@InjectView(R.id.imgVehicleDriver)
	private ImageView mImgVehicleDriver;
	@InjectView(R.id.txtVehicleDriver)
	private TextView mTxtVehicleDriver;

	@InjectView(R.id.layoutMessageSearch)
	private RelativeLayout mLayoutMessageSearch;
	@InjectView(R.id.imgMessageSearchIndect)
	private ImageView mImgMessageSearchIndect;
	@InjectView(R.id.imgMessageSearch)
	private ImageView mImgMessageSearch;
	@InjectView(R.id.txtMessageSearch)
	private TextView mTxtMessageSearch;

	@InjectView(R.id.btnVioSearch)
	private Button mBtnVioSearch;
	@InjectView(R.id.btnVisitorVioSearch)
	private Button mBtnVisitorVioSearch;

	@InjectView(R.id.btnBack)
	private Button mBtnBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// 注册广播接收器
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("action.refreshPoint");
	    // The receiver is a field initialiser, so it already exists here. It unregisters itself
	    // after its first broadcast, so only the first refresh after creation reaches mTxtPoints.
	    registerReceiver(mRefreshBroadcastReceiver, myIntentFilter);

		// Must run after setContentView, because it writes to the injected header views.
		judgeRole();

		// Tiles get both a touch listener and a click listener. onTouch returns the Activity's
		// onTouchEvent result, and when that result is false the view keeps handling the touch and
		// still delivers the click.
		mLayoutBroadcast.setOnTouchListener(this);
		mLayoutVehicleDriver.setOnTouchListener(this);
		mLayoutVehicleDriver.setOnClickListener(this);
		mLayoutMessageSearch.setOnTouchListener(this);
		mLayoutMessageSearch.setOnClickListener(this);

		mLayoutBroadcast.setOnClickListener(this);
		mBtnVioSearch.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnVisitorVioSearch.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// Without the catch, destroying the activity after a refresh broadcast would crash,
			// because a second unregister throws.
			unregisterReceiver(mRefreshBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Already removed after its first broadcast.
		}
		super.onDestroy();
	}


	/**
	 * Only calls super, so the header counts are not re-read when the user comes back to this
	 * screen.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN turns the tile text white (#ffffffff) and swaps in the white icon and
		// indicator. ACTION_UP restores colour #ff445877 and the normal drawables. Only the
		// message-search tile also resets on ACTION_OUTSIDE.
		switch (v.getId()) {
		case R.id.layoutBroadcast:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTxtBroadcast.setTextColor(Color.parseColor("#ffffffff"));
				mImgBroadcast.setImageResource(R.drawable.business_broadcast_icon_white);
				mImgBroadcastIndect.setImageResource(R.drawable.business_deep_indect_white);
				break;
			case MotionEvent.ACTION_UP:
				mTxtBroadcast.setTextColor(Color.parseColor("#ff445877"));
				mImgBroadcast.setImageResource(R.drawable.business_broadcast_icon);
				mImgBroadcastIndect.setImageResource(R.drawable.business_deep_indect);
		}
			break;
		case R.id.layoutVehicleDriver:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTxtVehicleDriver.setTextColor(Color.parseColor("#ffffffff"));
				mImgVehicleDriver.setImageResource(R.drawable.business_car_icon_white);
				mImgVehicleDriverIndect.setImageResource(R.drawable.business_deep_indect_white);
				break;
			case MotionEvent.ACTION_UP:
				mTxtVehicleDriver.setTextColor(Color.parseColor("#ff445877"));
				mImgVehicleDriver.setImageResource(R.drawable.business_car_icon);
				mImgVehicleDriverIndect.setImageResource(R.drawable.business_deep_indect);
			}
			break;
		case R.id.layoutMessageSearch:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTxtMessageSearch.setTextColor(Color.parseColor("#ffffffff"));
				mImgMessageSearch.setImageResource(R.drawable.business_search_icon_white);
				mImgMessageSearchIndect.setImageResource(R.drawable.business_deep_indect_white);
				break;
			case MotionEvent.ACTION_UP:
				mTxtMessageSearch.setTextColor(Color.parseColor("#ff445877"));
				mImgMessageSearch.setImageResource(R.drawable.business_search_icon);
				mImgMessageSearchIndect.setImageResource(R.drawable.business_deep_indect);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				mTxtMessageSearch.setTextColor(Color.parseColor("#ff445877"));
				mImgMessageSearch.setImageResource(R.drawable.business_search_icon);
				mImgMessageSearchIndect.setImageResource(R.drawable.business_deep_indect);
				break;
			}
			break;
		}

		// Handles all three tiles with the same return path, so the return value does not depend
		// on which tile was touched.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			String loginid = getIntent().getStringExtra("loginid");

			// Passes the launching intent's "loginid" extra on to the settings screen unchanged.
			// The extra is null if this activity was started without it.
			Intent intent = new Intent(HomeActivity.this, SettingHomeActivity.class)
					.putExtra("loginid",
							getIntent().getStringExtra("loginid"));
			startActivity(intent);
			break;
		case R.id.layoutBroadcast:
			startActivity(new Intent(this, BussinessGuideFirstActivity.class));
			break;
		case R.id.layoutVehicleDriver:
			startActivity(new Intent(this, VehicleManageActivity.class));
			break;
		case R.id.layoutMessageSearch:
			startActivity(new Intent(this, MessageSearchHomeActivity.class));
			break;
		case R.id.btnVioSearch:
			startActivity(new Intent(this, VioOneButtonSearchHomeActivity.class));
			break;
		case R.id.btnVisitorVioSearch:
			startActivity(new Intent(this, VehicleVioSearchActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For visitors, Back exits the whole app through AppManager. For registered users it only
		// sends the device to the home screen and consumes the event. For visitors the event
		// still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
				AppManager appManager = AppManager.getAppManager();
				appManager.AppExit(HomeActivity.this);
			} else {
				goDesk();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Brings up the device home screen with ACTION_MAIN plus CATEGORY_HOME. This activity is not
	 * finished and stays in its task.
	 */
	private void goDesk() {
		Intent MyIntent = new Intent(Intent.ACTION_MAIN);
		MyIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(MyIntent);
	}


	/**
	 * Both registered identities share the login header, and NO_REGISTER gets the visitor header.
	 * Any other identity value matches no case, which leaves both headers at their layout
	 * visibility and leaves the counts unfilled.
	 */
	private void judgeRole() {
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		switch (mLoginIdentity) {
		case OFFICE_REGISTER:
			showLoginTop();
			break;
		case NET_REGISTER:
			showLoginTop();
			break;
		case NO_REGISTER:
			showVisitorTop();
			break;
		}
	}

	/**
	 * isDriver and getPoints each run their own provider query, so a driver with points causes
	 * three queries in total. A driver row whose points value is null gets an empty points line,
	 * just like a non-driver.
	 */
	private void showLoginTop() {

		mLayoutLoginTop.setVisibility(View.VISIBLE);
		mLayoutVisitorTop.setVisibility(View.GONE);
		mTxtWaitDeal.setText(createWaitDealNumFont(getWaitDealNum(this)));
		if (isDriver()) {
			if (getPoints() == null) {
				mTxtPoints.setText("");
			} else {
				mTxtPoints.setText(createPointsFont(getPoints()));
			}
		} else {
			mTxtPoints.setText("");
		}

	}

	/**
	 * Treats points as deducted points out of 12. For "4" the text reads 还剩 8 分, and the span runs
	 * from 7 to 9, colouring the space and "8" green. For "15" it reads 已超 3 分 in red. Exactly 12
	 * gives 0 remaining in green. A non-numeric string makes parseInt throw NumberFormatException.
	 */
	private SpannableString createPointsFont(String points) {
		int pointsnum = Integer.parseInt(points);
		SpannableString string;
		if (pointsnum <= 12) {
		String  text = String.format("您的驾驶证还剩 %s 分",
					String.valueOf(12 - pointsnum));
		int lenghtNum=String.valueOf(12 - pointsnum).length();
		 // Index 7 is the space after the seven-character prefix, and the number starts at index
		 // 8. An end of 8 plus the digit count therefore covers the space and every digit.
		 string = changeTextSizeAndColor(text, 7, 8+lenghtNum,
					0xFF008000);
		} else {
			String text = String.format("您的驾驶证已超 %s 分",
					String.valueOf(pointsnum - 12));
			int lenghtNum=String.valueOf(pointsnum - 12).length();
			 string = changeTextSizeAndColor(text, 7, 8+lenghtNum,
						Color.RED);
		}

		return string;
	}




	/**
	 * Uses the same seven-character prefix layout as createPointsFont. For "3" the span covers
	 * indexes 7 to 9, so the space and "3" become orange and enlarged.
	 */
	private SpannableString createWaitDealNumFont(String waitdealnum) {

		int lenght = waitdealnum.length();
		String text = String.format("您有待处理违法 %s 条", waitdealnum);
		SpannableString string = changeTextSizeAndColor(text, 7, 8 + lenght,
				0xFFFFA500);
		return string;
	}

	/**
	 * Applies the colour and size spans over the same [start, end) range. SPAN_EXCLUSIVE_EXCLUSIVE
	 * keeps text inserted at either bound outside the spans.
	 */
	private SpannableString changeTextSizeAndColor(String str, int start, int end,
			int color) {
		SpannableString ss = new SpannableString(str);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan(int) takes pixels, so the 30 is converted first with DateUtils.dip2px.
		int size = DateUtils.dip2px(this, 30);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
		ss.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}
	private String getWaitDealNum(Context context) {

		return Preferences.getWaitDealNum(context);
	}

	/**
	 * Returns the getLjjf value of the last row the driver provider gives back, or null when there
	 * are no rows. The query passes no sort order, so "last" follows the provider's default order.
	 */
	private String getPoints() {
		String points = null;
		ContentResolver resolver = getContentResolver();
		DriverPersister persister = new DriverPersister(resolver);

		Cursor cursor = resolver.query(persister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (cursor.getCount() != 0) {

			cursor.moveToLast();
			points = persister.read(cursor).getLjjf();
		}
		cursor.close();

		return points;

	}

	/**
	 * True when the driver provider holds at least one row. The row contents are not checked.
	 */
	private boolean isDriver() {
		ContentResolver resolver = getContentResolver();
		DriverPersister persister = new DriverPersister(resolver);

		Cursor cursor = resolver.query(persister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		boolean hasDriver = (cursor.getCount() != 0);
		cursor.close();
		return hasDriver;
	}

	private void showVisitorTop() {

		mLayoutLoginTop.setVisibility(View.GONE);
		mLayoutVisitorTop.setVisibility(View.VISIBLE);
	}


	/**
	 * registerReceiver was called without a Handler, so onReceive runs on the main thread and may
	 * touch views directly.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String ljjf = intent.getStringExtra("ljjf");
			if (action.equals("action.refreshPoint")) {

				// A null or empty "ljjf" leaves the current points text as it is.
				if (StringUtils.isNotEmpty(ljjf)) {
					mTxtPoints
							.setText(createPointsFont(ljjf));
				}
			}
			// Runs after every delivery, including one with an empty value, so any later refresh
			// broadcasts are ignored until the activity is recreated.
			unregisterReceiver(this);

		}
	};

}

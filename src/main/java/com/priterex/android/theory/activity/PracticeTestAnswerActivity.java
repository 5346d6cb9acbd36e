/*
 * Shows a grid of numbered cells for one practice test and colours each cell by whether its number
 * is in the error list, the right list or neither. It is started with intent extras such as those
 * built by PracticeTestHandActivity.getSubmitIntent, and getIntentArgument must run before the
 * grid is built. The inner adapter reads the outer fields sub, mType and mWindowWidth, so onCreate
 * sets all of them before calling setAdapter. With type "1", tapping a cell hands the position
 * back to the caller and finishes. With any other type, tapping a cell opens
 * PracticeTestLookAnswerActivity.
 */
package com.priterex.android.theory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import roboguice.inject.InjectView;

public class PracticeTestAnswerActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.bt_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.bt_home)
	private ImageButton mBtnHome;

	@InjectView(R.id.tv_title)
	private TextView mTitle;

	/**
	 * Question numbers counted from 1. The adapter keeps these same list references.
	 */
	private ArrayList<Integer> mErrors;
	private ArrayList<Integer> mRights;
	private ArrayList<Integer> mIds;
	private String mType;
	private int mWindowWidth;

	private VehicleManageApplication.LoginIdentity mLoginIdentity;

	private ArrayList<String> mAnswerList;
	private String sub;
	private String randList;

	/**
	 * Copies every extra into fields. mType and sub are later compared with equals, so a caller
	 * that leaves out "type" or "subject" makes onCreate throw.
	 */
	public void getIntentArgument() {
		/** 获取从上一个activity传递过来的参数 */
		mErrors = getIntent().getIntegerArrayListExtra("err_list");
		mRights = getIntent().getIntegerArrayListExtra("right_list");
		mIds = getIntent().getIntegerArrayListExtra("practice_ids");
		mAnswerList = getIntent().getStringArrayListExtra("answerlist");
		mType = getIntent().getStringExtra("type");
		randList = getIntent().getStringExtra("randlist");
		sub = getIntent().getStringExtra("subject");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_test_answer);
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();

		mBtnBack.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);

		getIntentArgument();

		// Type "1" is the view returned to PracticeTestActivity. Any other type is treated as the
		// answer review.
		if (mType.equals("1")) {
			mTitle.setText("未做");
		} else {
			mTitle.setText("查看答案");
		}

		/** 获取屏幕的宽度 */
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Kept in pixels so getView can make each cell one fifth of the screen width tall, for
		// example 1080 / 5 = 216.
		mWindowWidth = dm.widthPixels;

		GridView gridview = (GridView) findViewById(R.id.id_gridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		int count;
		if (sub.equals("1")) {
			count = 101;
		} else {
			count = 51;
		}
		for (int i = 1; i < count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", String.valueOf(i));// 按序号做ItemText

			lstImageItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		NumberGrideAdapt saImageItems = new NumberGrideAdapt(mErrors, mRights);
		gridview.setAdapter(saImageItems);

		gridview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// position is the 0-based grid index, so the first cell sends 0 for question 1.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		// The subject is chosen from the id list size: exactly 50 ids gives "2", and any other
		// size gives "1".
		if (mIds.size() == 50) {
			intent.putExtra("subject", "2");
		} else {
			intent.putExtra("subject", "1");
		}
		if (mType.equals("1")) {
			intent.putExtra("type", "1");
			intent.setClass(this, PracticeTestActivity.class);
			// Result code 0 plus the position lets the calling test screen jump to the tapped
			// question.
			setResult(0, intent);
			finish();
		} else {
			intent.setClass(this, PracticeTestLookAnswerActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("randlist", randList);
			intent.putStringArrayListExtra("answerlist", mAnswerList);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			Intent intent = new Intent();
			intent.putExtra("type", "1");
			// Passes back the position this screen was opened with, or -1 if none was given.
			intent.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(0, intent);
			finish();
			break;

		case R.id.bt_home:
			startActivity(new Intent(this, TheoryLearningActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the same result as the back button. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("type", "1");
			intent.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(0, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Numbered grid adapter. Each cell's background comes from judgeWrongOrRight and mType.
	 */
	public class NumberGrideAdapt extends BaseAdapter {

		private ArrayList<Integer> mError;
		private ArrayList<Integer> mRight;

		/**
		 * 生成构造
		 * 
		 * @param error
		 *            错误的题目
		 * @param right
		 *            正确的题目
		 */
		public NumberGrideAdapt(ArrayList<Integer> error, ArrayList<Integer> right) {
			super();
			mError = error;
			mRight = right;
		}

		@Override
		public int getCount() {
			int count;
			if (sub.equals("1")) {
				count = 100;
			} else {
				count = 50;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 进行重写生成数字样式的图片
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = getLayoutInflater();
			// A new view is inflated on every call, and convertView is not reused.
			View view = mInflater.inflate(R.layout.practice_test_answer_item, null);
			TextView numTxt = (TextView) view.findViewById(R.id.tv_bt);
			numTxt.setText(String.valueOf(position + 1));
			numTxt.setHeight(mWindowWidth / 5);
			// Grid positions start at 0 but question numbers start at 1, so position 4 checks
			// question 5.
			switch (judgeWrongOrRight(position + 1)) {
			// 没有答题
			case 0:
				// In the answer view (type "2") an unanswered question gets the same wrong
				// background. In type "1" only the split between answered and empty is shown.
				if (mType.equals("2")) {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type2_wrong);
				} else {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type1_empty);
				}
				break;
			// 正确的
			case 1:
				if (mType.equals("2")) {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type2_right);
				} else {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type1_done);
				}
				break;
			// 错误的
			case 2:
				if (mType.equals("2")) {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type2_wrong);
				} else {
					numTxt.setBackgroundResource(R.drawable.answer_cell_type1_done);
				}
				break;
			}
			return numTxt;
		}

		/**
		 * @param in
		 *            代表要检查的数字 这个用来检查是哪个数字代表对或者是错？
		 */
		public int judgeWrongOrRight(int in) {
			if (mError != null) {
				Iterator<Integer> error = mError.iterator();
				while (error.hasNext()) {
					int num = error.next();
					// 如果有一样的代表了错误
					if (in == num) {
						return 2;
					}
				}
			}
			if (mRight != null) {
				Iterator<Integer> right = mRight.iterator();
				while (right.hasNext()) {
					int num = right.next();
					// 如果有一样的代表了正确
					if (in == num) {
						return 1;
					}
				}
			}
			return 0;
		}
	}
}

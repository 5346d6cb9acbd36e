/*
 * Lets the user pick a plate type from a spinner and type a plate number, then opens
 * CarPledgeActivity with both as the "hpzl" and "hphm" extras. onCreate wires the views, input
 * filters, adapter and dismiss listener. onClick then finishes, builds a reminder dialog when the
 * box is empty, or starts the query screen.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.MsgChangeUtil;
import com.priterex.android.core.widget.RemindAlertDialog;

import roboguice.inject.InjectView;

/**
 * 抵押车的登记信息查询
 */
public class CarPledgeMessageActivity extends LockBaseActivity implements
		OnClickListener, OnItemSelectedListener {
	/** 返回按钮 */
	@InjectView(R.id.image_back)
	private ImageButton mBtnBack;
	/** 查询按钮 */
	@InjectView(R.id.btn_search)
	private Button mBtnSearch;
	/** 车牌号码输入框 */
	@InjectView(R.id.edt_bjchphm)
	private EditText mEdtHphm;
	/** 标题 */
	@InjectView(R.id.title)
	private TextView mTitle;
	/** 车牌种类选择器 */
	@InjectView(R.id.sp_car_info_bjchpzl)
	private Spinner mSpinHpzl;
	/**
	 * Display names for the spinner; num holds the matching codes at the same index, so both
	 * arrays must keep the same order.
	 */
	public String names[] = MsgChangeUtil.HPZL;
	public String num[] = MsgChangeUtil.HPZL_NO;
	// 车牌种类选择状态
	private String mHpzl = null;
	/** 提示弹出框 */
	private RemindAlertDialog mRenmindAlertDialog;
	/** 提示监听 */
	private OnClickListener mRemindClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injected view fields are filled only once the layout is set, so every use of them
		// follows this call.
		setContentView(R.layout.car_pledged_msg);
		mTitle.setText("抵押登记信息查询");
		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Input is upper-cased and capped at six characters, so typing "a12bc3x" leaves "A12BC3".
		mEdtHphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
		createAdapter();
		// One listener serves every reminder dialog and dismisses whichever one
		// mRenmindAlertDialog last held.
		mRemindClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.btn_search:
			// An empty box breaks out before the intent is built, so no query screen starts.
			if (0 == mEdtHphm.length()) {
				mRenmindAlertDialog = new RemindAlertDialog(this,
						mRemindClickListener);
				mRenmindAlertDialog.setTitle("提示");
				mRenmindAlertDialog.setMessage("请输入车牌号");
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.zhez_cartoon_1);
				mRenmindAlertDialog.setRemindImg(R.drawable.remind);
				break;
			}
			// An ArrayAdapter's item id equals its position, so "hpzl" carries the index as text,
			// e.g. "1" for the default selection.
			startActivity(new Intent(this, CarPledgeActivity.class).putExtra(
					"hpzl", String.valueOf(mSpinHpzl.getSelectedItemId())
							.toString()).putExtra("hphm",
					mEdtHphm.getText().toString()));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置车牌种类选择适配器
	 */
	public void createAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinHpzl.setAdapter(carMsgAdp);
		mSpinHpzl.setSelection(1);
		mSpinHpzl.setOnItemSelectedListener(this);
		mSpinHpzl.setVisibility(View.VISIBLE);
	}

	/**
	 * 车牌种类选择状态捕获
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexes num by spinner position, so num needs at least as many entries as names.
		mHpzl = num[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

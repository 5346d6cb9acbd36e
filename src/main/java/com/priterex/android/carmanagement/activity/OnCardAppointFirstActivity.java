/*
 * Collects an applicant's identity details and one to three frame-number entries, checks them, and
 * on confirmation starts OnCardAppointSecondActivity with them as intent extras, joining per-frame
 * values with '#'. onCreate wires the listeners, fills two model labels from the "oncardmsg"
 * preference, and starts OnCardYwlxAsycTask. That task's listener fills ywlxList and ywlxValueList
 * and binds all three spinners to them. Text boxes are filled through OnCardTDialog: each tap
 * records a number in type, and the dialog's confirm listener writes the entry to the box that
 * type names. The next button runs isSfzmhmOk and isCjhOK before the confirmation dialog, and
 * isSfzmhmOk also sets xm, sfzmmc and sfzmhm, which the confirm button then sends.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.OnCardDialog;
import com.priterex.android.core.widget.OnCardTDialog;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.IDUtil;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The activity is the click listener for the back and next buttons and all nine text boxes, and
 * the item listener for the three spinners.
 */
public class OnCardAppointFirstActivity extends LockBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	@InjectView(R.id.head_back)private ImageButton mBtnBack;
	@InjectView(R.id.bu_rightlike)private Button mBtnNext;
	@InjectView(R.id.head_title)private TextView mTitle;

	/**
	 * The checked id of this group picks which of the three identity layouts is shown, and
	 * isSfzmhmOk reads it again to pick its checks.
	 */
	@InjectView(R.id.radiogroup1)private RadioGroup mRadGzjh; 
	@InjectView(R.id.lin_sfzh)private LinearLayout mLinSfzh;
	@InjectView(R.id.lin_zzjg)private LinearLayout mLinZzjg;
	@InjectView(R.id.lin_qt)private LinearLayout mLinQt;
	@InjectView(R.id.radiogroup2)private RadioGroup mRadCar;                //车架号数量选择
	/**
	 * These rows hold the second and third frame entries; mChangeRadioCar shows or hides them.
	 */
	@InjectView(R.id.lin_tranf1_del1)private LinearLayout mLinDel1;
	@InjectView(R.id.lin_tranf2_del2)private LinearLayout mLinDel2;

	@InjectView(R.id.text_xm)private TextView mTxXm;                                //获取文字所用控件
	@InjectView(R.id.text_sfzh)private TextView mTxSfzh;
	@InjectView(R.id.text_dwmc)private TextView mTxDwmc;
	@InjectView(R.id.text_zzjg)private TextView mTxZzjg;
	@InjectView(R.id.text_xmqt)private TextView mTxXmqt;
	@InjectView(R.id.text_zjh)private TextView mTxZjh;
	@InjectView(R.id.text_cjh1)private TextView mTxCjh1;
	@InjectView(R.id.text_cjh2)private TextView mTxCjh2;
	@InjectView(R.id.text_cjh3)private TextView mTxCjh3;
	@InjectView(R.id.text_cx_yjqx1)private TextView mTxXh1;                             //车型
	@InjectView(R.id.text_cx_yjqx2)private TextView mTxXh2;

	@InjectView(R.id.radio_gc1)private RadioGroup mRadGcjk1;                  //工厂进口
	@InjectView(R.id.ts_1)private TextView mTxGcjk1;
	@InjectView(R.id.radio2_gc1)private RadioGroup mRadGcjk2;
	@InjectView(R.id.ts_2)private TextView mTxGcjk2;
	@InjectView(R.id.radio3_gc1)private RadioGroup mRadGcjk3;
	@InjectView(R.id.ts_3)private TextView mTxGcjk3;
	/**
	 * The first button of each factory group. When it is checked the intent gets "A" for that
	 * frame, otherwise "B", and that includes the case where neither button is checked.
	 */
	@InjectView(R.id.radio_gc_a)private RadioButton mRadGc1;
	@InjectView(R.id.radio2_gc_a)private RadioButton mRadGc2;
	@InjectView(R.id.radio3_gc_a)private RadioButton mRadGc3;

	@InjectView(R.id.Spinner01)private Spinner mSpnYzlx1;                		//业务类型
	@InjectView(R.id.Spinner02)private Spinner mSpnYzlx2;                		
	@InjectView(R.id.Spinner03)private Spinner mSpnYzlx3;

	/**
	 * Each dialog is built anew every time it is shown, so these fields only ever hold the latest
	 * instance.
	 */
	private RemindAlertDialog mRenmindAlertDialog;
	private OnCardDialog mOnCardDialog;   
	private OnCardTDialog mCardTDialog;

	/**
	 * These listeners are built in createlistener, which onCreate calls before any dialog can be
	 * opened, so every dialog receives a non-null listener.
	 */
	private View.OnClickListener mOnCardClickListener,mRemindClickListener,mOnCardTClickListener;
	/**
	 * Holds 0, 1 or 2 and is set only by mChangeRadioCar. It starts at 0, so one frame is assumed
	 * until the user picks another count.
	 */
	private int extraFrameCount =0;
	/**
	 * Both tasks share this field. Each background run replaces it, and the matching onPostExecute
	 * reads it.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private com.priterex.android.core.vehiclemanage.Status mOnCardMsgStatus,mOnCardYwlxStatus;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * These two lists are parallel: spinner position i shows ywlxList[i] and sends
	 * ywlxValueList[i]. Position 0 is a blank placeholder added on load, which isCjhOK rejects.
	 */
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	private ArrayList<String> ywlxValueList = new ArrayList<String>(10);
	private OnCardMsgAsycTask mOnCardMsgAsycTask;
	private OnCardYwlxAsycTask mOnCardYwlxAsycTask;
	/**
	 * Labels for the name and number lines of the confirmation text. They start with the values
	 * for the default layout, and mChangeRadio replaces them.
	 */
	private String zj="姓名";
	private String zjhm = "身份证明号码";
	private ProgressDialog dialog;
	/**
	 * xm, sfzmmc and sfzmhm are assigned only when isSfzmhmOk passes its checks. sjhm comes from
	 * the launching intent and is passed on to the second screen unchanged.
	 */
	private String xm,sfzmmc,sfzmhm,sjhm;
	private int type = 0;  //1,姓名  2身份证  3单位名称 4组织机构 5姓名  6其他证件号  7-9车架号


	/**
	 * Sets the layout, registers listeners and filters, restores the model labels, and starts
	 * loading the spinner data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incard_apponit_first);
		mTitle.setText("验证");
		// The window resizes for the keyboard, and the keyboard stays hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTxXm.setOnClickListener(this);
		mTxSfzh.setOnClickListener(this);
		mTxDwmc.setOnClickListener(this);
		mTxZzjg.setOnClickListener(this);
		mTxXmqt.setOnClickListener(this);
		mTxZjh.setOnClickListener(this);
		mTxCjh1.setOnClickListener(this);
		mTxCjh2.setOnClickListener(this);
		mTxCjh3.setOnClickListener(this);

		Intent intent = this.getIntent();
		sjhm = intent.getStringExtra("sjhm");

		// TextView applies these filters in setText too, so text written back from the dialog is
		// upper-cased and cut. For example, 19 characters sent to mTxSfzh keep only 18. The
		// 6-character frame limit matches the exact length isCjhOK requires.
		mTxSfzh.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(18)});
		mTxCjh1.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(6)});
		mTxCjh2.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(6)});
		mTxCjh3.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(6)});
		mTxZzjg.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(20)});
		mTxZjh.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(20)});

		// The stored value is split on '#', and elements 1 and 2 feed the two model labels. For
		// "a#b#c", mTxXh1 shows "b" and mTxXh2 shows "c". An empty preference splits into one
		// empty element, so both labels are cleared.
		SharedPreferences settings = this.getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
		String oncardmsgsh =  settings.getString("oncardmsg", "");
		String[] oncardmsg = oncardmsgsh.split("#");
		if(oncardmsg.length<2||oncardmsg[1].equals("")){
			mTxXh1.setText("");
		}else{
			mTxXh1.setText(oncardmsg[1]);			
		}
		if(oncardmsg.length<3||oncardmsg[2].equals("")){
			mTxXh2.setText("");
		}else{
			mTxXh2.setText(oncardmsg[2]);			
		}
		// This must run before the user can tap a box or the next button, because the dialogs
		// capture the listeners it creates.
		createlistener();
		mRadGzjh.setOnCheckedChangeListener(mChangeRadio);
		mRadCar.setOnCheckedChangeListener(mChangeRadioCar);
		mRadGcjk1.setOnCheckedChangeListener(mChangegcjk1);
		mRadGcjk2.setOnCheckedChangeListener(mChangegcjk2);
		mRadGcjk3.setOnCheckedChangeListener(mChangegcjk3);


		// The spinners get adapters only when this task ends with OK. Until then they have no
		// items and report position -1.
		mOnCardYwlxAsycTask = new OnCardYwlxAsycTask();
		mOnCardYwlxAsycTask.setListener(onCardYwlxTask);
		mOnCardYwlxAsycTask.execute();
	}


	/**
	 * Builds the three button listeners that the dialogs receive when they are constructed. It
	 * reads shared fields such as type and extraFrameCount at click time, not at creation.
	 */
	public void createlistener(){
		//提示框按钮点击事件
		mRemindClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}};

			//自定义输入框确认点击事件
			mOnCardTClickListener = new View.OnClickListener() {
				// The dialog asks for the same entry twice. Only when both texts are identical is
				// the value written to the box chosen by type and the dialog closed. On a mismatch
				// a toast appears and the dialog stays open.
				public void onClick(View v) {
					String zj = mCardTDialog.getZjText();
					String zjh = mCardTDialog.getZjhText();
					if(zj.equals(zjh)){
						// For type 0, or any number outside 1 to 9, nothing is written, but the
						// dialog is still dismissed.
						switch (type) {
						case 1:
							mTxXm.setText(mCardTDialog.getZjText());
							break;
                            case 2:
                                mTxSfzh.setText(mCardTDialog.getZjText());
                                break;
                            case 3:
                                mTxDwmc.setText(mCardTDialog.getZjText());
                                break;
                            case 4:
                                mTxZzjg.setText(mCardTDialog.getZjText());
                                break;
                            case 5:
                                mTxXmqt.setText(mCardTDialog.getZjText());
                                break;
                            case 6:
                                mTxZjh.setText(mCardTDialog.getZjText());
                                break;
                            case 7:
                                mTxCjh1.setText(mCardTDialog.getZjText());
                                break;
                            case 8:
                                mTxCjh2.setText(mCardTDialog.getZjText());
                                break;
                            case 9:
                                mTxCjh3.setText(mCardTDialog.getZjText());
                                break;
						default:
							break;
						}
						mCardTDialog.dismiss();
					}else{
						Toast.makeText(OnCardAppointFirstActivity.this,"两次输入不一致", Toast.LENGTH_LONG).show();
					}
				}};

				//去预约提示点击事件
				mOnCardClickListener = new View.OnClickListener() {
					// This listener is reached only from handDialogMsg, which onClick calls after
					// both checks pass, so xm, sfzmmc and sfzmhm hold the values just checked.
					public void onClick(View v) {
						Intent intent1 = new Intent();
						intent1.setClass(OnCardAppointFirstActivity.this,OnCardAppointSecondActivity.class);
						intent1.putExtra("xm",xm);
						intent1.putExtra("sfzmmc",sfzmmc);
						intent1.putExtra("sfzmhm",sfzmhm);
						String clsbh = "";
						String ywlx = "";
						String gcjk = "";
						// extraFrameCount is 0, 1 or 2 for one, two or three frame numbers. Each field sent to
						// the second screen joins one value per frame with '#', so for extraFrameCount == 1
						// clsbh looks like "ABC123#DEF456", ywlx like "v1#v2" and gcjk like "A#B".
						if(extraFrameCount==0){
							clsbh = mTxCjh1.getText().toString();
							// The spinner position indexes the parallel value list directly.
							// Position 0, the blank placeholder, has already been rejected by
							// isCjhOK.
							ywlx = ywlxValueList.get(mSpnYzlx1.getSelectedItemPosition());
							if(mRadGc1.isChecked()){
								gcjk = "A";
							}else{
								gcjk = "B";
							}
						}else if(extraFrameCount==1){
							clsbh = mTxCjh1.getText().toString()+"#"+mTxCjh2.getText().toString();
							ywlx = ywlxValueList.get(mSpnYzlx1.getSelectedItemPosition())+"#"+ywlxValueList.get(mSpnYzlx2.getSelectedItemPosition());
							if(mRadGc1.isChecked()){
								gcjk+="A";
							}else{
								gcjk+="B";
							}
							if(mRadGc2.isChecked()){
								gcjk+="#";
								gcjk+="A";
							}else{
								gcjk+="#";
								gcjk+="B";
							}
						}else{
							clsbh = mTxCjh1.getText().toString()+"#"+mTxCjh2.getText().toString()+"#"+mTxCjh3.getText().toString();
							ywlx = ywlxValueList.get(mSpnYzlx1.getSelectedItemPosition())+"#"+ywlxValueList.get(mSpnYzlx2.getSelectedItemPosition())+"#"+ywlxValueList.get(mSpnYzlx3.getSelectedItemPosition());
							if(mRadGc1.isChecked()){
								gcjk+="A";
							}else{
								gcjk+="B";
							}
							if(mRadGc2.isChecked()){
								gcjk+="#";
								gcjk+="A";
							}else{
								gcjk+="#";
								gcjk+="B";
							}
							if(mRadGc3.isChecked()){
								gcjk+="#";
								gcjk+="A";
							}else{
								gcjk+="#";
								gcjk+="B";
							}
						}
						// Each value is passed to the second screen under its own key.
						intent1.putExtra("clsbdh",clsbh);
						intent1.putExtra("sjhm", sjhm);
						intent1.putExtra("ywlx",ywlx);
						intent1.putExtra("gcjk",gcjk);
						startActivity(intent1);
					}};
	}

	/**
	 * Creates a new RemindAlertDialog on each call, with mRemindClickListener wired to dismiss it.
	 * The validation methods call this before returning false.
	 */
	public void dialogMsg(String Msg){
		mRenmindAlertDialog = new RemindAlertDialog(this,mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(Msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.emotion_one);
		mRenmindAlertDialog.setRemindImg(R.drawable.map_pop_alert);
	}

	//去预约提示框显示
	public void handDialogMsg(String Msg){
		// A fresh dialog per call carries the newest confirmation text, and its button runs
		// mOnCardClickListener.
		mOnCardDialog = new OnCardDialog(this, mOnCardClickListener);
		mOnCardDialog.show();
		mOnCardDialog.setTextMessage(Msg);
	}
	//自定义输入提示框显示
	public void onCardT(String Msg,int len ,String title){
		// Msg and len go to the entry field. Callers pass 16 for names, 18 for ID numbers, 20 for
		// unit names and other numbers, 15 for organisation codes and 6 for frame numbers.
		mCardTDialog = new OnCardTDialog(this, mOnCardTClickListener);
		mCardTDialog.show();
		mCardTDialog.setEdtZj(Msg, len);
		mCardTDialog.setTxTitle(title);
	}
	//业务类型数据显示
	public void createAdapter(Spinner mSpn ){
		// All three spinners are built over the same ywlxList. Selecting 0 leaves the blank
		// placeholder chosen, so the user has to make an explicit pick.
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,ywlxList);
		carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn.setAdapter(carMsgAdp);
		mSpn.setSelection(0);
		//添加Spinner事件监听  
		mSpn.setOnItemSelectedListener(this); 
	}

	/**
	 * Selections need no handling here, because the chosen positions are read directly during
	 * validation and when the intent is built.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Choosing one, two or three frames shows the matching rows and sets extraFrameCount, which validation and
	 * the intent extras depend on.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadioCar=new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rad_yl_cjh1:
				mLinDel1.setVisibility(View.GONE);
				mLinDel2.setVisibility(View.GONE);
				extraFrameCount = 0;
				break;

			case R.id.rad_yl_cjh2:
				mLinDel1.setVisibility(View.VISIBLE);
				mLinDel2.setVisibility(View.GONE);
				extraFrameCount = 1;
				break;

			case R.id.rad_yl_cjh3:
				mLinDel1.setVisibility(View.VISIBLE);
				mLinDel2.setVisibility(View.VISIBLE);
				extraFrameCount = 2;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows exactly one of the three identity layouts and sets the labels used in the confirmation
	 * text. Validation does not use these labels; it checks the group's checked id.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio=new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rad_yl_tjzl:
				mLinSfzh.setVisibility(View.VISIBLE);
				mLinZzjg.setVisibility(View.GONE);
				mLinQt.setVisibility(View.GONE);
				zj= "姓名";
				zjhm = "身份证明号码";
				break;
			case R.id.rad_yl_ttjzl:
				mLinZzjg.setVisibility(View.VISIBLE);
				mLinSfzh.setVisibility(View.GONE);
				mLinQt.setVisibility(View.GONE);
				zj="单位名称";	
				zjhm = "组织机构证书";
				break;
			case R.id.rad_yl_tqt:
				mLinQt.setVisibility(View.VISIBLE);
				mLinZzjg.setVisibility(View.GONE);
				mLinSfzh.setVisibility(View.GONE);
				zj="姓名";
				zjhm = "证件号码";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * These three listeners only update the text beside each factory group. The confirmation text
	 * shows those labels, while the intent uses the radio buttons' checked state instead.
	 */
	private RadioGroup.OnCheckedChangeListener mChangegcjk1 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_gc_a:
				mTxGcjk1.setText("国产");
				break;
			case R.id.radio_gc_b:
				mTxGcjk1.setText("进口");
				break;
			default:
				break;
			}		
		}
	};

	private RadioGroup.OnCheckedChangeListener mChangegcjk2 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio2_gc_a:
				mTxGcjk2.setText("国产");
				break;
			case R.id.radio2_gc_b:
				mTxGcjk2.setText("进口");
				break;
			default:
				break;
			}		
		}
	};

	private RadioGroup.OnCheckedChangeListener mChangegcjk3 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio3_gc_a:
				mTxGcjk3.setText("国产");
				break;
			case R.id.radio3_gc_b:
				mTxGcjk3.setText("进口");
				break;
			default:
				break;
			}		
		}
	};

	/**
	 * The next button validates and confirms, the back button closes the screen, and each text box
	 * opens the entry dialog for its own field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_rightlike:	
			if(isSfzmhmOk()&&isCjhOK()){
				// Lines are joined with '|' and turned into newlines before display. For one frame
				// the text becomes the heading, "zj：xm", "zjhm：sfzmhm" and
				// "车架号：ABC123(name,label)" on separate lines.
				String confirmText = "请确认您的信息|"+zj+"："+xm+"|"+zjhm+"："+sfzmhm;
				// extraFrameCount is never below 0, so the first frame is always listed. Each further block adds
				// one more frame, matching the count chosen in mRadCar.
				if(extraFrameCount>=0){
					confirmText += "|车架号："+mTxCjh1.getText().toString();
					confirmText +="(";
					confirmText +=mSpnYzlx1.getSelectedItem().toString();
					confirmText +=",";
					confirmText +=mTxGcjk1.getText().toString();
					confirmText +=")";
				}
				if(extraFrameCount>=1){
					confirmText +="|车架号："+mTxCjh2.getText().toString();
					confirmText +="(";
					confirmText +=mSpnYzlx2.getSelectedItem().toString();
					confirmText +=",";
					confirmText +=mTxGcjk2.getText().toString();
					confirmText +=")";
				}
				if(extraFrameCount>=2){
					confirmText +="|车架号："+mTxCjh3.getText().toString();
					confirmText +="(";
					confirmText +=mSpnYzlx3.getSelectedItem().toString();
					confirmText +=",";
					confirmText +=mTxGcjk3.getText().toString();
					confirmText +=")";
				}
				// Every '|' becomes a newline, including any '|' that is part of the user's own
				// entries.
				handDialogMsg(confirmText.replace("|", "\n"));
			}			
			break;
		case R.id.head_back:	
			this.finish();
			break;

			//文字获取
		case R.id.text_xm:
			// type is set just after the dialog opens. The confirm listener reads it only on a
			// later tap, by which time it matches the box that was tapped.
			onCardT("姓名",16,"姓名");
			type= 1;
			break;
		case R.id.text_sfzh:
			onCardT("身份证号",18,"身份证号");
			type= 2;
			break;
		case R.id.text_dwmc:
			onCardT("单位名称",20,"单位名称");
			type= 3;
			break;
		case R.id.text_zzjg:
			onCardT("组织机构代码",15,"组织机构代码");
			type= 4;
			break;
		case R.id.text_xmqt:
			onCardT("姓名",16,"姓名");
			type= 5;
			break;
		case R.id.text_zjh:
			onCardT("证件号",20,"证件号");
			type= 6;
			break;
		case R.id.text_cjh1:
			onCardT("车架号后六位",6,"车架号后六位");
			type= 7;
			break;
		case R.id.text_cjh2:
			onCardT("车架号后六位",6,"车架号后六位");
			type= 8;
			break;
		case R.id.text_cjh3:
			onCardT("车架号后六位",6,"车架号后六位");
			type= 9;
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields of the checked identity layout and stops at the first failure, showing a
	 * message and returning false. On success it stores the name, a kind code and the number. If
	 * no layout is checked, it returns true without setting any of them.
	 */
	public boolean isSfzmhmOk(){
		boolean b=true;
		int radid = mRadGzjh.getCheckedRadioButtonId();
		switch (radid) {
		case R.id.rad_yl_tjzl:
			String idCardNo = mTxSfzh.getText().toString();  //获得身份证号码输入框中的内容
			// An empty box is rejected first. Then the length must be 18 or 15, IDUtil must accept
			// the number, and the age must lie within 0 to 150. For example, a 17-character entry
			// gets the length message.
			if(mTxSfzh.getText().length()<=0){
				dialogMsg("请输入身份证明号码");
				return false;
			}else if(idCardNo.length()==18||idCardNo.length()==15){
				if(IDUtil.isValidIds(idCardNo)){
					if(IDUtil.getAge(idCardNo)<0||IDUtil.getAge(idCardNo)>150){
						dialogMsg("身份证号码年龄不符");
						return false;
					}
				}else{
					dialogMsg("身份证不是合法的身份证号码");
					return false;
				}
			}else{
				dialogMsg("身份证号码位数不符");
				return false;
			}
			
			// The name is checked only after the number passes, so an entry with two faults
			// reports the number fault first.
			if(mTxXm.getText().length()<=0){
				dialogMsg("请输入姓名");
				return false;
			}
			xm = mTxXm.getText().toString();
			// The kind code is "A", "B" or "Z" depending on the branch, and it is sent on as
			// sfzmmc.
			sfzmmc ="A";
			sfzmhm = mTxSfzh.getText().toString();
			break;
		case R.id.rad_yl_ttjzl:
			if(mTxDwmc.getText().length()<=0){
				dialogMsg("请输入单位名称");
				return false;
			}else if(mTxZzjg.getText().length()<=0){
				dialogMsg("请输入组织机构证书");
				return false;
			}else if(mTxZzjg.getText().length()>15){
				dialogMsg("您输入的组织机构证书位数不符");
				return false;
			}
			xm = mTxDwmc.getText().toString();
			sfzmmc ="B";
			sfzmhm = mTxZzjg.getText().toString();
			break;
		case R.id.rad_yl_tqt:
			if(mTxXmqt.getText().length()<=0){
				dialogMsg("请输入姓名");
				return false;
			}
			// The other-ID number must be 1 to 20 characters, the same cap as its input filter.
			if(mTxZjh.getText().length()<=0){
				dialogMsg("请输入证件号");
				return false;
			}else if(mTxZjh.getText().length()>20){
				dialogMsg("您输入的证件号位数不符");
				return false;
			}
			xm = mTxXmqt.getText().toString();
			sfzmmc= "Z";
			sfzmhm = mTxZjh.getText().toString();
			break;
		default:
			break;
		}
		return b;
	}

	/**
	 * For the chosen frame count, every visible box must hold exactly 6 characters and every
	 * matching spinner must be past position 0. A position of -1, meaning no data has loaded, is
	 * rejected by the same test.
	 */
	public boolean isCjhOK(){
		if(extraFrameCount==0){
			if(mTxCjh1.getText().length()!=6){
				dialogMsg("请正确填写车架号");
				return false;
			}else if(mSpnYzlx1.getSelectedItemPosition()<=0){
				dialogMsg("请选择业务类型");
				return false;
			}
		}
		if(extraFrameCount==1){
			if(mTxCjh1.getText().length()!=6||mTxCjh2.getText().length()!=6){
				dialogMsg("请正确填写车架号");
				return false;
			}else if(mSpnYzlx1.getSelectedItemPosition()<=0||mSpnYzlx2.getSelectedItemPosition()<=0){
				dialogMsg("请选择业务类型");
				return false;
			}
		}
		if(extraFrameCount==2){
			if(mTxCjh1.getText().length()!=6||mTxCjh2.getText().length()!=6||mTxCjh3.getText().length()!=6){
				dialogMsg("请正确填写车架号");
				return false;
			}else if(mSpnYzlx1.getSelectedItemPosition()<=0||mSpnYzlx2.getSelectedItemPosition()<=0||mSpnYzlx3.getSelectedItemPosition()<=0){
				dialogMsg("请选择业务类型");
				return false;
			}
		}
		// When more than one frame is used, all three pairs of boxes are compared, whatever the
		// value of extraFrameCount. Any two equal texts are reported as a repeat.
		if(extraFrameCount!=0){
			if(mTxCjh1.getText().toString().equals(mTxCjh2.getText().toString())||mTxCjh1.getText().toString().equals(mTxCjh3.getText().toString())||mTxCjh3.getText().toString().equals(mTxCjh2.getText().toString())){
				dialogMsg("车架号不能重复");
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows a progress dialog that is indeterminate and cannot be cancelled, and keeps it in the
	 * dialog field for stopProgressDialog.
	 */
	public void startProgressDialog(){
		dialog = ProgressDialog.show(this, "正在获取", "请稍等....",true, false);
	}

	/**
	 * Expects dialog to have been set by startProgressDialog; the onCancelled handlers check for
	 * null before calling this.
	 */
	public void stopProgressDialog(){
		dialog.dismiss();
	}

	/**
	 * ConnectionJudge decides whether a network connection is available.
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Shows a toast and returns false when there is no connection. Both tasks' onPreExecute use it
	 * to decide whether to cancel.
	 */
	public boolean internetCon(){
		if(!isInternetConnection()){
			Toast.makeText(this,"请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Either task's background sets this on AppException. A FAILED result then shows it in place
	 * of the status message.
	 */
	private AppException exception =null;
	/**
	 * Listener for the task that loads the spinner data. It manages the progress dialog, fills the
	 * parallel lists and binds the spinners.
	 */
	private TaskListener onCardYwlxTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// With no connection the task cancels itself before any progress dialog exists. That
			// is why onCancelled checks dialog for null.
			if(!internetCon()){
				mOnCardYwlxAsycTask.cancel(true);
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}

		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				SharedPreferences settings = OnCardAppointFirstActivity.this.getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				String ywlxlistshare = "";
				String ywlxvalueshare = "";
				// The blank placeholder comes first, so body row i lands at spinner position i+1.
				// With two rows the lists become [" ", n1, n2], and the preference stores "n1,n2".
				ywlxList.add(" ");
				ywlxValueList.add(" ");
				for (int i = 0; i < mBodyList.size(); i++) {
					ywlxList.add(mBodyList.get(i).get("codename"));
					ywlxValueList.add(mBodyList.get(i).get("codevalue"));
					if(i==0){
						ywlxlistshare += mBodyList.get(i).get("codename");
						ywlxvalueshare += mBodyList.get(i).get("codevalue");
					}else{	
						ywlxlistshare += ",";
						ywlxlistshare += mBodyList.get(i).get("codename");
						ywlxvalueshare += ",";
						ywlxvalueshare += mBodyList.get(i).get("codevalue");
					}
				}
				// Names and values are saved comma-joined under separate keys, in the same order
				// as the lists.
				edit.putString("ywlxlist", ywlxlistshare);
				edit.putString("ywlxvalue", ywlxvalueshare);
				edit.commit();
				// Adapters are attached only after both lists are complete, and all three spinners
				// share them.
				createAdapter(mSpnYzlx1);
				createAdapter(mSpnYzlx2);
				createAdapter(mSpnYzlx3);

				break;
			case FAILED:
				stopProgressDialog();
				// An AppException caught in the background takes priority. Otherwise the message
				// comes from the status returned by the server call.
				if(exception!=null){
					exception.makeToast(OnCardAppointFirstActivity.this);
				}else{
					Toast.makeText(OnCardAppointFirstActivity.this, mOnCardYwlxStatus.getMessage(),Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				Toast.makeText(OnCardAppointFirstActivity.this, mOnCardYwlxStatus.getMessage(),Toast.LENGTH_LONG).show();
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
		@Override
		public void onCancelled(GenericTask task) {

			super.onCancelled(task);
			// dialog is null when the task was cancelled before startProgressDialog ran.
			if (dialog != null){
				stopProgressDialog();
			}
		}
	};

	/**
	 * Fetches the business list through VehicleManager. A status code of 1 gives OK, any other
	 * code gives FAILED, and an AppException is recorded and also gives FAILED.
	 */
	private class OnCardYwlxAsycTask extends GenericTask{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				mOnCardYwlxStatus = mVehicleManager.getOnCardBusiness();	
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mOnCardYwlxStatus.getCode();
			// The body is taken as a list of string maps. The listener's OK branch reads
			// "codename" and "codevalue" from each map.
			mBodyList = (ArrayList<Map<String, String>>) mOnCardYwlxStatus.getBody();

			return code==1?TaskResult.OK:TaskResult.FAILED;
		}
	}

	/**
	 * Listener for the task that loads the model message. On OK it builds a comma-joined string
	 * from mBodyList and saves it under "oncardmsg", the key that onCreate reads.
	 */
	private TaskListener onCardMsgTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if(!internetCon()){
				mOnCardMsgAsycTask.cancel(true);
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				SharedPreferences settings = OnCardAppointFirstActivity.this.getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				String oncardmsg = mBodyList.get(0).get("0");
				for (int i = 1; i < mBodyList.size(); i++) {
					oncardmsg +=",";
					oncardmsg += mBodyList.get(0).get("i");
				}
				edit.putString("oncardmsg", oncardmsg);
				edit.commit();
				break;
			case FAILED:
				stopProgressDialog();
				if(exception!=null){
					exception.makeToast(OnCardAppointFirstActivity.this);
				}else{
					Toast.makeText(OnCardAppointFirstActivity.this, mOnCardMsgStatus.getMessage(),Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				Toast.makeText(OnCardAppointFirstActivity.this, mOnCardMsgStatus.getMessage(),Toast.LENGTH_LONG).show();
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null){
				stopProgressDialog();
			}
		}
	};

	/**
	 * Works like OnCardYwlxAsycTask, but calls getOnCardUpMsg with "0" and keeps its status in
	 * mOnCardMsgStatus for the listener's failure messages.
	 */
	private class OnCardMsgAsycTask extends GenericTask{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				mOnCardMsgStatus = mVehicleManager.getOnCardUpMsg("0");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardMsgStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardMsgStatus.getBody();

			return code==1?TaskResult.OK:TaskResult.FAILED;
		}
	}

}

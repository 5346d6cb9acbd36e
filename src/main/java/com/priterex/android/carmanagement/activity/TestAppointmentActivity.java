/*
 * Lets a student pick and submit an exam booking. onCreate reads a TestAppointment and a
 * comma-separated string from the Intent, fills mSpnJlc from that string, then runs
 * KskdAppointmentAsycTask to fetch rows of slot data into mBodyList. On success the rows are
 * deduplicated into three chained spinners (place, then date, then session); each selection
 * listener rebuilds the level below it. A countdown keeps the appoint button disabled for a while.
 * Pressing the button copies the chosen codes into the shared mTestAppointment and runs
 * TestAppointAsycTask, which opens TestAppointSureActivity when it succeeds.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.TestAppointment;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class TestAppointmentActivity extends LockBaseActivity  implements OnClickListener{

	@InjectView(R.id.btn_back) private ImageButton mBtnBack;
	@InjectView(R.id.title) private TextView mTitle;
	@InjectView(R.id.spn_kskd) private Spinner mSpnKskd;
	@InjectView(R.id.spn_ksrq) private Spinner mSpnKsrq;
	@InjectView(R.id.spn_kscc) private Spinner mSpnKscc;
	@InjectView(R.id.spn_jlc) private Spinner mSpnJlc;
	@InjectView(R.id.lin_jlc) private LinearLayout mLinJlc;
	@InjectView(R.id.tx_kyme) private TextView mTxKyme;
	@InjectView(R.id.lin_kyr) private LinearLayout mLinKyr;
	@InjectView(R.id.lin_btn) private LinearLayout mLinBtn;
	@InjectView(R.id.btn_appoint) private Button mBtnAppoint;
	
	private VehicleManager mVehicleManager = new VehicleManager();
	
	private List<String> mKskdList;
	private List<String> mKsrqList;
	private List<String> mKsccList;
	private Map<String, ArrayList<String>> mKsrqMap;
	private Map<String, ArrayList<String>> mKsccMap;
	private Map<String, String> mKysMap;
	
	/**
	 * Parallel to mKskdList: index i holds the code for the place name at index i. onClick maps a
	 * spinner position to a code through this pairing.
	 */
	private List<String> mKskdNumList;
	/**
	 * Parallel to mKsccList in the same way. It stays null until a date is selected and getKsccMsg
	 * runs, and onClick's guard depends on that.
	 */
	private List<String> mKsccNumList;
	
	private ArrayList<Map<String, String>> mBodyList;
	private String mSfzmmc = "";
	private String mSfzmhm = "";
	private String mXm = "";
	private TestAppointment mTestAppointment = new TestAppointment();
	private Status mKskdStatus;
	private Status mTestStatus;
	private TestAppointAsycTask mTestAppointAsycTask;
	private KskdAppointmentAsycTask mKskdAppointmentAsycTask;
	private String mJlc = null;
	/**
	 * Holds mJlc split on commas; it feeds mSpnJlc.
	 */
	private String[] mJlcs = null;
	
	private OnClickListener mRemindClickListener,mCancleClickListener;
	private RemindAlertDialog mRenmindAlertDialog;
	private ProgressDialog dialog;
	/**
	 * The countdown cancels this Timer when it finishes. A cancelled java.util.Timer rejects later
	 * schedule calls, so setNextButton can run only once per activity instance.
	 */
	Timer timer = new Timer();
	/**
	 * Both tasks share this field. Each background run resets it, so a non-null value in a
	 * listener means the VehicleManager call threw, not that the server returned a bad code.
	 */
	private AppException exception = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_appoint);
		mTitle.setText("考试预约");
		mBtnBack.setOnClickListener(this);
		mBtnAppoint.setOnClickListener(this);
		// Replaces the default-constructed field. The kskm check below dereferences it, so the
		// "testStu" extra must be present.
		mTestAppointment = (TestAppointment) getIntent().getSerializableExtra("testStu");
		mJlc = getIntent().getStringExtra("jlc");
		// For kskm "1" or "4" the row holding mSpnJlc is hidden. The spinner is still filled, and
		// onClick still reads its selection.
		if (mTestAppointment.getKskm().equals("1") || mTestAppointment.getKskm().equals("4")) {
			mLinJlc.setVisibility(View.GONE);
			mLinKyr.setBackgroundResource(R.drawable.examdao_bg);
			mLinBtn.setBackgroundResource(0);
		}
		mRemindClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		
		mCancleClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		
        // An empty string is the default for both identity values, which are then sent to
        // getStudentInfo.
        SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
		mSfzmmc= sharePreferences.getString("sfzmmc", "");
		mSfzmhm= sharePreferences.getString("sfzmhm", "");
		
		// Must run before createJlc, because the adapter is built from mJlcs. String.split on a
		// null "jlc" extra would throw here.
		getJlcList(mJlc);
		createJlc();
		mKskdAppointmentAsycTask = new KskdAppointmentAsycTask();
    	mKskdAppointmentAsycTask.setListener(testAppointTask);
    	mKskdAppointmentAsycTask.execute();
	}

	/**
	 * Disables the button and counts down once per second, starting one second after the call.
	 * Example with ntime 3: the label shows 3, then 2, 1, 0. At the fourth tick recLen is -1, so
	 * the timer is cancelled and the button is enabled again. The button therefore stays locked
	 * for ntime+1 seconds.
	 */
	public void setNextButton(int ntime) {
		mBtnAppoint.setClickable(false);
		mBtnAppoint.setBackgroundResource(R.drawable.button_gray);
		mBtnAppoint.setText("预约("+ntime+")");
		timer.schedule(new TimerTask() {
			// A field of the TimerTask, so the inner Runnable can change it. Each change happens
			// in runOnUiThread, so ticks run in order on the UI thread.
			int recLen = ntime;
			@Override
			public void run() {
				runOnUiThread(new Runnable() {      
					@Override
					public void run() {
						recLen--;
						mBtnAppoint.setText("预约("+recLen+")");
						if(recLen<0){
							timer.cancel();
							mBtnAppoint.setText("预约");
							mBtnAppoint.setClickable(true);
							mBtnAppoint.setBackgroundResource(R.drawable.button_bg);
						}
					}
					});
			}
		}, 1000,1000);//这里每个1000毫秒=1秒，执行一次该定时器任务
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_appoint:
			// Before the fetch succeeds and a date has been selected, one or both code lists are
			// null, so a click does nothing.
			if (mKskdNumList == null || mKsccNumList == null) {
				break;
			}
			mTestAppointment.setKsdd(mKskdNumList.get(mSpnKskd.getSelectedItemPosition()));
			mTestAppointment.setKscc(mKsccNumList.get(mSpnKscc.getSelectedItemPosition()));
			// Overwrites the hphm that onPostExecute set from mXm; the booking is sent with the
			// mSpnJlc selection.
			mTestAppointment.setHphm(mSpnJlc.getSelectedItem().toString());
			mTestAppointment.setKsrq(mSpnKsrq.getSelectedItem().toString());
			mTestAppointAsycTask = new TestAppointAsycTask();
			mTestAppointAsycTask.setListener(TestTask);
			mTestAppointAsycTask.execute();
			break;
		default:
			break;
		}
	}
	public boolean isInternetConnection(){
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	public boolean internetCon() {
		boolean connected = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			connected = false;
		}
		return connected;
	}
	
	 /**
	  * Runs off the UI thread and writes the status and body into fields. testAppointTask reads
	  * them on the UI thread after completion.
	  */
	 private class KskdAppointmentAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				mKskdStatus = mVehicleManager.getStudentInfo(Preferences.getToken(TestAppointmentActivity.this),mSfzmmc,mSfzmhm);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mKskdStatus.getCode();
			// Assigned before the code check, so mBodyList is overwritten even when the result is
			// FAILED or LOAD_TIME_OUT.
			mBodyList = (ArrayList<Map<String, String>>) mKskdStatus.getBody();
			// Code 1 gives OK, -99 gives LOAD_TIME_OUT, and any other code gives FAILED. A thrown
			// AppException also gives FAILED, with exception set.
			return code == 1 ? TaskResult.OK : 
							   (mKskdStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED);
		}
	 }

	 private class TestAppointAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				mTestStatus = mVehicleManager.setTestAppoint(Preferences.getToken(TestAppointmentActivity.this),mTestAppointment);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return mTestStatus.getCode() == 1 ? TaskResult.OK :
											   (mTestStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED);
		}
	 }

	 private TaskListener testAppointTask = new TaskAdapter() {
		
			@Override
			public String getName() {
				return "get appointment infotmation";
			}

			@Override
			public void onPreExecute(GenericTask task){
				// With no network a toast is shown and the task is cancelled before any dialog
				// exists. That is why onCancelled checks dialog for null.
				if (!internetCon()) {
					mKskdAppointmentAsycTask.cancel(true);
				}else {
					startProgressDialog();
					super.onPreExecute(task);
				}
				
			}
			
			@Override
			public void onPostExecute(GenericTask task, TaskResult result){
				switch (result) {
				case OK:
					stopProgressDialog();
					// An empty body only shows a toast. The spinners stay unfilled and the code
					// lists stay null, so the appoint button does nothing.
					if (mBodyList.size() <= 0) {
						Toast.makeText(TestAppointmentActivity.this, "预约信息获取不成功", Toast.LENGTH_LONG).show();
					}else {
						mSpnKskd.setClickable(true);
						// getKskdMsg must fill mKskdList before createKskd builds the adapter.
						// Setting the adapter then starts the place, date and session chain
						// through the selection listeners.
						getKskdMsg(mBodyList);
						createKskd();
						mTestAppointment.setSfzmmc(mSfzmmc);
						mTestAppointment.setSfzmhm(mSfzmhm);
						mTestAppointment.setHphm(mXm);
						// The countdown length comes from the "sysj" value of the first row only.
						// Integer.parseInt throws on a missing or non-numeric value.
						setNextButton((Integer.parseInt(mBodyList.get(0).get("sysj"))));
						mRenmindAlertDialog = new RemindAlertDialog(TestAppointmentActivity.this, mRemindClickListener);
						mRenmindAlertDialog.setTitle("提示");
						mRenmindAlertDialog.setMessage("请关注倒数计时按钮，尽快选择考试场次。");
						mRenmindAlertDialog.setButtonText("确  定");
						mRenmindAlertDialog.setCartoonImg(R.drawable.monkey1);
						mRenmindAlertDialog.setRemindImg(R.drawable.alert_prompt);
					}
					break;
				case FAILED:
					stopProgressDialog();
					// With no exception the server answered with a code other than 1. Its message
					// is shown, and the button is made unclickable.
					if (exception != null) exception.makeToast(TestAppointmentActivity.this);
					else{
						mRenmindAlertDialog = new RemindAlertDialog(TestAppointmentActivity.this, mRemindClickListener);
						mRenmindAlertDialog.setTitle("信息获取失败");
						mRenmindAlertDialog.setMessage(mKskdStatus.getMessage());
						mRenmindAlertDialog.setButtonText("确  定");
						mRenmindAlertDialog.setCartoonImg(R.drawable.sad_monkey);
						mRenmindAlertDialog.setRemindImg(R.drawable.alarm_prompt);
						mBtnAppoint.setClickable(false);
					}
					break;
				case LOAD_TIME_OUT:
					stopProgressDialog();
					remindOverTime(TestAppointmentActivity.this,mKskdStatus.getMessage());
					break;
				case EXCEPTION:
					stopProgressDialog();
					Toast.makeText(TestAppointmentActivity.this, mKskdStatus.getMessage(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
			
			 
			@Override
			public void onCancelled(GenericTask task){
				super.onCancelled(task);
				// Covers the case where onPreExecute cancelled the task before showing a dialog.
				// If an earlier run set dialog, that existing instance is dismissed again.
				if (dialog != null) stopProgressDialog();
			}
		};
		
		private TaskListener TestTask = new TaskAdapter() {
			
			@Override
			public String getName() {
				return "get appointment infotmation";
			}

			@Override
			public void onPreExecute(GenericTask task){
				// Same offline handling as the fetch, but the submit task is cancelled before
				// startAppProgressDialog runs.
				if (!internetCon()) {
					mTestAppointAsycTask.cancel(true);
				}else {
					startAppProgressDialog();
					super.onPreExecute(task);
				}
				
			}
			
			@Override
			public void onPostExecute(GenericTask task, TaskResult result){
				switch (result) {
				case OK:
					stopProgressDialog();
					// The confirmation screen receives the filled mTestAppointment together with
					// the server's message.
					startActivity(new Intent(TestAppointmentActivity.this,TestAppointSureActivity.class).
							putExtra("testStu", mTestAppointment).
							putExtra("message", mTestStatus.getMessage()));
					break;
				case FAILED:
					stopProgressDialog();
					if (exception != null) exception.makeToast(TestAppointmentActivity.this);
					else{
						mRenmindAlertDialog = new RemindAlertDialog(TestAppointmentActivity.this, mCancleClickListener);
						mRenmindAlertDialog.setTitle("预约失败");
						mRenmindAlertDialog.setMessage(mTestStatus.getMessage());
						mRenmindAlertDialog.setButtonText("确  定");
						mRenmindAlertDialog.setCartoonImg(R.drawable.sad_monkey);
						mRenmindAlertDialog.setRemindImg(R.drawable.alarm_prompt);
					}
					break;
				case LOAD_TIME_OUT:
					stopProgressDialog();
					remindOverTime(TestAppointmentActivity.this,mTestStatus.getMessage());
					break;
				case EXCEPTION:
					stopProgressDialog();
					// Uses mTestStatus, which is set only if the setTestAppoint call returned.
					Toast.makeText(TestAppointmentActivity.this, mTestStatus.getMessage(), Toast.LENGTH_LONG).show();;
					break;	
				default:
					break;
				}
			}
			
			 
			@Override
			public void onCancelled(GenericTask task){
				super.onCancelled(task);
				if (dialog != null) stopProgressDialog();
			}
		};
		
	
	/**
	 * Both start methods assign the single dialog field, so stopProgressDialog dismisses whichever
	 * one was shown last. The true and false arguments make it indeterminate and not cancelable.
	 */
	public void startProgressDialog(){
		dialog = ProgressDialog.show(TestAppointmentActivity.this, "正在获取预约信息","请稍等....", true,false);
	}
	
	public void stopProgressDialog(){
		dialog.dismiss();
	}
	
	public void startAppProgressDialog(){
		dialog = ProgressDialog.show(TestAppointmentActivity.this, "正在申请预约","请稍等....", true,false);
	}
	
	 public void createKskd() {
			ArrayAdapter<String> kskdMsgAdp = new ArrayAdapter<String>(
					TestAppointmentActivity.this,
					android.R.layout.simple_spinner_item, mKskdList);
			kskdMsgAdp
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnKskd.setAdapter(kskdMsgAdp);
			mSpnKskd.setSelection(0);
			mSpnKskd.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Every place selection rebuilds the place lists from mBodyList. It then
					// derives that place's dates and resets the date spinner, which in turn resets
					// the session spinner.
					getKskdMsg(mBodyList);
					getKsrqMsg(mBodyList, mKskdList.get(position));
					createKsrq();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

	    public void createKscc() {
			ArrayAdapter<String> ksccMsgAdp = new ArrayAdapter<String>(
					TestAppointmentActivity.this,
					android.R.layout.simple_spinner_item, mKsccList);
			ksccMsgAdp
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnKscc.setAdapter(ksccMsgAdp);
			mSpnKscc.setSelection(0);
			mSpnKscc.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// mKysMap is keyed by the session's display name. Two rows with the same name
					// for one place and date share one entry, and the later row wins.
					mTxKyme.setText(mKysMap.get(mKsccList.get(position)));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	    
	    public void createKsrq() {
			ArrayAdapter<String> ksrqMsgAdp = new ArrayAdapter<String>(
					TestAppointmentActivity.this,
					android.R.layout.simple_spinner_item, mKsrqList);
			ksrqMsgAdp
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnKsrq.setAdapter(ksrqMsgAdp);
			mSpnKsrq.setSelection(0);
			mSpnKsrq.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Rebuilds the session lists for the chosen date. It matches against the place
					// spinner's selected text, not its code.
					getKsccMsg(mBodyList,mKsrqList.get(position),mSpnKskd.getSelectedItem().toString());				
					// getKsccMsg has just put only this date into mKsccMap, so this returns the
					// list it built.
					mKsccList = mKsccMap.get(mKsrqList.get(position));
					createKscc();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	    
	    public void createJlc() {
			ArrayAdapter<String> jlcMsgAdp = new ArrayAdapter<String>(TestAppointmentActivity.this, 
					android.R.layout.simple_spinner_item, mJlcs);
			jlcMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnJlc.setAdapter(jlcMsgAdp);
			mSpnJlc.setSelection(0);
		}
	    
		/**
		 * Keeps the first row for each distinct place name, in row order, and ignores later codes
		 * for the same name. Example: rows (01,X), (02,X), (03,Y) give names [X, Y] and codes [01,
		 * 03]. mKsccMap is also reset here.
		 */
		public void getKskdMsg(ArrayList<Map<String, String>> list) {
			mKskdList = new ArrayList<String>();
			mKskdNumList = new ArrayList<String>();
			mKsccMap = new HashMap<String, ArrayList<String>>();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);				
				boolean flag = false;
				for (int j = 0; j < mKskdList.size(); j++) {
					if (map.get("ksdd_cn").equals(mKskdList.get(j))) {
						flag = true;
					}
					
				}
				if (flag == false) {
					mKskdNumList.add(map.get("ksdd"));
					mKskdList.add(map.get("ksdd_cn"));
				}
				
			}
		}
		
		/**
		 * Collects every row whose place name and date both match. It does not deduplicate, so
		 * repeated sessions appear more than once. Names, codes and the kys lookup are filled in
		 * the same order, which keeps the spinner position aligned with the code index.
		 */
		public void getKsccMsg(ArrayList<Map<String, String>> list,String ksrq,String kskd) {
			mKsccMap = new HashMap<String, ArrayList<String>>();
			mKysMap = new HashMap<String, String>();
			mKsccList = new ArrayList<String>();
			mKsccNumList = new ArrayList<String>();
			for (int k = 0; k < list.size(); k++) {
				Map<String, String> map = list.get(k);
				if (kskd.equals(map.get("ksdd_cn"))) {
					if (ksrq.equals(map.get("ksrq"))) {
						mKsccList.add(map.get("kscc_cn"));
						mKysMap.put(map.get("kscc_cn"), map.get("kys"));
						mKsccNumList.add(map.get("kscc"));
					}
				}
				
			}
			mKsccMap.put(ksrq, (ArrayList<String>) mKsccList);
		}
		
		/**
		 * Collects the distinct dates for the given place name in first-seen row order. The linear
		 * scan of mKsrqList makes each check cost one pass over the dates found so far.
		 */
		public void getKsrqMsg(ArrayList<Map<String, String>> list,String kskd) {
			mKsrqList = new ArrayList<String>();
			mKsrqMap = new HashMap<String, ArrayList<String>>();
			for (int j = 0; j < list.size(); j++) {
				boolean flag = false;
				Map<String, String> map = list.get(j);
				
				if (kskd.equals(map.get("ksdd_cn"))) {
					for (int k = 0; k < mKsrqList.size(); k++) {
						if (mKsrqList.get(k).equals(map.get("ksrq"))) {
							flag = true;
						}
					}
					if (flag == false) {
						mKsrqList.add(map.get("ksrq"));
					}
					
				}
			}
			mKsrqMap.put(kskd, (ArrayList<String>) mKsrqList);
		}

		/**
		 * String.split drops trailing empty strings. "a,b," gives [a, b], while an empty string
		 * gives a single empty entry, so the spinner always has at least one item.
		 */
		public void getJlcList(String jlc){
			mJlcs = jlc.split(",");
		}

}

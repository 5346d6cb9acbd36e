/*
 * Books an annual vehicle inspection through a chain of background requests driven by spinner
 * selections. Stored vehicles are read from the content provider into a spinner. Picking a vehicle
 * fetches its inspection stations, picking a station fetches its open dates, and picking a date
 * relabels the morning and afternoon radio buttons. The appoint button then submits the
 * accumulated CheckAppointment after a confirmation dialog. The three tasks share mBodyList,
 * exception and the single progress dialog field, and the flag fields decide what the appoint
 * button does.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.CheckAppointment;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.MsgChangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class AnnualAppointmentActivity extends LockBaseActivity implements OnClickListener{
		
	public LocationClient mLocationClient = null;

	/**
	 * Holds the last vehicle read by getVehicles; each one is also stored in mVehicles.
	 */
	private Vehicle mVehicle;	

	/**
	 * Kept in the same order as mCarMsgList, so a vehicle spinner position indexes straight into
	 * this array.
	 */
	private Vehicle[] mVehicles;

	private RemindAlertDialog mRenmindAlertDialog;

	private OnClickListener mRemindClickListener;

	/**
	 * Performs the station, date and booking requests from the three background tasks.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();

	private AnnualAppointmentAsycTask mAnnualAppointmentAsycTask;
	
	private AppointSureAsycTask mAppointSureAsycTask;
	
	/**
	 * Written on the background thread by the task and read by its listener in onPostExecute for
	 * code and message.
	 */
	private Status mAppointmentStatus;

	private Status mAppointSureStatus;
	
	private List<String> mCarMsgList = null;

	/**
	 * Initial values until a vehicle is selected; they are read by the station request and passed
	 * to the confirmation screen.
	 */
	private String mHpzl = "02";

	private String mHphm ="J90484";

	/**
	 * Shared by the station and date tasks, each overwriting it with its response body before its
	 * listener reads it.
	 */
	private ArrayList<Map<String,String>> mBodyList = null;

	private List<String> mStationList = null;

	private List<String> mStationDzList = null;

	/**
	 * Maps station name to its xh key; stations with duplicate names keep only the last key.
	 */
	private Map<String,String> mStationMap = null;

	/**
	 * Station key sent with the date request, taken from mStationMap when a station is picked.
	 */
	private String mJczxh = "1";

	private AppointmentDateAsycTask mAppointmentDateAsycTask;

	private Status mAppointDateStatus;

	private List<String> mDateList = null;
	private Map<String,String> mDateMap = null;
	/**
	 * Built by getDate in step with mDateList, so a date spinner position indexes all of these
	 * lists.
	 */
	private ArrayList<Map<String,String>> mDateMapList = null;

	/**
	 * Filled piece by piece: plate data on vehicle selection, station key on station selection,
	 * date on date selection, half-day and time on the appoint click.
	 */
	private CheckAppointment mCheckApp = new CheckAppointment();
	
	/**
	 * True only after a date request succeeded with a non-empty body; a failed station request
	 * sets it back to false.
	 */
	private boolean flag = false;
	
	private String mYyzsj = " ";
	
	/**
	 * Set false when the date request returns no dates, which makes the appoint button show the
	 * not-open dialog.
	 */
	private boolean flags = true;

	/**
	 * Both progress dialog kinds are stored here, so either stop method dismisses whichever was
	 * shown last.
	 */
	private ProgressDialog dialog;

	private List<String> mKysList = null;

	private List<String> mYysList = null;
	
	private List<String> mSwsymeList = null;

	private List<String> mXwsymeList = null;
	
	/**
	 * Tells the date request whether to open its own progress dialog; it is reset to false when
	 * stations load because the station request's dialog is still open then.
	 */
	private boolean flagDate=false;
	
	/**
	 * Each task clears this when its work starts and sets it on AppException; listeners prefer its
	 * toast over the status message on FAILED.
	 */
	private AppException exception = null;

	@InjectView(R.id.tx_title)
	private TextView mTitle;

	@InjectView(R.id.ib_close)
	private ImageButton mBack;

	@InjectView(R.id.car_msg_sel)
	private Spinner mCarMsgSpn;

	@InjectView(R.id.station_sel)
	private Spinner mStationSpn;

	@InjectView(R.id.tx_jczdz)
	private TextView mTxJczdz;

	@InjectView(R.id.date_sel)
	private Spinner mDateSpn;

	@InjectView(R.id.rad_sw)
	private RadioButton mRadSw;

	@InjectView(R.id.rad_xw)
	private RadioButton mRadXw;

	@InjectView(R.id.btn_appoint)
	private Button mAppoint;
	
	@InjectView(R.id.btn_save)
	private Button mBtnSave;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anuualappointment_layout);
		mTitle.setText("年检预约");
		mBack.setOnClickListener(this);
		mAppoint.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		
		mRemindClickListener = new OnClickListener(){

			@Override
			public void onClick(View view) {				
				mRenmindAlertDialog.dismiss();
			}			
		};
		
		// getVehicles returns false when the provider holds no rows; otherwise the vehicles are
		// read again before the list and spinner are built.
		if(!getVehicles()){
			noVehicleMessage(AnnualAppointmentActivity.this,1);
		}else{
			getVehicles();
			addList();
			// Setting the adapter selects position 0, and the spinner then reports that selection,
			// which starts the station request for the first vehicle.
			createAdapter();
		}
	
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_close://返回
			finish();
			break;
		case R.id.btn_appoint://预约
			// The booking path runs only when dates were loaded (flags) and the last date request
			// succeeded (flag).
			if (flags) {
				if (flag){
				String mYysj = null;
				if (mRadSw.isChecked()) {
					mCheckApp.setSwxw("AM");
					// Radio text has the form "上午 08:00 - 11:30  剩:5", so splitting on spaces and
					// taking index 1 gives the start time "08:00".
					mCheckApp.setYysj(mRadSw.getText().toString().split(" ")[1]);
					mYysj = mRadSw.getText().toString().split(" ")[1];
				} else if (mRadXw.isChecked()) {
					mCheckApp.setSwxw("PM");
					mCheckApp.setYysj(mRadXw.getText().toString().split(" ")[1]);
					mYysj = mRadXw.getText().toString().split(" ")[1];
				} else {
					Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
				}
				// This is the whole date label from getDate, counts included, unlike the yyrq
				// stored in mCheckApp.
				String yyrq = mDateSpn.getSelectedItem().toString();
				mYyzsj = yyrq+mYysj;
				// The confirmation dialog appears only when a half-day is chosen, so submission
				// cannot start with no time selected.
				if (mRadSw.isChecked()||mRadXw.isChecked()){
					AlertDialogHelper alertDialog = new AlertDialogHelper(
							R.string.appointment_confirm, R.string.appointment_message){

						@Override
						public void positiveEvent() {// 确定按钮
							// A new task is created for each confirmation because an AsyncTask
							// instance can be executed only once.
							mAppointSureAsycTask = new AppointSureAsycTask();
							mAppointSureAsycTask.setListener(appointSureTask);
							mAppointSureAsycTask.execute();

						}
						
					};
					alertDialog.createDialog(this).show();
				}
			} else {
				mRenmindAlertDialog = new RemindAlertDialog(this,mRemindClickListener);
				mRenmindAlertDialog.setTitle("预约失败");
				String message = "该检测站暂未开放预约";
				mRenmindAlertDialog.setMessage(message);
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.xiaoyuan);
				mRenmindAlertDialog.setRemindImg(R.drawable.shibai);
			}
		}else {
			mRenmindAlertDialog = new RemindAlertDialog(this,mRemindClickListener);
			mRenmindAlertDialog.setTitle("预约失败");
			String message = "该检测站暂未开放预约";
			mRenmindAlertDialog.setMessage(message);
			mRenmindAlertDialog.setButtonText("确  定");
			mRenmindAlertDialog.setCartoonImg(R.drawable.xiaoyuan);
			mRenmindAlertDialog.setRemindImg(R.drawable.shibai);
		}
		break;
		case R.id.btn_save://取消预约
			// Opens the cancellation screen without passing any vehicle or station data.
			Intent intent = new Intent(AnnualAppointmentActivity.this, AnnualAppointCancleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	private TaskListener appointSureTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}
		
		@Override
		public void onPreExecute(GenericTask task) {			
			// Without a connection the task is cancelled before any dialog is shown, so
			// onCancelled may find dialog null or still pointing at an earlier, already dismissed
			// dialog.
			if(!internetCon()){
				mAppointSureAsycTask.cancel(true);
			}else {
				startSureProgressDialog();
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				//预约成功提示
				stopSureProgressDialog();
				Intent intent = new Intent(AnnualAppointmentActivity.this, AnnualAppointSureActivity.class);
				// The server's message is handed to the confirmation screen as "yyxx" together
				// with the plate type and number.
				intent.putExtra("yyxx", mAppointSureStatus.getMessage());
				intent.putExtra("hpzl", mHpzl);
				intent.putExtra("hphm", mHphm);
				startActivity(intent);
				break;	
			case FAILED:
				stopSureProgressDialog();
				if (exception != null) {
					exception.makeToast(AnnualAppointmentActivity.this);
				}else{
					mRenmindAlertDialog = new RemindAlertDialog(AnnualAppointmentActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("预约失败");
					String message = mAppointSureStatus.getMessage();
					mRenmindAlertDialog.setMessage(message);
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.xiaoyuan);
					mRenmindAlertDialog.setRemindImg(R.drawable.shibai);
				}
				break;
			case LOAD_TIME_OUT:
				// stopProgressDialog dismisses the same dialog field as stopSureProgressDialog, so
				// the booking dialog is closed here too.
				stopProgressDialog();
				remindOverTime(AnnualAppointmentActivity.this, mAppointSureStatus.getMessage());
				break;
			case EXCEPTION:
				stopSureProgressDialog();
				break;
			}
			
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// dialog is null only if no progress dialog has been shown yet in this activity.
			if (dialog != null){
				stopProgressDialog();
			}
		}

		
	};
	
	private TaskListener annualAppointTask = new TaskAdapter() {

		@Override
		public String getName() {			
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {			
			if(!internetCon()){
				mAnnualAppointmentAsycTask.cancel(true);
			}else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:			
					// On success the progress dialog is left open; the date request triggered by
					// the station spinner's first selection dismisses it.
					if(mBodyList.size() > 0){
						mStationSpn.setClickable(true);
						getStationMsg(mBodyList);
						createStation();	
						// Makes the date request started by this new station list reuse the open
						// dialog instead of opening a second one.
						flagDate = false;
					}else{
						stopProgressDialog();
						Toast.makeText(AnnualAppointmentActivity.this, "未获取到检测站信息", Toast.LENGTH_LONG).show();
					}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(AnnualAppointmentActivity.this);
				} else{
				Toast.makeText(AnnualAppointmentActivity.this, mAppointmentStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				// Disabling the spinner and clearing flag makes the appoint button show the
				// not-open dialog for this vehicle.
				mStationSpn.setClickable(false);
				flag = false;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(AnnualAppointmentActivity.this, mAppointmentStatus.getMessage());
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

	private TaskListener appointDateTask = new TaskAdapter() {

		@Override
		public String getName() {			
			return "get appointment infotmation";
		}
		
		@Override
		public void onPreExecute(GenericTask task) {			
			if(!internetCon()){
				mAppointmentDateAsycTask.cancel(true);
			}else {
				// flagDate is set only after excuteDate starts the request, so the first date
				// request after a station list load runs with it false.
				if (flagDate){
					startProgressDialog();
				}
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:			
					// Closes either this request's own dialog or the one left open by the station
					// request.
					stopProgressDialog();
					if(mBodyList.size() > 0){
						flags = true;
						getDate(mBodyList);
						createDateAdapter();
						mDateSpn.setClickable(true);
						// The appoint button is made clickable and flag set only once dates are
						// actually listed.
						mAppoint.setClickable(true);
						flag = true;
					}else{
						mDateSpn.setClickable(false);
						// An empty date list leaves the old date adapter in place but flags now
						// routes the appoint button to the not-open dialog.
						flags = false;
					}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(AnnualAppointmentActivity.this);
				} else{
				Toast.makeText(AnnualAppointmentActivity.this, mAppointDateStatus.getMessage(), Toast.LENGTH_LONG).show();}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(AnnualAppointmentActivity.this, mAppointDateStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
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


	public void startSureProgressDialog() {
		dialog = ProgressDialog.show(this, "正在为您预约", "请稍等....", true,false);
	}

	public void stopSureProgressDialog() {
		// Dismisses the dialog stored in the shared field, whichever kind was shown last.
		dialog.dismiss();
	}
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		// Delegates the connectivity check to ConnectionJudge; internetCon adds the toast.
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean connFlag = true;
		// On no connection a toast is shown and false is returned, which each listener uses to
		// cancel its task.
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			connFlag = false;}
		return connFlag;

	}
	
	public void startProgressDialog() {
		// Non-cancelable and indeterminate, so the user waits until a listener dismisses it.
		dialog = ProgressDialog.show(this, "正在获取信息", "请稍等....", true,false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}
	
	public void createAdapter() {
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCarMsgList);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCarMsgSpn.setAdapter(adp);
		// Selecting position 0 makes the spinner report a selection, which starts the first
		// station request.
		mCarMsgSpn.setSelection(0);
		mCarMsgSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Positions line up with mVehicles because addList builds the labels in array
				// order.
				mHpzl = mVehicles[position].getHpzl();
				mHphm = mVehicles[position].getHphm();
				// The plate fields are assigned before execute so the background request reads the
				// newly selected vehicle.
				mAnnualAppointmentAsycTask = new AnnualAppointmentAsycTask();
				mAnnualAppointmentAsycTask.setListener(annualAppointTask);
				mAnnualAppointmentAsycTask.execute();
				mCheckApp.setHpzl(mHpzl);
				mCheckApp.setHphm(mHphm);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}

		});

	}
	
	public void createDateAdapter() {
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mDateList);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDateSpn.setAdapter(adp);
		mDateSpn.setSelection(0);
		mDateSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				
				// The same position indexes mDateMapList, mSwsymeList and mXwsymeList, all built
				// together in getDate.
				Map<String,String> map = mDateMapList.get(position);
				mRadSw.setText("上午 "+map.get("swkssj")+" - "+map.get("swjssj")+"  剩:"+mSwsymeList.get(position));
				mRadXw.setText("下午 "+map.get("xwkssj")+" - "+map.get("xwjssj")+"  剩:"+mXwsymeList.get(position));
				// Takes the first space-separated token of the label, which is the date part of
				// gzr, as the appointment date.
				mCheckApp.setYyrq(mDateSpn.getSelectedItem().toString().split(" ")[0]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}

		});

	}
	
	public void createStation() {
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStationList);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStationSpn.setAdapter(adp);
		mStationSpn.setSelection(0);
		mStationSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				String mjczmc = mStationSpn.getSelectedItem().toString();
				// Looks the key up by displayed name, so duplicate station names resolve to the
				// last key stored.
				mJczxh = mStationMap.get(mjczmc);
				// Address list is index-aligned with the station names.
				mTxJczdz.setText(mStationDzList.get(position));
				// Each station change starts a fresh date request.
				excuteDate();
				flagDate  =true;
				mCheckApp.setJczxh(mJczxh);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}

		});

	}
	
	private void excuteDate() {
		mAppointmentDateAsycTask = new AppointmentDateAsycTask();
		mAppointmentDateAsycTask.setListener(appointDateTask);
		mAppointmentDateAsycTask.execute();
		
	}
	
	public void getDate(ArrayList<Map<String, String>> body) {
		mDateList = new ArrayList<String>();
		mSwsymeList = new ArrayList<String>();
		mXwsymeList = new ArrayList<String>();
		mDateMapList = new ArrayList<Map<String,String>>();
		
			for (int j = 0; j < body.size(); j++) {
				Map<String,String> _map = body.get(j);
				mDateMap = new HashMap<String,String>();
				// Remaining slots are total minus booked: zme "20" and yyme "15" give 5; a missing
				// or non-numeric count makes parseInt throw NumberFormatException.
				int sym= Integer.parseInt(_map.get("zme")) - Integer.parseInt(_map.get("yyme"));
				// With gzr as "D T" and the numbers above, the label reads "D (总:20 剩:5)".
				mDateList.add(_map.get("gzr").split(" ")[0]+" (总:"+_map.get("zme")+" 剩:"+sym+")");
				mDateMap.put("week", _map.get("week"));
				mDateMap.put("swkssj", _map.get("swkssj"));
				mDateMap.put("swjssj", _map.get("swjssj"));
				mDateMap.put("xwkssj", _map.get("xwkssj"));
				mDateMap.put("xwjssj", _map.get("xwjssj"));
				mDateMapList.add(mDateMap);
				mSwsymeList.add(_map.get("swsyme"));
				mXwsymeList.add(_map.get("xwsyme"));
			}
		
	}
	
	public boolean getVehicles() {
		ContentResolver resolver = getContentResolver();
		VehiclePersister persister = new VehiclePersister(resolver);
		Cursor cursor = resolver.query(persister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// An empty result closes the cursor and returns false so onCreate shows the no-vehicle
		// message instead of building spinners.
		if (cursor.getCount() != 0) {
			mVehicles = new Vehicle[cursor.getCount()];
		} else {
			cursor.close();
			return false;
		}
		for (int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			// Each row is read by VehiclePersister at its cursor position and stored at the same
			// index.
			mVehicle = persister.read(cursor);
			mVehicles[i] = mVehicle;
		}
		return true;
	}
	


	public void getStationMsg(ArrayList<Map<String, String>> body) {
		mStationList = new ArrayList<String>();
		mStationMap = new HashMap<String,String>();
		mStationDzList = new ArrayList<String>();
			for (int j = 0; j < body.size(); j++) {
				Map<String,String> _map = body.get(j);
				mStationList.add(_map.get("jczmc"));
				// Name maps to the station's xh key, later sent as mJczxh for the date request.
				mStationMap.put(_map.get("jczmc"), _map.get("xh"));
				mStationDzList.add(_map.get("lxdz"));	
		}
	}

	public void addList() {
		mCarMsgList = new ArrayList<String>();
		for (int i=0;i<mVehicles.length;i++){
			// Each label is the plate type text from MsgChangeUtil, a full-width colon and the
			// plate number.
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl()) + "："+ mVehicles[i].getHphm());
		}
	}

	private class AnnualAppointmentAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Cleared first so a failure left from an earlier request does not replace this
			// request's status message.
			exception = null;
			try {
				mAppointmentStatus = mVehicleManager.getAnnualStation(Preferences.getToken(AnnualAppointmentActivity.this),
						mHpzl, mHphm);

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int statusCode = mAppointmentStatus.getCode();
			// Stores the body even when the code is not 1; the listener only reads it in the OK
			// case.
			mBodyList = (ArrayList<Map<String, String>>) mAppointmentStatus.getBody();
			// Code 1 maps to OK, -99 to LOAD_TIME_OUT and any other code to FAILED.
			return statusCode == 1 ? TaskResult.OK :
				mAppointmentStatus.getCode() == -99?TaskResult.LOAD_TIME_OUT :TaskResult.FAILED;

		}
	}
	
	private class AppointSureAsycTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				mAppointSureStatus = mVehicleManager.setAppointInfo(Preferences.getToken(AnnualAppointmentActivity.this),
						mCheckApp,HttpUtil.getHostIp());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			
			// Same code mapping as the other tasks: 1 succeeds, -99 times out, anything else
			// fails.
			return mAppointSureStatus.getCode() == 1 ? TaskResult.OK :
					mAppointSureStatus.getCode() == -99?TaskResult.LOAD_TIME_OUT :TaskResult.FAILED;
			
		}
		
	}
	
	private class AppointmentDateAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				// Requests the open dates for the station key chosen in the station spinner.
				mAppointDateStatus = mVehicleManager.getAppointDate(Preferences.getToken(AnnualAppointmentActivity.this),
						mJczxh);

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int statusCode = mAppointDateStatus.getCode();
			// Overwrites the shared mBodyList that held the station list; getStationMsg has
			// already copied what it needs.
			mBodyList = (ArrayList<Map<String, String>>) mAppointDateStatus.getBody();
			return statusCode == 1 ? TaskResult.OK :
				mAppointDateStatus.getCode() == -99?TaskResult.LOAD_TIME_OUT :TaskResult.FAILED;

		}
	}

}

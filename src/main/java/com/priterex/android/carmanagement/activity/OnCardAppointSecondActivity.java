/*
 * Runs a booking screen. It copies the applicant details from the launching Intent into a request
 * map and loads the list of service points. When a point is chosen, it loads that point's bookable
 * days with morning and afternoon quotas. Each server call runs as a GenericTask whose background
 * method stores a Status and its body in shared fields, and a matching TaskListener reads them on
 * the UI thread. The point task chains into the day task, and each later point selection reruns
 * it. Submitting checks the choices, may ask for confirmation, then sends the map and opens
 * OnCardAppointBackActivity with the reply.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.OnCardDialog;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class OnCardAppointSecondActivity extends LockBaseActivity implements View.OnClickListener{
	@InjectView(R.id.back_btn)
	private ImageButton mBtnBack;
	@InjectView(R.id.title_txt)
	private TextView mTitle;
	@InjectView(R.id.sppsx)
	private Spinner mSpnBldmc;
	@InjectView(R.id.sppdate)
	private Spinner mSpnDate;
	/** 上午剩余_radioButton  */
	@InjectView(R.id.swsyme)
	private RadioButton mRadSw;
	/** 下午剩余_radioButton  */
	@InjectView(R.id.xwsyme)
	private RadioButton mRadXw;
	@InjectView(R.id.bldcxmsg)
	private TextView mTxMsg;
	@InjectView(R.id.blddz)
	private TextView mTxBlddz;
	/** 查询按钮*/
	@InjectView(R.id.btSearch)
	private Button mBtnSearch;
	private VehicleManager mVehicleManager = new VehicleManager();
	private Status mOnCardYwlxStatus;
	private Status mOnCardInfoStatus;
	private Status mOnCardHandStatus;
	private Status mOnCardDetailStatus;
	/**
	 * Holds the body of whichever task last finished its background step; each listener reads it
	 * in onPostExecute, so it only matches the task whose result is being handled.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	/**
	 * Rows of the day list now shown, kept so that a day spinner position indexes the same row in
	 * getDateList and in the day selection listener.
	 */
	private ArrayList<Map<String, String>> mDetailList = null;
	private OnCardYwlxAsycTask mOnCardYwlxAsycTask;
	private OnCardInfoAsycTask mOnCardInfoAsycTask;
	private OnCardDetailAsycTask mOnCardDetailAsycTask;
	private OnCardHandAsycTask mOnCardHandAsycTask;
	/** 业务类型List*/
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	/**
	 * Point ids, kept index-aligned with bldmcList (names bound to the point spinner) and
	 * blddzList (addresses), so one spinner position reads all three.
	 */
	private List<String> xhList = new ArrayList<String>(10);
	private ArrayList<String> ywlxValueList = new ArrayList<String>(10);
	private List<String> bldmcList = new ArrayList<String>();
	private List<String> blddzList = new ArrayList<String>();
	private List<String> dateList = null;
	private String xh = "";
	private String ywlx = "";
	private String gcjk = "";
	private String sfzmmc = "";
	private String xm = "";
	private String sfzmhm = "";
	private String clsbdh = null;
	/**
	 * Request body for the submit task: filled from Intent extras in onCreate, then ywlx, ywbld,
	 * yyrq and swxw are added on each search click.
	 */
	private Map<String, String> mOnCardMap = new HashMap<String, String>();
    private String sjhm = null;
    /**
     * False until the day task first succeeds; while false the day task reuses the progress dialog
     * opened by the point task instead of opening another.
     */
    private boolean flag = false;
	/** 创建dialog*/
	private ProgressDialog dialog;
	/** 提醒对话框 */
	private RemindAlertDialog mRenmindAlertDialog;
	/** 上牌预约确认对话框 */
	private OnCardDialog mOnCardDialog;
	/** 提醒框默认按钮  */
	private View.OnClickListener mRemindClickListener;
	/** 确定上牌预约*/
	private View.OnClickListener mOnCardClickListener; 
	/**
	 * True only when the last day load returned at least one day; the search click refuses to
	 * submit otherwise.
	 */
	private boolean flagDate = false;
	/**
	 * Cleared at the start of each background run and set when the manager throws AppException, so
	 * a FAILED result shows that exception's toast instead of the Status message.
	 */
	private AppException exception = null;
	/**
	 * 得到所有信息信息
	 */
	private TaskListener onCardYwlxTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon has already shown a toast; the task is cancelled instead
			// of run, and onCancelled dismisses a dialog only if one has been created.
			if (!OnCardAppointSecondActivity.this.internetCon()) {
				mOnCardYwlxAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// A blank first entry keeps the display list and the value list index-aligned,
				// with an empty choice at position 0.
				ywlxList.add("");
				ywlxValueList.add("");
				for (int i = 0; i < mBodyList.size(); i++) {
					ywlxList.add(mBodyList.get(i).get("codename"));
					ywlxValueList.add(mBodyList.get(i).get("codevalue"));
				}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointSecondActivity.this);
				} else {
					dialogMsg(mOnCardYwlxStatus.getMessage());
				}
				break;
			case EXCEPTION:
				dialogMsg(mOnCardYwlxStatus.getMessage());
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	/**
	 * 得到所有信息信息
	 */
	private TaskListener onCardInfoTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!OnCardAppointSecondActivity.this.internetCon()) {
				mOnCardInfoAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Each row describes one point; its id, name and address are appended to the three
				// parallel lists in the same order.
				for (int i = 0; i < mBodyList.size(); i++) {
					xhList.add(mBodyList.get(i).get("xh"));
					bldmcList.add(mBodyList.get(i).get("bldmc"));
					blddzList.add(mBodyList.get(i).get("blddz"));
				}
				createBldAdapter();
				// With no points there is nothing to load days for, so the dialog opened in
				// onPreExecute is closed here and no day task starts.
				if (xhList.isEmpty()) {
					stopProgressDialog();
					break;
				}
				// When points were returned, the progress dialog opened for this task is left open
				// here; the chained date task closes it in its own success or failure branch.
				mOnCardDetailAsycTask = new OnCardDetailAsycTask();
				mOnCardDetailAsycTask.setListener(onCardDetailTask);
				mOnCardDetailAsycTask.execute();
				
				break;
			case FAILED:
				stopProgressDialog();
				// A thrown AppException reports itself through its toast; otherwise the server
				// answered with a code other than 1 and its message goes to the remind dialog.
				if (exception != null) {
					exception.makeToast(OnCardAppointSecondActivity.this);
				} else {
					dialogMsg(mOnCardInfoStatus.getMessage());
				}
				break;
			case EXCEPTION:
				dialogMsg(mOnCardInfoStatus.getMessage());
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	/**
	 * 得到预约时间
	 */
	private TaskListener onCardDetailTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!OnCardAppointSecondActivity.this.internetCon()) {
				mOnCardDetailAsycTask.cancel(true);
			} else {
				// After onCreate, the point task opens a dialog and chains here with flag false,
				// so no second dialog appears; later point selections run with flag true and open
				// their own.
				if(flag){
					 startProgressDialog();
				}
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				dateList = new ArrayList<String>();
				// Zero rows leave an empty day spinner and block submission through flagDate.
				if(mBodyList.size() == 0){
					flagDate = false;
				} else {
					flagDate = true;
				}
				for (int i = 0; i < mBodyList.size(); i++) {
					dateList.add(mBodyList.get(i).get("gzr"));
				}
				// mDetailList must be set before createDetailAdapter, because getDateList and the
				// day listener read quotas from it by index.
				mDetailList = mBodyList;
				createDetailAdapter();
				flag = true;
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointSecondActivity.this);
				} else {
					dialogMsg(mOnCardDetailStatus.getMessage());
				}
				break;
			case EXCEPTION:
				dialogMsg(mOnCardDetailStatus.getMessage());
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	/**
	 * 提交上牌预约
	 */
	private TaskListener onCardHandTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!OnCardAppointSecondActivity.this.internetCon()) {
				mOnCardHandAsycTask.cancel(true);
			} else {
				// Uses a separate title for the submit; every result path and onCancelled close it
				// through stopProgressDialog.
				startHandProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// On success the reply message and business type go to the result screen; finish
				// is not called, so this activity stays beneath it.
				startActivity(new Intent(OnCardAppointSecondActivity.this, OnCardAppointBackActivity.class)
				.putExtra("msg", mOnCardHandStatus.getMessage()).putExtra("ywlx", ywlx));
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointSecondActivity.this);
				} else {
					dialogMsg(mOnCardHandStatus.getMessage());
				}
				break;
			case EXCEPTION:
				dialogMsg(mOnCardHandStatus.getMessage());
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bld_message_reservation);
		mBtnBack.setOnClickListener(this);
		mTitle.setText("上牌预约");
		// Each extra is copied into a field and then into mOnCardMap; a missing extra becomes
		// null.
		this.xm = getIntent().getStringExtra("xm");
		this.sfzmmc = getIntent().getStringExtra("sfzmmc");
		this.sfzmhm = getIntent().getStringExtra("sfzmhm");
		this.clsbdh = getIntent().getStringExtra("clsbdh");
		this.sjhm = getIntent().getStringExtra("sjhm");
		this.ywlx = getIntent().getStringExtra("ywlx");
		this.gcjk = getIntent().getStringExtra("gcjk");
		mOnCardMap.put("xm", this.xm);
		mOnCardMap.put("sfzmmc", this.sfzmmc);
		mOnCardMap.put("sfzmhm", this.sfzmhm);
		mOnCardMap.put("clsbdh", this.clsbdh);
		mOnCardMap.put("sjhm", this.sjhm);
		mOnCardMap.put("gcjk", this.gcjk);
		mBtnSearch.setOnClickListener(this);
		// Listeners must exist before any dialog is built, since dialogMsg and handDialogMsg pass
		// them in when the tasks report back.
		createlistener(); // 创建监听
		SharedPreferences sharedPrefs = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
		// The stored "oncardmsg" value is a "#"-separated list; index 3 holds the notice shown on
		// this screen and index 4 the confirmation text. With fewer than four fields the notice
		// is left empty.
		String [] msgsh = sharedPrefs.getString("oncardmsg", "").split("#");
		// The notice is set only when ywlx, split on "#", has a segment equal to "C". For example,
		// "A#C" matches but "AC" does not; with no match the layout's own text is left as is.
		String [] ywlxs1 = this.ywlx.split("#");
		boolean flagywlx1 = false;
		for(int i = 0; i < ywlxs1.length; i++ ){
			if(ywlxs1[i].equals("C")){
				flagywlx1 = true;
			}
		}
		if(flagywlx1){
			if(msgsh.length < 4 || msgsh[3].equals("")){
				mTxMsg.setText("");
			} else {
				mTxMsg.setText(msgsh[3]);
			}
		}
		// Starts the load chain: points first, then days for the selected point.
		mOnCardInfoAsycTask = new OnCardInfoAsycTask();
		mOnCardInfoAsycTask.setListener(onCardInfoTask);
		mOnCardInfoAsycTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btSearch:
			mOnCardMap.put("ywlx", this.ywlx);
			// Both radios unchecked means no half-day was picked, so nothing is submitted.
			if(!mRadSw.isChecked() && !mRadXw.isChecked()){
				Toast.makeText(OnCardAppointSecondActivity.this, "请选择时间", Toast.LENGTH_LONG).show();;
			} else {
				if(!this.flagDate){
					Toast.makeText(OnCardAppointSecondActivity.this, "该办理点不能预约", Toast.LENGTH_LONG).show();
				} else {
					// The point id is read by spinner position from xhList, which lines up with
					// the names bound to that spinner.
					mOnCardMap.put("ywbld", this.xhList.get(mSpnBldmc.getSelectedItemPosition()));
					// The date is taken from the spinner text up to the first space, which removes the
					// "(总:… 剩:…)" suffix added by getDateList; a point without days has none.
					mOnCardMap.put("yyrq", mSpnDate.getSelectedItem().toString().split(" ")[0]);
					// A checked morning radio sends AM; otherwise the afternoon radio is the
					// checked one and PM is sent.
					if(mRadSw.isChecked()){
						mOnCardMap.put("swxw", "AM");
					} else {
						mOnCardMap.put("swxw", "PM");
					}
					// The same "C" segment test as in onCreate decides whether a confirmation
					// dialog comes first; without a match the submit task starts at once.
					String [] ywlxs = this.ywlx.split("#");
					boolean flagywlx = false;
					for(int i = 0; i < ywlxs.length; i++ ){
						if(ywlxs[i].equals("C")){
							flagywlx = true;
						}
					}
					if(flagywlx){
						SharedPreferences sharedPrefs = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
						String [] msgsh = sharedPrefs.getString("oncardmsg", "").split("#");
						// An empty or missing field at index 4 falls back to a built-in
						// confirmation naming the selected service point.
						if(msgsh.length < 5 || msgsh[4].equals("")){
							handDialogMsg("请确认您要在" + mSpnBldmc.getSelectedItem().toString() + "办理转移登记吗");
						} else {
							handDialogMsg(msgsh[4]);
						}
					} else {
						mOnCardHandAsycTask = new OnCardHandAsycTask();
						mOnCardHandAsycTask.setListener(onCardHandTask);
						mOnCardHandAsycTask.execute();
					}
				}
			}
			break;
		}
	}
	/**
	 * 创建监听器 
	 */
	public void createlistener(){
		mRemindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		// Confirming closes the dialog and starts a new submit task with the map as filled by the
		// search click.
		mOnCardClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnCardDialog.dismiss();
				mOnCardHandAsycTask = new OnCardHandAsycTask();
				mOnCardHandAsycTask.setListener(onCardHandTask);
				mOnCardHandAsycTask.execute();
			}
		};
	}

	/** 对话框消息显示函数*/
	public void dialogMsg(String msg){
		// The dialog shows itself when built and is filled in after.
		mRenmindAlertDialog = new RemindAlertDialog(OnCardAppointSecondActivity.this, mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.man);
		mRenmindAlertDialog.setRemindImg(R.drawable.remind_icon);
	}
	/** 对话框消息显示函数*/
	public void handDialogMsg(String msg){
		// Shown before its text is set; its confirm button triggers the submit through
		// mOnCardClickListener.
		mOnCardDialog = new OnCardDialog(OnCardAppointSecondActivity.this, mOnCardClickListener);
		mOnCardDialog.show();
		mOnCardDialog.setTextMessage(msg);
	}
	/**
	 * 绑定办理点下拉框
	 */
	public void createBldAdapter(){
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bldmcList);
	    carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    //绑定适配器和值
	    mSpnBldmc.setAdapter(carMsgAdp);
	    mSpnBldmc.setSelection(0);
	    //绑定事件Spinner事件监听
	    mSpnBldmc.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	        	xh = xhList.get(arg2);
	        	mTxBlddz.setText(blddzList.get(arg2));
	        	mOnCardDetailAsycTask = new OnCardDetailAsycTask();
				mOnCardDetailAsycTask.setListener(onCardDetailTask);
				mOnCardDetailAsycTask.execute();
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {

	        }
	    });		
	}
	/**
	 * 绑定预约日期下拉框
	 */
	public void createDetailAdapter(){
		// Labels come from getDateList, while the quotas shown on the radios are read from
		// mDetailList at the same position.
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getDateList(dateList));
	    carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    //绑定适配器和值
	    mSpnDate.setAdapter(carMsgAdp);
	    mSpnDate.setSelection(0);
	    //绑定事件Spinner事件监听
	    mSpnDate.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	// Updates the half-day radio labels with the remaining morning and afternoon
	        	// counts for the chosen day.
	        	mRadSw.setText("上午" +  "   剩:" + mDetailList.get(arg2).get("swsyme"));
	        	mRadXw.setText("下午" +  "   剩:" + mDetailList.get(arg2).get("xwsyme"));
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {

	        }
	    });		
	}
	/**
	 * 得到每个日期 剩余
	 */
	public List<String> getDateList(List<String> list){
		  List<String> dateDetailList  = new ArrayList<String>();
		  for(int i = 0; i < list.size(); i++){
			  // Remaining slots are total minus booked: zme "20" and yyme "15" give 5, so a day
			  // whose gzr value is D shows as "D (总:20 剩:5)". Integer.parseInt throws
			  // NumberFormatException when either field is missing or is not a number.
			  int least = Integer.parseInt(mDetailList.get(i).get("zme")) -  Integer.parseInt(mDetailList.get(i).get("yyme"));
			  dateDetailList.add(list.get(i) + " " + "(总:" + mDetailList.get(i).get("zme") + " " + "剩:" + least + ")");
		  }
		  return dateDetailList;
	}
	public void startHandProgressDialog() {
		// Indeterminate and not cancelable by the user, so it stays until stopProgressDialog; the
		// dialog field holds only the most recently shown dialog.
		dialog = ProgressDialog.show(OnCardAppointSecondActivity.this, "正在提交", "请稍等....", true, false); 	
	}
	public void startProgressDialog() {
		dialog = ProgressDialog.show(OnCardAppointSecondActivity.this, "正在获取", "请稍等....", true, false); 	
	}
	public void stopProgressDialog() {
		// Dismisses only the dialog last stored in the field; a dialog must have been shown
		// before, or dialog is null here.
		dialog.dismiss();
	}
	/**
	 * 判斷網址是否能夠連通
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * Returns false and shows a toast when ConnectionJudge reports no connection; each listener's
	 * onPreExecute cancels its task on false.
	 */
	public boolean internetCon() {
		boolean falg = true;
		if (!isInternetConnection()) {
			Toast.makeText(OnCardAppointSecondActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			falg = false;
		}
		return falg;
	}
	
	/**
	 * 点击上牌预约
	 *
	 */
	private class OnCardYwlxAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Reset so that an error from an earlier task does not change how this result is
			// reported.
			exception = null;
			try {
				mOnCardYwlxStatus = mVehicleManager.getOnCardBusiness();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardYwlxStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardYwlxStatus.getBody();

			// Only code 1 counts as OK; any other code gives FAILED with exception still null, so
			// the listener shows the Status message.
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	/**
	 * 点击上牌预约
	 *
	 */
	private class OnCardInfoAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				// Points are requested for the business type and the gcjk value taken from the
				// launching Intent.
				mOnCardInfoStatus = mVehicleManager.getOnCardInfo(ywlx, gcjk);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardInfoStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardInfoStatus.getBody();

			
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	/**
	 * 点击上牌预约
	 *
	 */
	private class OnCardDetailAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				// The point id comes from the spinner's current position, so it follows the latest
				// selection rather than the xh field.
				mOnCardDetailStatus = mVehicleManager.getOnCardInfoDetail(xhList.get(mSpnBldmc.getSelectedItemPosition()), ywlx);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardDetailStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardDetailStatus.getBody();

			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	/**
	 * 点击上牌预约
	 *
	 */
	private class OnCardHandAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				// Sends mOnCardMap as filled by onCreate and the last search click.
				mOnCardHandStatus = mVehicleManager.getOnCardInfoHand(mOnCardMap);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardHandStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardHandStatus.getBody();

			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
}

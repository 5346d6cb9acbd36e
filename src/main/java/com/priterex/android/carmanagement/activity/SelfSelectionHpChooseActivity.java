/*
 * Shows a page of selectable plate numbers from VehicleManager in a checkbox grid, lets the user
 * page through them, and confirms a chosen number for the appointment carried in the intent.
 * onCreate reads the intent extras and the stored prefix, builds the query key and starts the
 * first query task. The shared query listener turns each result into a new grid adapter. The
 * confirm button reads the checked box, asks for confirmation and runs the sure task, which on
 * success opens SelfSelectionSureActivity. Both tasks and both listeners share the status fields,
 * mBodyList, exception and the single dialog field.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.SelfChooseAdapter;
import com.priterex.android.core.adaptor.SelfChooseAdapter.GridItem;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class SelfSelectionHpChooseActivity extends LockBaseActivity implements OnClickListener {
    @InjectView(R.id.back_btn)
    private ImageButton mBtnBack;
    @InjectView(R.id.home_btn)
    private ImageButton mBtnHome;
    @InjectView(R.id.title)
    private TextView mTitle;
    @InjectView(R.id.self_selection_next)
    private Button mBtnNext;
    @InjectView(R.id.self_selection_last)
    private Button mBack;
    @InjectView(R.id.lin_all)
    private ScrollView mLinAll;
    @InjectView(R.id.self_selection_cb)
    private GridView mSelfMenu;
    private String mHdid = "";
    private String mHpzl = "";
    private String mFzjg = "";
    private String mHphm = "";    
    /**
     * Built in onCreate from the second character of mFzjg followed by the intent's hphm; with the
     * default "浙A" and hphm "B1" it becomes "AB1".
     */
    private String mFzjgHphm;
    private VehicleManageApplication.LoginIdentity mLoginIdentity;
    /**
     * Rows of the most recent query body; each map's "hphm" value becomes one grid item in
     * getHmhm.
     */
    private ArrayList<Map<String, String>> mBodyList = null;
    private List<GridItem> mHpList;
    private SelfSelection mSelfSelection = null;
    /**
     * Result of the latest query; besides the code, its message is read by the paging buttons as a
     * page flag, "0" or "1".
     */
    private Status mSelfSelectionQueryStatus;
    private Status mSelfSelectionSureStatus;
    private ProgressDialog dialog;
    private RemindAlertDialog mRenmindAlertDialog;
    private RemindAlertDialog mRenmindAlertDialog2;
    private OnClickListener mRemindClickListener;
    private OnClickListener mRemindClickListener2;
    private VehicleManager mVehicleManager = new VehicleManager();
    private int type = 0;//0外网自主预约1可选车牌查询
    /**
     * 1-based page number, sent as a string with every query and changed by the paging buttons
     * before each re-query.
     */
    private int pagenum = 1;  
    @InjectView(R.id.back_page)
    private Button mNext;
    private boolean flag = true;

    private SelfChooseAdapter adapter;

    /**
     * Set by whichever task last failed with AppException and cleared at the start of each run; a
     * non-null value makes the FAILED branch show its toast instead of a dialog.
     */
    private AppException exception = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.self_selection_hpchoose);
        mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
        mTitle.setText("自主选号");
        mBtnBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnHome.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
       
        // The default 0 means the appointment flow; only type 1 swaps the title, hides the confirm
        // button and skips reading the "person" extra, leaving mSelfSelection null.
        type = getIntent().getIntExtra("type", 0);
        mHphm = getIntent().getStringExtra("hphm");
        mHdid = getIntent().getStringExtra("hdid");
       
        SharedPreferences sharePre = getSharedPreferences("com.priterex.province",
    			MODE_PRIVATE);
        sharePre.edit();
		// substring(1,2) below needs at least two characters here, which the "浙A" default
		// satisfies.
		mFzjg = sharePre.getString("fzjg", "浙A");		
		mFzjgHphm =mFzjg.substring(1,2)+mHphm;
		 if (type == 1) {
	            mTitle.setText("可选车号查询");
	            mBtnNext.setVisibility(View.GONE);
	        } else {
	        	mSelfSelection = (SelfSelection) getIntent().getSerializableExtra(
	    				"person");
	        }        
		mRemindClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};
		mRemindClickListener2 = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog2.dismiss();
			}
		};
		// The first query runs at creation for page 1; paging creates fresh task instances with
		// the same listener, since a task instance is not re-executed.
		mSelfSelectionQueryAsycTask = new SelfSelectionQueryAsycTask();
		mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
		mSelfSelectionQueryAsycTask.execute();
    }
    private SelfSelectionQueryAsycTask mSelfSelectionQueryAsycTask;
    private SelfSelectionSureAsycTask mSelfSelectionSureAsycTask;
	private TaskListener selfSelectQueryTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Offline, the task is cancelled before any progress dialog opens, so onCancelled
			// relies on its null check of dialog.
			if (!internetCon()) {
				mSelfSelectionQueryAsycTask.cancel(true);
				
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// On success the grid is rebuilt from mBodyList with a new adapter and both action
				// buttons are enabled again.
				mLinAll.scrollTo(10, 10);
				getHmhm(mBodyList);
				adapter = new SelfChooseAdapter(SelfSelectionHpChooseActivity.this, mHpList);
				adapter.setList(mHpList);
				mSelfMenu.setAdapter(adapter);
				mBtnNext.setClickable(true);
				mNext.setClickable(true);
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {

					exception.makeToast(SelfSelectionHpChooseActivity.this);
				}else{
					// Alert申请失败
					 
                    mRenmindAlertDialog = new RemindAlertDialog(SelfSelectionHpChooseActivity.this,
    					mRemindClickListener);
    			mRenmindAlertDialog.setTitle("申请失败");
    			mRenmindAlertDialog.setMessage(mSelfSelectionQueryStatus.getMessage());
    			mRenmindAlertDialog.setButtonText("确  定");
    			mRenmindAlertDialog.setCartoonImg(R.drawable.ic_launcher);
    			mRenmindAlertDialog.setRemindImg(R.drawable.alert_warning);		
	            mBtnNext.setClickable(false);
	            mNext.setClickable(false);
				}
				break;
			// A status code of -99 maps to LOAD_TIME_OUT, and its message is passed to
			// remindOverTime.
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// Alert登录超时
				remindOverTime(SelfSelectionHpChooseActivity.this,
						mSelfSelectionQueryStatus.getMessage());
				break;
			case EXCEPTION:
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.home_btn:
			// Only for the NO_REGISTER identity is Configuration.resertJk() called. CLEAR_TOP then
			// brings an existing home activity to the front.
			if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
				Configuration.resertJk();
			}
			startActivity(new Intent(this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;			
		case R.id.self_selection_next:
			if (adapter == null) {
				break;
			}
			// Counts checked boxes and keeps the text of the last checked one in list order. If
			// boxes 2 and 5 are checked, num is 2 and mHphm comes from box 5.
			ArrayList<CheckBox> cbs = adapter.getCheckBoxList();
			int num = 0;
			for (int i = 0; i < cbs.size(); i++) {
              
                if (cbs.get(i).isChecked()) {
                        num++;
                      mHphm=cbs.get(i).getText().toString();

                }
        }         
        if (num == 0) {
          Toast.makeText(this, "请选择号牌", Toast.LENGTH_LONG)
                  .show();


          break;

  }
        else {       
			// The chosen number replaces the intent's hphm in mSelfSelection. The sure task starts
			// only from the dialog's positive button.
			mSelfSelection.setHphm(mHphm);
			AlertDialogHelper alertDialog = new AlertDialogHelper(R.string.sure_choose,
					R.string.sure_choose_message) {
				@Override
				public void positiveEvent() {				    
					mSelfSelectionSureAsycTask = new SelfSelectionSureAsycTask();
					mSelfSelectionSureAsycTask.setListener(selfSelectSureTask);
					mSelfSelectionSureAsycTask.execute();	
				}
			};
			   alertDialog.createDialog(this).show();
        }
			  break;  
		case R.id.self_selection_last:
			
			
				// On page 1 only a toast appears and no query is made.
				if (pagenum==1){
					Toast.makeText(this, "亲，这是第一页哦！", Toast.LENGTH_LONG)
	                  .show();
					break;

			}
				
				
				// The page is stepped back only when the last message is "1" or "0". Any other
				// message re-requests the current page.
				if (mSelfSelectionQueryStatus.getMessage().equals("1")||(mSelfSelectionQueryStatus.getMessage().equals("0"))){
					pagenum--;
				}
				mSelfSelectionQueryAsycTask = new 	SelfSelectionQueryAsycTask();
				mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
				mSelfSelectionQueryAsycTask.execute();
				break;
			
		case R.id.back_page:
			
			// A message of "0" marks the last page, so the toast shows and nothing is queried. "1"
			// advances the page. Any other message, or no status yet, re-queries the same page.
			if (mSelfSelectionQueryStatus != null && mSelfSelectionQueryStatus.getMessage().equals("0")){
				Toast.makeText(this, "亲，这是最后一页了哦！", Toast.LENGTH_LONG)
                .show();
				break;
				}else if(mSelfSelectionQueryStatus != null && mSelfSelectionQueryStatus.getMessage().equals("1")){
					pagenum++;
				}
				
				mSelfSelectionQueryAsycTask = new 	SelfSelectionQueryAsycTask();
				mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
				mSelfSelectionQueryAsycTask.execute();
				break;
			
		}
	}
	
    /**
     * Both progress dialogs are indeterminate and cannot be cancelled. They share the dialog
     * field, so stopProgressDialog dismisses whichever one was shown last.
     */
    public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取", "请稍等....", true, false);
	}
	public void startSendProgressDialog() {
		dialog = ProgressDialog.show(this, "正在确认选号", "请稍等....", true, false);
	}

	/**
	 * Needs dialog to be non-null, that is, some progress dialog has been shown.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}
    public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
  /**
   * Returns false and shows a toast when ConnectionJudge reports no connection. Both listeners use
   * this to cancel their task before it runs.
   */
  public boolean internetCon(){
		boolean flag = true;
			if (!isInternetConnection()) {
				Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
				flag = false;
		}
        return flag;
		}
/**
 * Always builds a fresh list. The loop bound comes from the argument while items come from
 * mBodyList; the only caller passes mBodyList, so both are the same list.
 */
public void getHmhm(ArrayList<Map<String, String>> list) {				
	
		mHpList =new ArrayList<GridItem>();
				
		for (int i = 0; i < list.size();i++){
	        mHpList.add(new GridItem(mBodyList.get(i).get("hphm")));
		}
				
	  }
private class SelfSelectionQueryAsycTask extends GenericTask {

	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		exception = null;
		try {
			
			mSelfSelectionQueryStatus = mVehicleManager
					.QuerySelfXhqjPage(mHdid,mFzjg,mFzjgHphm,String.valueOf(pagenum));

		} catch (AppException e) {
			// The exception field is shared by both tasks; each run clears it first, so only this
			// run's failure shows this toast instead of the status message.
			exception = e;
			e.printStackTrace();
			return TaskResult.FAILED;
		}

		int code = mSelfSelectionQueryStatus.getCode();
		mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionQueryStatus.getBody();
		return code == 1 ? TaskResult.OK
				: (mSelfSelectionQueryStatus.getCode() == -99) ? TaskResult.LOAD_TIME_OUT
						: TaskResult.FAILED;
	}
	
}
private class SelfSelectionSureAsycTask extends GenericTask {

    @Override
    protected TaskResult _doInBackground(TaskParams... params) {
            exception = null;
            try {
                    mSelfSelectionSureStatus = mVehicleManager
                                    .sureHphm(mSelfSelection,
                                                    HttpUtil.getHostIp());

            } catch (AppException e) {
            	exception=e;
            	e.printStackTrace();
                return TaskResult.FAILED;
            }

            int code = mSelfSelectionSureStatus.getCode();
            return code == 1 ? TaskResult.OK
                            : (mSelfSelectionSureStatus.getCode() == -99) ? TaskResult.LOAD_TIME_OUT
                                            : TaskResult.FAILED;
    }
}
/**
 * Shares the single dialog field with the query listener. On OK it opens SelfSelectionSureActivity
 * with the "person" and "message" extras and leaves this activity on the stack.
 */
private TaskListener selfSelectSureTask = new TaskAdapter() {
	@Override
	public String getName() {
		return "get appointment infotmation";
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (!internetCon()) {
			mSelfSelectionSureAsycTask.cancel(true);
			
		} else {
			startSendProgressDialog();
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {
		switch (result) {
		case OK:
            stopProgressDialog();
            String mSelfSelectionAdvice =mSelfSelectionSureStatus.getMessage();
			 	startActivity(new Intent(SelfSelectionHpChooseActivity.this, SelfSelectionSureActivity.class).
                    putExtra("person", mSelfSelection)
                    .putExtra("message", mSelfSelectionAdvice));
			break;
		case FAILED:
			stopProgressDialog();
			if (exception != null) {

				exception.makeToast(SelfSelectionHpChooseActivity.this);
			}
			else {// Alert申请失败
                
				 // Uses mRemindClickListener2, which only dismisses, so after a failed
				 // confirmation the user stays on the grid and can choose again.
				 mRenmindAlertDialog2 = new RemindAlertDialog(SelfSelectionHpChooseActivity.this,
						mRemindClickListener2);
				mRenmindAlertDialog2.setTitle("申请失败");
				mRenmindAlertDialog2.setMessage(mSelfSelectionSureStatus.getMessage());
				mRenmindAlertDialog2.setButtonText("确  定");
				mRenmindAlertDialog2.setCartoonImg(R.drawable.ic_launcher);
				mRenmindAlertDialog2.setRemindImg(R.drawable.alert_warning);
			}
			break;

		// Like the query timeout, the message of the sure status is passed to remindOverTime.
		case LOAD_TIME_OUT:
			stopProgressDialog();
			// Alert登录超时
			remindOverTime(SelfSelectionHpChooseActivity.this,
					mSelfSelectionSureStatus.getMessage());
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

}

/*
 * Searches for selectable plate numbers and shows them page by page in a grid. On creation it
 * reads the issuing-authority prefix from preferences, asks VehicleManager for an hdid and hpzl
 * through getSelfHdid, then chains into QuerySelfXhqjPage, whose rows fill the grid. The next and
 * back buttons rerun that query with a changed pagenum. Each GenericTask stores its Status and
 * body rows in activity fields during the background step, and its TaskAdapter listener reads them
 * back in onPostExecute. One ProgressDialog field spans the chained hdid and first-page requests,
 * and the search button hands the filled SelfSelection to SelfSelectionHpActivity.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.MyGridView;
import com.priterex.android.core.adaptor.SelfChooseAdapter;
import com.priterex.android.core.adaptor.SelfChooseAdapter.GridItem;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 查询可选车牌 Activity
 */
public class SelfHpSearchActivity extends LockBaseActivity implements
	View.OnClickListener {
    /**
     * Last Status from each request. onClick reads the query status message: "0" stops forward
     * paging with a last-page toast, and "1" lets pagenum advance.
     */
    private Status mSelfSelectionStatus, mSelfSelectionQueryStatus,
	    mSelfSelectionHpStatus;
    private SelfSelectionAsycTask mSelfSelectionAsycTask;
    private SelfSelectionHpAsycTask mSelfSelectionHpAsycTask;
    private SelfSelectionQueryAsycTask mSelfSelectionQueryAsycTask;

    private VehicleManageApplication.LoginIdentity mLoginIdentity;
    /**
     * Collects fzjg, hdid and hpzl as each is resolved, and is sent as the "person" extra by the
     * search button.
     */
    private SelfSelection mSelfSelection = new SelfSelection();
    private String mHdid = "";
    private String mHpzl = "";
    private String mFzjg = "";
    private String mHphm = "";
    private VehicleManager mVehicleManager = new VehicleManager();
    /**
     * Body rows from whichever task finished its background step last. Every task overwrites this
     * field, and its own listener reads it right after, in onPostExecute.
     */
    private ArrayList<Map<String, String>> mBodyList = null;

    private List<GridItem> mHpList;
    /**
     * 1-based page number, sent to QuerySelfXhqjPage as a string. Only the paging buttons change
     * it.
     */
    private int pagenum = 1;
    /**
     * Stays false until the first OK page result and is never set back. While it is false, the
     * query listener opens no dialog of its own.
     */
    private boolean flag = false;
    /**
     * Shared by all three tasks. When it is set, the FAILED branches toast it instead of the
     * Status message.
     */
    private AppException exception = null;
    private SelfChooseAdapter adapter;
    @InjectView(R.id.btn_back)
    private ImageButton mBtnBack;
    @InjectView(R.id.tv_title)
    private TextView mTitle;
    @InjectView(R.id.btn_search)
    private Button mBtnSearch;
    @InjectView(R.id.gird_self_search_car)
    private MyGridView mSelfMenu;
    @InjectView(R.id.btn_self_next_search)
    private Button mNext;
    @InjectView(R.id.btn_self_back_search)
    private Button mBack;
    @InjectView(R.id.lin_all)
    private ScrollView mLinAll;

    /**
     * Holds the newest dialog from startProgressDialog and is null until the first one is shown.
     */
    private ProgressDialog dialog;
    /**
     * Wires the views, then starts the hdid request. The page query starts only after that request
     * succeeds, because the query needs mHdid.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_self_choose_car);

	mLoginIdentity = ((VehicleManageApplication) getApplication())
		.getIdentity();
	mTitle.setText("可选车号查询");
	mBtnBack.setOnClickListener(this);
	mBtnSearch.setOnClickListener(this);
	mBack.setOnClickListener(this);
	mNext.setOnClickListener(this);

	// This must come after setOnClickListener, which makes a view clickable again. Next and search
	// stay disabled until a page query succeeds.
	mNext.setClickable(false);
	mBtnSearch.setClickable(false);

	SharedPreferences setting_pf = getSharedPreferences(
		"com.priterex.province", MODE_PRIVATE);
	setting_pf.edit();
	// Falls back to 浙A when no prefix is saved. The value needs at least two characters for the
	// substring below.
	mFzjg = setting_pf.getString("fzjg", "浙A");
	mSelfSelection.setFzjg(mFzjg);
	// Builds the plate pattern from the prefix's second character plus five asterisks; for
	// example, 浙A gives A*****.
	mHphm = mFzjg.substring(1, 2) + "*****";
	mSelfSelectionHpAsycTask = new SelfSelectionHpAsycTask();
	mSelfSelectionHpAsycTask.setListener(selfSelectHpTask);
	mSelfSelectionHpAsycTask.execute();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	    finish();
	    break;
	case R.id.btn_search:
	    // Puts a fixed phone number on the selection before it is passed on with type 1.
	    mSelfSelection.setSjhm("133333333333");
	    startActivity(new Intent(SelfHpSearchActivity.this,
		    SelfSelectionHpActivity.class).putExtra("type", 1).putExtra(
		    "person", mSelfSelection));
	    break;
	case R.id.btn_self_next_search:
	    // A message other than "0" or "1" reruns the same page. The button stays unclickable until
	    // a query succeeds, so this status is set by the time it is read.
	    if (mSelfSelectionQueryStatus.getMessage().equals("0")) {
		Toast.makeText(SelfHpSearchActivity.this, "亲，这是最后一页了哦！", Toast.LENGTH_LONG)
			.show();
	    } else {
		if (mSelfSelectionQueryStatus.getMessage().equals("1")) {
		    pagenum++;
		}
		mSelfSelectionQueryAsycTask = new SelfSelectionQueryAsycTask();
		mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
		mSelfSelectionQueryAsycTask.execute();
	    }
	    break;
	case R.id.btn_self_back_search:
	    // The page-1 check runs first, so the status is not read while it may still be null before
	    // any query has finished.
	    if (pagenum == 1) {
		Toast.makeText(SelfHpSearchActivity.this, "亲，这是第一页哦！", Toast.LENGTH_LONG)
			.show();
	    } else {
		// Steps back only after a "0" or "1" reply; for example, on page 3 after a "0" reply, this
		// queries page 2.
		if (mSelfSelectionQueryStatus.getMessage().equals("1")
			|| mSelfSelectionQueryStatus.getMessage().equals("0")) {
		    pagenum--;
		}
		mSelfSelectionQueryAsycTask = new SelfSelectionQueryAsycTask();
		mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
		mSelfSelectionQueryAsycTask.execute();
	    }
	    break;
	}
    }

    /**
     * get self select identification asycTask params: Void progress: Void ,
     * result: Status
     */
    private class SelfSelectionAsycTask extends GenericTask {
	/**
	 * Fetches the prefix list through getFzjg and keeps its Status and rows for selfSelectTask.
	 * Code 1 maps to OK, -99 to LOAD_TIME_OUT, and anything else to FAILED.
	 */
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
	    try {
		mSelfSelectionStatus = mVehicleManager.getFzjg();
	    } catch (AppException e) {
		exception = e;
		e.printStackTrace();
		return TaskResult.FAILED;
	    }

	    int code = mSelfSelectionStatus.getCode();
	    mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionStatus
		    .getBody();

	    return code == 1 ? TaskResult.OK
		    : mSelfSelectionStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
			    : TaskResult.FAILED;
	}
    }

    /**
     * get self select identification listener
     */
    private TaskListener selfSelectTask = new TaskAdapter() {

	@Override
	public String getName() {
	    return "get appointment infotmation";
	}

	@Override
	public void onPreExecute(GenericTask task) {
	    // With no connection, the task is cancelled before it runs and no dialog opens. Otherwise
	    // the dialog stays up until an error branch or the chained request closes it.
	    if (!internetCon()) {
		mSelfSelectionAsycTask.cancel(true);
	    } else {

		startProgressDialog();
		super.onPreExecute(task);
	    }
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {

	    switch (result) {
	    // 判断正常为code==1
	    case OK:
		mNext.setClickable(true);
		mBtnSearch.setClickable(true);
		// Takes the prefix from the first row and chains into the hdid request, leaving the dialog
		// open for it.
		mFzjg = mBodyList.get(0).get("fzjg");
		mSelfSelection.setFzjg(mFzjg);
		mSelfSelectionHpAsycTask = new SelfSelectionHpAsycTask();
		mSelfSelectionHpAsycTask.setListener(selfSelectHpTask);
		mSelfSelectionHpAsycTask.execute();
		break;

	    case FAILED:
		stopProgressDialog();
		if (exception != null) {
		    exception.makeToast(SelfHpSearchActivity.this);
		} else {
		    Toast.makeText(SelfHpSearchActivity.this,
			    mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
		}
		mNext.setClickable(false);
		mBtnSearch.setClickable(false);
		break;

	    case LOAD_TIME_OUT:
		stopProgressDialog();
		remindOverTime(SelfHpSearchActivity.this,
			mSelfSelectionStatus.getMessage());
		mNext.setClickable(false);
		mBtnSearch.setClickable(false);
		break;

	    case EXCEPTION:
		stopProgressDialog();
		Toast.makeText(SelfHpSearchActivity.this,
			mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
		mNext.setClickable(false);
		mBtnSearch.setClickable(false);
		break;
	    }
	}

	@Override
	public void onCancelled(GenericTask task) {
	    super.onCancelled(task);
	    // Dismisses only when a dialog has been shown, since stopProgressDialog dereferences the
	    // field.
	    if (dialog != null) {
		stopProgressDialog();
	    }
	}
    };

    /**
     * get self select identification params: Void progress: Void , result:
     * Status
     */
    private class SelfSelectionHpAsycTask extends GenericTask {
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
	    try {
		// Requests the hdid for the current prefix. Code 1, -99 and other codes map to results as
		// in the other tasks.
		mSelfSelectionHpStatus = mVehicleManager.getSelfHdid(mFzjg);
	    } catch (AppException e) {
		exception = e;
		e.printStackTrace();
		return TaskResult.FAILED;
	    }

	    int code = mSelfSelectionHpStatus.getCode();
	    mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionHpStatus.getBody();

	    return code == 1 ? TaskResult.OK
		    : mSelfSelectionHpStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
			    : TaskResult.FAILED;
	}
    }

    /**
     * get self hp identification listener
     */
    private TaskListener selfSelectHpTask = new TaskAdapter() {
	@Override
	public String getName() {
	    return "get appointment infotmation";
	}

	@Override
	public void onPreExecute(GenericTask task) {
	    if (!internetCon()) {
		mSelfSelectionHpAsycTask.cancel(true);
	    } else {
		startProgressDialog();
		super.onPreExecute(task);
	    }
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {

	    switch (result) {
	    // 判断正常为code==1
	    case OK:
		// Uses only the first row, so an OK reply must carry at least one row.
		mHdid = mBodyList.get(0).get("hdid");
		mHpzl = mBodyList.get(0).get("hpzl");
		mSelfSelection.setHdid(mHdid);
		mSelfSelection.setHpzl(mHpzl);
		// The dialog opened for this request is not closed here. The query listener's OK or error
		// branch dismisses it.
		mSelfSelectionQueryAsycTask = new SelfSelectionQueryAsycTask();
		mSelfSelectionQueryAsycTask.setListener(selfSelectQueryTask);
		mSelfSelectionQueryAsycTask.execute();
		break;

	    case FAILED:
		stopProgressDialog();
		if (exception != null) {
		    exception.makeToast(SelfHpSearchActivity.this);
		} else {
		    Toast.makeText(SelfHpSearchActivity.this,
			    mSelfSelectionHpStatus.getMessage(), Toast.LENGTH_LONG).show();
		}
		mNext.setClickable(false);
		mBtnSearch.setClickable(false);
		break;

	    // A timeout closes the dialog but, unlike FAILED, leaves the buttons as they were.
	    case LOAD_TIME_OUT:
		stopProgressDialog();
		remindOverTime(SelfHpSearchActivity.this,
			mSelfSelectionHpStatus.getMessage());
		break;
	    }
	}

	@Override
	public void onCancelled(GenericTask task) {
	    super.onCancelled(task);
	}
    };
    
    
    public void startProgressDialog(){
	// The dialog is indeterminate and not cancelable, so the back key cannot close it. Each call
	// replaces the field, so only the newest dialog can be dismissed later.
	dialog = ProgressDialog.show(SelfHpSearchActivity.this, "正在获取", "请稍等....",true,false);
    }
    
    public void stopProgressDialog(){
	// Requires startProgressDialog to have run at least once; before that the field is null.
	dialog.dismiss();
    }
    
    /**
     * 获取连接状况
     * @return
     */
    public boolean isInternetConnection(){
	ConnectionJudge con = new ConnectionJudge(SelfHpSearchActivity.this);
	return con.juageConnection();
    }
    
    /**
     *  询问是否联网
     * @return
     */
    public boolean internetCon(){
	// This local variable shadows the paging flag field. It turns false, after a toast, only when
	// ConnectionJudge reports no connection.
	boolean flag = true;
	    if (!isInternetConnection()) {
		Toast.makeText(SelfHpSearchActivity.this, "请检查网络连接！！！！", Toast.LENGTH_LONG)
			.show();
		flag = false;

	    }
	    return flag;
    }
    private class SelfSelectionQueryAsycTask extends GenericTask {
	/**
	 * 调用接口，获取返回的信息状态
	 */
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
	    try {
		// Sends the hdid, the prefix, the pattern built in onCreate and the current page number.
		mSelfSelectionQueryStatus = mVehicleManager
			.QuerySelfXhqjPage(mHdid, mFzjg, mHphm, String
				.valueOf(pagenum));
	    } catch (AppException e) {
		exception = e;
		e.printStackTrace();
		return TaskResult.FAILED;
	    }
	    // 获取状态  
	    int code = mSelfSelectionQueryStatus.getCode();
	    mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionQueryStatus
		    .getBody();

	    return code == 1 ? TaskResult.OK
		    : mSelfSelectionQueryStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
			    : TaskResult.FAILED;
	}
    }

    /**
     * get self query identification listener
     * 
     * 首次查询沿用号段请求已打开的进度窗口，之后翻页才自行打开
     */
    private TaskListener selfSelectQueryTask = new TaskAdapter() {

	@Override
	public String getName() {
	    return "get appointment infotmation";
	}

	@Override
	public void onPreExecute(GenericTask task) {
	    if (!internetCon()) {
		mSelfSelectionQueryAsycTask.cancel(true);
	    } else {
		if(flag){
		    startProgressDialog();
		}
		
		super.onPreExecute(task);
	    }
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {

	    switch (result) {
	    // 判断正常为code==1
	    case OK:
		// Enables paging and search, scrolls back near the top, then rebuilds the grid from this
		// page's rows with a new adapter.
		stopProgressDialog();
		mNext.setClickable(true);
		mBtnSearch.setClickable(true);
		mLinAll.scrollTo(10, 10);
		flag = true;
		    getHmhm(mBodyList);
		    adapter = new SelfChooseAdapter(SelfHpSearchActivity.this,
			    mHpList);
		    adapter.setList(mHpList);
		    mSelfMenu.setAdapter(adapter);
		break;

	    case FAILED:
		stopProgressDialog();
		// When an exception was caught, the buttons keep their state; only a failure reported by
		// the server disables them.
		if (exception != null) {
		    exception.makeToast(SelfHpSearchActivity.this);
		} else {
		    Toast.makeText(SelfHpSearchActivity.this,
			    mSelfSelectionQueryStatus.getMessage(), Toast.LENGTH_LONG).show();
		    mNext.setClickable(false);
		    mBtnSearch.setClickable(false);
		}

		break;

	    case LOAD_TIME_OUT:
		stopProgressDialog();
		remindOverTime(SelfHpSearchActivity.this,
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
	    // Closes the dialog only if one exists, for example one opened by an earlier request.
	    if (dialog != null) {
		stopProgressDialog();
	    }
	}
    };

    /**
     * 提取需要的信息
     * 
     * @param list
     */
    public void getHmhm(ArrayList<Map<String, String>> list) {
	// Replaces the list rather than appending to it, so the grid shows only the current page; for
	// example, three rows give three GridItems holding their hphm values.
	mHpList = new ArrayList<GridItem>();

	for (int i = 0; i < list.size(); i++) {
	    mHpList.add(new GridItem(mBodyList.get(i).get("hphm")));
	}

    }

}

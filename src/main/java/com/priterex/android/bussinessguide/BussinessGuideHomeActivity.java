/*
 * Shows a three-cell grid of business categories, and tapping a cell starts a background task that
 * fetches the business guide list from VehicleManager. On an OK result the listener collects each
 * row's "ywmc" and "ywlx" values. It then opens BussinessGuideListActivity with the values at the
 * tapped position and that cell's label. The task, its listener and the activity share mStatus,
 * mPosition, exception and the progress dialog field. onPreExecute cancels the task when there is
 * no connection, and the OK, FAILED and LOAD_TIME_OUT paths each dismiss the dialog.
 */
package com.priterex.android.bussinessguide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class BussinessGuideHomeActivity extends LockBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	 @InjectView(R.id.canel)
	 private ImageButton mBtnBack;
	 @InjectView(R.id.homepage)
	 private ImageButton mBtnHome;
	 @InjectView(R.id.top_title)
	 private TextView mTxtTitle;
	 @InjectView(R.id.gridView)
	 private GridView mGridView;
	 /**
	  * Grid order is argument order, so index 0 to 2 are the three categories; onPostExecute uses
	  * the same index for this array and for the server rows, pairing cell i with row i.
	  */
	 private GrideItem[] mGrideItems;
	 private CommonGrideViewAdapt mAdapt;
	 private VehicleManager mVehicleManager = new VehicleManager();
	 private BussinessGuideListAsyctask mBussinessGuideListAsyctask;
	 private Status mStatus;
	 private ArrayList<Map<String, String>> mBodyList;
	 private ProgressDialog dialog;
	 /**
	  * Filled by appending in onPostExecute; get(mPosition) reads from the front, so rows appended
	  * by a later fetch don't change which entry is sent.
	  */
	 private ArrayList<String> mChildrenList = new ArrayList<String>();
	 private ArrayList<String> mLxChildList = new ArrayList<String>();
	 private int mPosition;
	 /**
	  * Set only when getBusinessGuideList throws, and read in the FAILED branch to show the
	  * exception's own toast.
	  */
	 private AppException  exception = null;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussinessguidehome);
		mTxtTitle.setText("业务导办");
		mGrideItems = createGrideItems(
				createGrideItem(R.drawable.ain_business_guide_icon, "机动车业务"),
				createGrideItem(R.drawable.dri_business_guide_icon, "驾照业务"),
				createGrideItem(R.drawable.punish_business_guide_icon, "违法处理业务"))
				;
		
		mBtnHome.setVisibility(View.GONE);
		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);
		mBtnHome.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	 
	 /**
	  * Returns the varargs array itself, so the caller's argument order becomes the grid order.
	  */
	 public GrideItem[] createGrideItems(GrideItem... grideItems) {
		return grideItems;

	 }
	 
	 public GrideItem createGrideItem(int res, String txt) {
		 GrideItem grideItem = new GrideItem();
		 grideItem.setImgRes(res);
		 grideItem.setTxt(txt);
		 return grideItem;
	 }
	 
	 
	 private class BussinessGuideListAsyctask extends GenericTask {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				Log.d("BussinessGuideActivity", "_doInBackground");
				
				try {
			    	mStatus = mVehicleManager.getBusinessGuideList();
				} catch (AppException e) {
					e.printStackTrace();
					exception = e;
					return TaskResult.FAILED;
				}  
				
				// Code 1 maps to OK, -99 to LOAD_TIME_OUT and any other code to FAILED; e.g. code
				// 0 gives FAILED with exception still null, so no toast appears.
				int code = mStatus.getCode();
				if (code == 1) {
					return TaskResult.OK;
				} else if(code == -99) {
						return TaskResult.LOAD_TIME_OUT;
				} else {
					return TaskResult.FAILED;
				}
			}
			
		 }


	private void excute() {
		mBussinessGuideListAsyctask = new BussinessGuideListAsyctask();
		mBussinessGuideListAsyctask.setListener(guideInfo);
		mBussinessGuideListAsyctask.execute();
	}
	 private  TaskListener guideInfo = new TaskAdapter() {
			
			@Override
			public String getName() {
				return "get vehicle information";
			}
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				switch (result) {
				case OK:
					// The body is expected to be a list of string maps, one per category row.
					mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();
					for (int i = 0; i < mBodyList.size(); i++) {
						mChildrenList.add(mBodyList.get(i).get("ywmc"));
						mLxChildList.add(mBodyList.get(i).get("ywlx"));
					}
					// With an empty body nothing is opened and only the dialog is dismissed.
					if (mBodyList.size() > 0) {
						// Passes the row's "ywmc" value as "children", the cell label as "name"
						// and the row's "ywlx"; the list screen parses "children".
						startActivityForResult(new Intent(BussinessGuideHomeActivity.this, BussinessGuideListActivity.class).putExtra("children", mChildrenList.get(mPosition)).putExtra("name", mGrideItems[mPosition].getTxt()).putExtra("ywlx", mLxChildList.get(mPosition)), 102);
					}
					stopProgressDialog();
					break;
				case FAILED:
					stopProgressDialog();
					if(exception!=null){
						exception.makeToast(BussinessGuideHomeActivity.this);
					}
					break;
				case LOAD_TIME_OUT:
					stopProgressDialog();
					Toast.makeText(BussinessGuideHomeActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPreExecute(GenericTask task) {
				// Cancels before any dialog is started, so only internetCon's toast tells the user
				// why nothing happened.
				if(!internetCon()) {
					mBussinessGuideListAsyctask.cancel(false);
				} else {
					startProgressDialog();
					super.onPreExecute(task);
				}
			}
			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				stopProgressDialog();
			}
			
		};
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels any running task and dismisses the dialog before the activity is torn down, so
		// the listener does not start a screen from a destroyed activity.
		if (mBussinessGuideListAsyctask != null) {
			mBussinessGuideListAsyctask.cancel(true);
		}
		stopProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mPosition is read when the task finishes, so a second tap before then changes which
		// entry is opened.
		mPosition = position;
			excute();
	}
	 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finish();
			break;
		default:
			break;
		}
	}
	
	public  boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
    }
	
	/**
	 * Shows the no-network toast itself and returns false; callers only need to stop.
	 */
	public boolean internetCon(){
		boolean bool = true;
		if(!isInternetConnection()) {
			Toast.makeText(BussinessGuideHomeActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			bool = false;
		} 
		return bool;
	}
	
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so only stopProgressDialog closes it.
		dialog = ProgressDialog.show(BussinessGuideHomeActivity.this, "数据加载", "请稍等....", true, false);
	}
	
	
	/**
	 * The field is not cleared after dismissal, so repeated calls dismiss the same dialog again.
	 */
	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}

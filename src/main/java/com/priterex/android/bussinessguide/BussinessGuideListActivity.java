/*
 * Lists the sub-businesses of one category passed in the Intent, gets a device position from the
 * Baidu LocationClient, and on a tap fetches offices for that business near the position. The
 * "children" extra is a comma-separated list of "code=name" pairs that createListItems splits into
 * list rows. onReceiveLocation stores the first fix and unregisters the listener; taps are refused
 * with a toast until the latitude is non-zero. An OK task result builds dialog rows from "lxdz",
 * "dwmc" and "id" and shows them in a full-screen dialog. Choosing a row opens
 * BussinessGuideProcessActivity with the business and office details.
 */
package com.priterex.android.bussinessguide;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.BussinessGuideListAdaptor;
import com.priterex.android.core.adaptor.BussinessGuideListAdaptor.ListItem;
import com.priterex.android.core.adaptor.BussinessGuideLocationListAdaptor;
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

public class BussinessGuideListActivity extends LockBaseActivity implements  View.OnClickListener, AdapterView.OnItemClickListener, BDLocationListener {
	
	
	@InjectView(R.id.canel)
	private ImageButton mBtnBack;
	private ListItem[] mListItems;
	@InjectView(R.id.top_title)
	private TextView mTxtTitle;
	@InjectView(R.id.listview)
	private ListView mListView;
	private BussinessGuideListAdaptor mAdapte;
	private String mBussinessChildren;
	/**
	 * mYwlx comes from the Intent; mYwlxmc and mYwlxName hold the code and name of the last tapped
	 * row and are read by the task and the dialog's click listener.
	 */
	private String mBussinessName, mYwlx, mYwlxName, mYwlxmc;
	/**
	 * Both stay 0 until the first fix; onItemClick treats a zero latitude as no fix yet.
	 */
	private double mLatitude, mLongitude;
	private VehicleManager mVehicleManager = new  VehicleManager();
	private Status mStatus;
	private ArrayList<Map<String, String>> mBodyList;
	private BussinessGuideLocationListAsyctask mBussinessGuideLocationListAsyctask;
	private ProgressDialog dialog;
	private AlertDialog dlg;
	private BussinessGuideLocationListAdaptor.ListItem[] mDialogListitems;
	/**
	 * Started in initLocationService and onResume, stopped in onPause and onDestroy.
	 */
	public LocationClient   mLocationClient = null;
	private AppException  exception = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussinessguidelistlayout);
		// Must run first, because the title and the list are built from the extras it reads.
		getIntentData();
		initLocationService();
		mTxtTitle.setText(mBussinessName + "导办");
		mBtnBack.setOnClickListener(this);
		// A null or empty "children" leaves mListItems null and the list without an adapter, so no
		// row can be tapped.
		if(mBussinessChildren != null && mBussinessChildren.length() != 0){
			mListItems = createListItems(mBussinessChildren.split(","));
			mAdapte = new BussinessGuideListAdaptor(BussinessGuideListActivity.this, 0, mListItems);
			mListView.setAdapter(mAdapte);
		}
		mListView.setOnItemClickListener(this);
	}
	
	
	private void initLocationService() {
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered right after start; a location is requested only if the client
		// reports it has started, otherwise the fix arrives from the periodic scan.
		mLocationClient.start();
	    mLocationClient.registerLocationListener(this); //注册监听函数
	    LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.disableCache(true);
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(true);
	    mLocationClient.setLocOption(option);
	    //判断服务是否开启
	    if (mLocationClient != null && mLocationClient.isStarted()) {
	       mLocationClient.requestLocation();
	    } else {
	       Log.d("LocSDK3", "locClient is null or not started");
	    }
	}
	
	private void getIntentData() {
		mBussinessChildren = getIntent().getStringExtra("children");
		mBussinessName = getIntent().getStringExtra("name");
		mYwlx = getIntent().getStringExtra("ywlx");
	}
	private void excute() {
		mBussinessGuideLocationListAsyctask = new BussinessGuideLocationListAsyctask();
		mBussinessGuideLocationListAsyctask.setListener(guideLocationInfo);
		mBussinessGuideLocationListAsyctask.execute();
	}


	/**
	 * E.g. "01=A,02=B" splits on "," into "01=A" and "02=B", and each splits on "=" into code "01"
	 * and name "A".
	 */
	private ListItem[] createListItems(String[] strings) {
		ListItem[] listItems = new ListItem[strings.length];
		for (int i = 0; i < strings.length; i++) {
			ListItem listItem;
			String[] str = strings[i].split("=");
			listItem = new ListItem();
			listItem.setBussinessName(str[1]);
			listItem.setBussinessNo(str[0]);
			listItems[i] = listItem;
		}
		return listItems;
	}


	@Override
	protected void onResume() {
		// Restarting after onPause does not update the stored position once the listener has been
		// unregistered after the first fix.
		mLocationClient.start();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		if (mBussinessGuideLocationListAsyctask != null) {
			mBussinessGuideLocationListAsyctask.cancel(true);
		}
		stopProgressDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mLocationClient.stop();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mListItems, which is the adapter's row order.
		mYwlxmc = mListItems[position].getBussinessNo();
		mYwlxName = mListItems[position].getBussinessName();
		if (mLatitude != 0) {
			excute();
		} else {
			Toast.makeText(this, "正在获取位置信息，请稍后重试", Toast.LENGTH_LONG).show();
		}
	
	}
	 
	private  class BussinessGuideLocationListAsyctask extends GenericTask {
 
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				Log.d("BussinessGuideListActivity", "_doInBackground");
				try {
					// Sends the category type, the chosen sub-business code, and the coordinates
					// of the fix as strings. The final argument is a fixed "1".
					mStatus = mVehicleManager.getBusinessGuideLocation(mYwlx, mYwlxmc, String.valueOf(mLatitude), String.valueOf(mLongitude), "1");
				} catch (AppException e) {
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				} 
				// Code 1 maps to OK, 8888 to EXCEPTION (shown as a server-busy toast) and any
				// other code to FAILED.
				int code = mStatus.getCode();
				if (code == 1) {
					return TaskResult.OK;
				} else if(code == 8888) {
						return TaskResult.EXCEPTION;
				} else {
					return TaskResult.FAILED;
				}
			}
			
		 }
	
	 private  TaskListener guideLocationInfo = new TaskAdapter() {
			
			@Override
			public String getName() {
				return "get vehicle information";
			}
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				switch (result) {
				case OK:
					mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();
					// The ArrayList argument selects the map overload, which builds location rows
					// rather than "code=name" rows.
					mDialogListitems = createListItems(mBodyList);
						// The office dialog opens before the progress dialog is dismissed; both
						// calls run in this same branch.
						creatLocationDialog(BussinessGuideListActivity.this, mDialogListitems);
					stopProgressDialog();
					break;
				case FAILED:
					stopProgressDialog();
					if(exception!=null){
						exception.makeToast(BussinessGuideListActivity.this);
					}
					break;
				case EXCEPTION:
					stopProgressDialog();
					Toast.makeText(BussinessGuideListActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPreExecute(GenericTask task) {
				// With no connection the task is cancelled before the progress dialog starts, and
				// internetCon's toast is the only feedback.
				if(!internetCon()) {
					mBussinessGuideLocationListAsyctask.cancel(false);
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The custom layout is set on the window after show(), so it takes the place of the dialog's
	 * default content. Touching outside closes the dialog, the background dims by 0.6, and the
	 * window fills the screen.
	 */
	private void creatLocationDialog(Context context, final BussinessGuideLocationListAdaptor.ListItem[] listItems) {
		dlg = new AlertDialog.Builder(context).create();  
		dlg.show();  
		Window window = dlg.getWindow();  
		window.setContentView(R.layout.bussinessguidelocationdialogcustom);
		ListView listView = (ListView) window.findViewById(R.id.listviewDialog);
		BussinessGuideLocationListAdaptor adapter = new BussinessGuideLocationListAdaptor(context, 0, listItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(createListItemClickListerner(listItems));
		dlg.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.6f;
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
	}


	/**
	 * The listener keeps the given array for the office rows but reads mYwlxName, mYwlx and
	 * mYwlxmc at tap time, i.e. the sub-business last tapped. It sends them as "top_title", "ywlx"
	 * and "ywdm" along with the office's "address" and "id".
	 */
	private AdapterView.OnItemClickListener createListItemClickListerner(final BussinessGuideLocationListAdaptor.ListItem[] listItems) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("top_title", mYwlxName);
				bundle.putString("ywlx", mYwlx);
				bundle.putString("ywdm", mYwlxmc);
				bundle.putString("address", listItems[position].getAddress());
				bundle.putString("id", listItems[position].getId());
				startActivity(new Intent(BussinessGuideListActivity.this, BussinessGuideProcessActivity.class).putExtras(bundle));
			}
		};
	}
	public  boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
    }
	
	public boolean internetCon(){
		boolean bool = true;
		if(!isInternetConnection()) {
			Toast.makeText(BussinessGuideListActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			bool = false;
		} 
		return bool;
	}
	
	public void startProgressDialog() {
		dialog = ProgressDialog.show(BussinessGuideListActivity.this, "数据加载", "请稍等....", true, false);
	}
	
	
	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public  BussinessGuideLocationListAdaptor.ListItem [] createListItems(ArrayList<Map<String, String>> bodyList) {
		// The array has one slot per body row, so an empty body shows an empty dialog.
		BussinessGuideLocationListAdaptor.ListItem[] listItems = new BussinessGuideLocationListAdaptor.ListItem[bodyList.size()];
		for (int i = 0; i < bodyList.size(); i++) {
			BussinessGuideLocationListAdaptor.ListItem listItem = createListItem(bodyList.get(i));
			listItems[i] = listItem;
		}
		return listItems;
	}
	
	/**
	 * A key missing from the map leaves that field null.
	 */
	public BussinessGuideLocationListAdaptor.ListItem  createListItem(Map<String, String> map) {
		BussinessGuideLocationListAdaptor.ListItem listItem = new BussinessGuideLocationListAdaptor.ListItem();
		listItem.setAddress(map.get("lxdz"));
		listItem.setTitle(map.get("dwmc"));
		listItem.setId(map.get("id"));
		return listItem;
	}
	
	@Override
	public void onReceiveLocation(BDLocation reLocation) {
		// Only the first non-null fix is stored; unregistering here means later fixes never
		// overwrite it.
		if (reLocation != null) {
			mLatitude = reLocation.getLatitude();
			mLongitude = reLocation.getLongitude();
			mLocationClient.unRegisterLocationListener(this);
		}
	}
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}
}

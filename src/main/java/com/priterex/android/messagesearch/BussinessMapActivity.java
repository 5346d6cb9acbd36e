/*
 * Lists service outlets near the device and lets the user narrow them by business type and
 * distance. When a network is up at creation, it starts a Baidu location client and a task that
 * fetches the type catalogue. The first location fix stores latitude and longitude and, through
 * mHandler, starts the outlet query for the current type codes. The catalogue fills the type
 * dialog's two lists, and picking a name on the right stores its code and reruns the query.
 * Results fill mListItems; the distance choices and the nearest button replace the shown rows with
 * subsets, which item clicks read, while the map button sends the unfiltered rows.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.BussinessMapTransactionListAdapter;
import com.priterex.android.core.adaptor.BussinessMapTypeLeftListAdapter;
import com.priterex.android.core.adaptor.BussinessMapTypeRigtListAdapter;
import com.priterex.android.core.model.BuissinessMapEntity;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.BussinessMapDistanceDialog;
import com.priterex.android.core.widget.BussinessMapTypeDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.ui.model.BussinessTransactionListItem.BussinessState;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Acts as its own click, list-item and location listener; the dialog lists and the radio group use
 * the separate listener fields below.
 */
public class BussinessMapActivity extends LockBaseActivity implements
		OnClickListener, OnItemClickListener, BDLocationListener {

	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.map_btn)
	private ImageButton mBtnTopMap;
	@InjectView(R.id.res_map_distance_btn)
	private Button mBtnDistance;
	@InjectView(R.id.res_map_type_btn)
	private Button mBtnType;
	@InjectView(R.id.res_map_nearest_btn)
	private Button mBtnNearest;
	@InjectView(R.id.res_map_distance_img)
	private ImageView mImgDistance;
	@InjectView(R.id.res_map_type_img)
	private ImageView mImgType;
	@InjectView(R.id.res_map_masking)
	private LinearLayout mMaskingLayout;
	@InjectView(R.id.res_map_list)
	private ListView mListView;
	/**
	 * Every outlet row of the last successful query, in server order; the distance and nearest
	 * filters read from it and never change it.
	 */
	private BussinessMapTransactionListAdapter.ListItem[] mListItems;
	/**
	 * The rows the list currently shows: either mListItems itself or a filtered array built from
	 * it.
	 */
	private BussinessMapTransactionListAdapter.ListItem[] mTempleListItems;
	/**
	 * Both coordinates are set by the first location fix and sent as strings with every outlet
	 * query; they stay 0.0 until then.
	 */
	private double mLongitude;
	private double mLatitude;
	/**
	 * Raw rows of the last successful outlet query; it starts empty so the map button can run
	 * before any result arrives.
	 */
	private ArrayList<Map<String, String>> mBodyList = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> mTypeBodyList;
	private BussinessTypeListAsyctask mBussinessTypeListAsyctask;

	private BussinessMapDistanceDialog mMapDistanceDialog;
	private BussinessMapTypeDialog mMapTypeDialog;
	private ListView mTypeLeftListView;
	private ListView mTypeRightListView;
	private RadioGroup mRadioGroup;
	private BussinessMapTypeLeftListAdapter mTypeLeftAdapter;
	private BussinessMapTransactionListAdapter adaptor;
	private BussinessMapTypeRigtListAdapter mTypeRightAdapter;
	/**
	 * leftListItems and rightListItems are built together and share indexes: entry i of
	 * rightListItems holds the names of type i, so a left click at position i looks up its right
	 * list directly.
	 */
	private BussinessMapTypeLeftListAdapter.ListItem[] leftListItems;
	/**
	 * The right list currently shown; a right-list click indexes into it.
	 */
	private BussinessMapTypeRigtListAdapter.ListItem[] rightItems;
	private ArrayList<BussinessMapTypeRigtListAdapter.ListItem[]> rightListItems;
	/**
	 * mStatus and mTypeStatus carry the server replies; each is written in its task's
	 * _doInBackground and read in the matching listener's onPostExecute.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private com.priterex.android.core.vehiclemanage.Status mTypeStatus;
	private VehicleManager mVehicleManager = new VehicleManager();
	private BussinessMapLocationListAsyctask mBussinessMapLocationListAsyctask;
	/**
	 * Stays null when onCreate found no network, which is why the lifecycle methods check it.
	 */
	public LocationClient mLocationClient = null;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_map_layout);
		mListView = (ListView) findViewById(R.id.res_map_list);
		mBtnBack.setOnClickListener(this);
		// Without a network only the back button works: no location client, dialogs or type fetch
		// are created, and the other buttons get no listener.
		if (internetCon()) {
			initLocationService();
			mBtnTopMap.setOnClickListener(this);
			mListView.setOnItemClickListener(this);
			mBtnDistance.setOnClickListener(this);
			mBtnType.setOnClickListener(this);
			mBtnNearest.setOnClickListener(this);
			initDialog();
			// The catalogue fetch runs alongside the location fix; whichever finishes first
			// decides what mYwlx holds when the first outlet query runs.
			excuteGetType();
		}
	}

	@Override
	protected void onResume() {
		// Restarts the client stopped in onPause, but only when it exists and the network is up.
		if (isInternetConnection() && mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases everything onCreate may have started: the location client, both tasks, both
		// dialogs and any progress dialog.
		if (mLocationClient != null)
			mLocationClient.stop();
		if (mBussinessMapLocationListAsyctask != null)
			mBussinessMapLocationListAsyctask.cancel(true);
		if (mBussinessTypeListAsyctask != null)
			mBussinessTypeListAsyctask.cancel(true);
		if (mMapDistanceDialog != null)
			mMapDistanceDialog.dismiss();
		if (mMapTypeDialog != null)
			mMapTypeDialog.dismiss();
		stopProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationClient != null)
			mLocationClient.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.map_btn:
			// Sends the unfiltered rows of mBodyList, not the distance subset, with the fix under
			// keys lan and lon; before the first result the list is empty.
			if (internetCon()) {
				ArrayList<BuissinessMapEntity> mAddressList = getEntityList(mBodyList);
				Bundle bundle = new Bundle();
				bundle.putDouble("lan", mLatitude);
				bundle.putDouble("lon", mLongitude);
				bundle.putParcelableArrayList("list", mAddressList);
				startActivity(new Intent(BussinessMapActivity.this,
						BussinessMapMap.class).putExtras(bundle));
			}
			break;
		case R.id.res_map_distance_btn:
			// The masking layer and arrow image appear with each dialog and are hidden again by
			// its cancel listener or the matching hide method.
			mMaskingLayout.setVisibility(View.VISIBLE);
			mImgDistance.setVisibility(View.VISIBLE);
			mMapDistanceDialog.show();
			break;
		case R.id.res_map_type_btn:
			mMaskingLayout.setVisibility(View.VISIBLE);
			mImgType.setVisibility(View.VISIBLE);
			mMapTypeDialog.show();
			break;
		case R.id.res_map_nearest_btn:
			// Replaces the shown rows with a one-element array holding the closest outlet; skipped
			// until a non-empty result exists.
			if (mListItems != null && mListItems.length != 0) {
				mTempleListItems = getListItemNearest();
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Both dialogs are built once and their inner views found through them, so the type lists and
	 * the radio group exist before the catalogue task fills them.
	 */
	private void initDialog() {
		mMapDistanceDialog = new BussinessMapDistanceDialog(this);
		mMapDistanceDialog.setOnCancelListener(distanceDialogCancelListener);
		mMapTypeDialog = new BussinessMapTypeDialog(this);
		mMapTypeDialog.setOnCancelListener(typeDialogCancelListener);
		mTypeLeftListView = (ListView) mMapTypeDialog
				.findViewById(R.id.res_map_type_left_list);
		mTypeRightListView = (ListView) mMapTypeDialog
				.findViewById(R.id.res_map_type_right_list);
		mRadioGroup = (RadioGroup) mMapDistanceDialog
				.findViewById(R.id.res_map_distance_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		mTypeLeftListView.setOnItemClickListener(leftItemClickListener);
		mTypeRightListView.setOnItemClickListener(rightItemClickListener);
	}

	// 为Dialog设置取消监听器
	private OnCancelListener distanceDialogCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mImgDistance.setVisibility(View.GONE);
			mMaskingLayout.setVisibility(View.GONE);
		}
	};
	// 为Dialog设置取消监听器
	private OnCancelListener typeDialogCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mImgType.setVisibility(View.GONE);
			mMaskingLayout.setVisibility(View.GONE);
		}
	};
	// 左边listView的点击事件
	private OnItemClickListener leftItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// When another row is clicked, resets the view the adapter hands back for its stored
			// selection; the tag check below resets the row clicked last through this listener.
			if (position != mTypeLeftAdapter.getmPosition()) {
				mTypeLeftAdapter.getmView().setBackgroundResource(
						R.drawable.public_leftlist_item);// 之前点过的变回原状
			}

			if (((ListView) parent).getTag() != null) {
				((View) ((ListView) parent).getTag())
						.setBackgroundResource(R.drawable.public_leftlist_item);
			}

			((ListView) parent).setTag(view);

			// The last row gets a different selected drawable from the others.
			if (position == mTypeLeftListView.getAdapter().getCount() - 1) {
				view.setBackgroundResource(R.drawable.public_leftlist_item_right);// 最后一个
			} else {
				view.setBackgroundResource(R.drawable.public_leftlist_item_ok);
			}

			mTypeLeftAdapter.setmPosition(position);

			// 获取业务类型代号
			BussinessMapTypeLeftListAdapter.ListItem item = (BussinessMapTypeLeftListAdapter.ListItem) mTypeLeftAdapter
					.getItem(position);

			// Only the type code changes here; the query waits until a name is chosen on the
			// right.
			setYwlx(item.getCode());

			// Works because rightListItems is indexed like leftListItems, including empty arrays
			// for types without names.
			rightItems = rightListItems.get(position);

			mTypeRightAdapter.setListItems(rightItems);

			mTypeRightAdapter.notifyDataSetChanged();
		}
	};
	// 右边listView的点击事件
	private OnItemClickListener rightItemClickListener = new OnItemClickListener() {
		// Stores the chosen name's code, labels the type button with its name, closes the dialog
		// and reruns the outlet query with the current mYwlx and mYwmc.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// 首先得到业务名称
			setYwmc(rightItems[position].getCode());

			rightItems[position].getName();

			mBtnType.setText(rightItems[position].getName());

			typeDialogHide();

			excute();
		}
	};

	/**
	 * Does by hand what the cancel listeners do when the user backs out; hide() keeps the dialog
	 * object so show() can reuse it.
	 */
	private void distanceDialogHide() {
		mMapDistanceDialog.hide();
		mImgDistance.setVisibility(View.GONE);
		mMaskingLayout.setVisibility(View.GONE);
	}

	private void typeDialogHide() {
		mMapTypeDialog.hide();
		mImgType.setVisibility(View.GONE);
		mMaskingLayout.setVisibility(View.GONE);

	}

	// 监听RaidioGroup的改变事件
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Before the first result, a choice only closes the dialog and changes neither the
			// rows nor the button label.
			if (mListItems == null || adaptor == null) {
				distanceDialogHide();
				return;
			}
			// Each choice keeps rows whose distance is at most the number on its label, e.g. 500
			// keeps rows at 120 and 500 but drops 501; the last choice shows every row by reusing
			// mListItems.
			switch (checkedId) {
			case R.id.res_map_distance_radio_500:
				mTempleListItems = getListItemByDistance(500);
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
				distanceDialogHide();
				mBtnDistance.setText("500米");
				break;
			case R.id.res_map_distance_radio_1w:
				mTempleListItems = getListItemByDistance(1000);
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
				distanceDialogHide();
				mBtnDistance.setText("1000米");
				break;
			case R.id.res_map_distance_radio_2w:
				mTempleListItems = getListItemByDistance(2000);
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
				distanceDialogHide();
				mBtnDistance.setText("2000米");
				break;
			case R.id.res_map_distance_radio_5w:
				mTempleListItems = getListItemByDistance(5000);
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
				distanceDialogHide();
				mBtnDistance.setText("5000米");
				break;
			case R.id.res_map_distance_radio_quancheng:
				mTempleListItems = mListItems;
				adaptor.setListItems(mTempleListItems);
				adaptor.notifyDataSetChanged();
				distanceDialogHide();
				mBtnDistance.setText("全城");
				break;
			}
		}
	};

	/**
	 * Shared by both tasks: whichever catches an AppException stores it here, and its listener
	 * toasts it on FAILED.
	 */
	private AppException exception = null;

	/**
	 * Runs the outlet query for the current type code, name code and fix, with "0" as the last
	 * argument.
	 */
	private class BussinessMapLocationListAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessMapActivity", "_doInBackground");
			try {
				// The location task writes mStatus and the type task writes mTypeStatus, so each
				// listener's onPostExecute reads the body of its own task.
				mStatus = mVehicleManager.getBusinessGuideLocation(mYwlx,
						mYwmc, String.valueOf(mLatitude),
						String.valueOf(mLongitude), "0");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Status code 1 means OK and 8888 means EXCEPTION, which shows the server-busy toast;
			// any other code is FAILED with no exception stored.
			int code = mStatus.getCode();
			return code == 1 ? TaskResult.OK
					: code == 8888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}
	}

	/**
	 * Type code and name code sent with every outlet query; a query run before any choice sends
	 * empty strings, or the first type's code once setAdapter has run.
	 */
	private String mYwlx = "";
	private String mYwmc = "";

	private void setYwlx(String ywlx) {
		this.mYwlx = ywlx;
	}

	private void setYwmc(String ywmc) {
		this.mYwmc = ywmc;
	}

	// ********************************************获取指定距离的数据集************************************
	private BussinessMapTransactionListAdapter.ListItem[] getListItemByDistance(
			int distance) {
		// Parses each row's distance string as a double and keeps matching rows in their original
		// order; no match yields a zero-length array, so the list shows nothing, and a non-numeric
		// distance throws NumberFormatException.
		ArrayList<BussinessMapTransactionListAdapter.ListItem> items = new ArrayList<BussinessMapTransactionListAdapter.ListItem>();
		for (int i = 0; i < mListItems.length; i++) {
			if (Double.parseDouble(mListItems[i].getDistance()) <= distance) {
				items.add(mListItems[i]);
			}
		}
		return items
				.toArray(new BussinessMapTransactionListAdapter.ListItem[items
						.size()]);
	}

	// ********************************************获取最近的数据集************************************
	private BussinessMapTransactionListAdapter.ListItem[] getListItemNearest() {
		// Single-pass minimum; since later rows win on <=, ties go to the last one, e.g. distances
		// 300, 120, 120 return the third row. With an empty mListItems the slot stays null, which
		// is why onClick checks the length first.
		BussinessMapTransactionListAdapter.ListItem[] items = new BussinessMapTransactionListAdapter.ListItem[1];
		Double distance = (double) 0;
		for (int i = 0; i < mListItems.length; i++) {
			if (i == 0) {
				distance = Double.parseDouble(mListItems[i].getDistance());
				items[0] = mListItems[i];
			} else if (Double.parseDouble(mListItems[i].getDistance()) <= distance) {
				distance = Double.parseDouble(mListItems[i].getDistance());
				items[0] = mListItems[i];
			}
		}
		return items;
	}

	// *******************************************重新封装数据集合*************************************
	private void createGroupListItems(ArrayList<Map<String, String>> list) {
		// Each catalogue map gives one left item from ywlxmc as name and ywlx as code, plus a
		// right array parsed from ywmc as comma-separated code=name pairs: "01=A,02=B" yields
		// codes 01 and 02 named A and B.
		leftListItems = new BussinessMapTypeLeftListAdapter.ListItem[list.size()];
		rightListItems = new ArrayList<BussinessMapTypeRigtListAdapter.ListItem[]>(
				list.size());
		int i = 0;
		for (Map<String, String> map : list) {
			BussinessMapTypeLeftListAdapter.ListItem leftListItem = new BussinessMapTypeLeftListAdapter.ListItem();
			leftListItem.setName(map.get("ywlxmc"));
			leftListItem.setCode(map.get("ywlx"));
			leftListItems[i] = leftListItem;
			if (StringUtils.isNotEmpty(map.get("ywmc"))) {
				String[] ywmcs = map.get("ywmc").split(",");
				BussinessMapTypeRigtListAdapter.ListItem[] rightArrayItems = new BussinessMapTypeRigtListAdapter.ListItem[ywmcs.length];
				for (int j = 0; j < ywmcs.length; j++) {
					BussinessMapTypeRigtListAdapter.ListItem rightListItem = new BussinessMapTypeRigtListAdapter.ListItem();
					// Text before '=' becomes the code and text after it the name; a pair without
					// '=' throws ArrayIndexOutOfBoundsException.
					String[] result = ywmcs[j].split("=");
					rightListItem.setName(result[1]);
					rightListItem.setCode(result[0]);
					rightArrayItems[j] = rightListItem;
				}
				rightListItems.add(rightArrayItems);
			} else {
				// An empty array keeps this list aligned with leftListItems, so position lookups
				// stay valid.
				rightListItems.add(new BussinessMapTypeRigtListAdapter.ListItem[0]);
			}
			i++;
		}
	}

	// ********************************************读取网络处理************************************
	private void excute() {
		// A new task object is made per query; the field points at the latest one, which onDestroy
		// and onPreExecute cancel.
		mBussinessMapLocationListAsyctask = new BussinessMapLocationListAsyctask();
		mBussinessMapLocationListAsyctask.setListener(mapLocationInfo);
		mBussinessMapLocationListAsyctask.execute();
	}

	private void excuteGetType() {
		mBussinessTypeListAsyctask = new BussinessTypeListAsyctask();
		mBussinessTypeListAsyctask.setListener(typeInfo);
		mBussinessTypeListAsyctask.execute();
	}

	private void initLocationService() {
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.start();
		mLocationClient.registerLocationListener(this); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型为bd09ll
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		// requestLocation is called only when isStarted() reports true; otherwise just a log line
		// is written.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("LocSDK3", "locClient is null or not started");
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only the first non-null fix is used: the listener is removed and the client stopped, and
		// nothing shown registers it again, so later updates never change mLatitude or mLongitude.
		if (location != null) {
			// Receive Location
			mLatitude = location.getLatitude();// 纬度
			mLongitude = location.getLongitude();// 经度
			mLocationClient.unRegisterLocationListener(BussinessMapActivity.this);
			mLocationClient.stop();
			// The query is started through mHandler rather than here, so it begins on the
			// handler's looper thread instead of inside the location callback.
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	/**
	 * Bound to the looper current when the activity is constructed; message 0 is the only one
	 * handled, and it starts the outlet query.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				excute();
			}
		};
	};

	// 查询网络
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	// 提示网络
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(BussinessMapActivity.this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public void startProgressDialog() {
		// Shows an indeterminate, non-cancelable dialog; only the one from the latest call is kept
		// in the field for stopProgressDialog.
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Needs at least one type: the first type becomes the default mYwlx, and its names become the
	 * initial right list.
	 */
	private void setAdapter() {
		rightItems = rightListItems.get(0);
		setYwlx(leftListItems[0].getCode());// 设置初始化数据
		mTypeLeftAdapter = new BussinessMapTypeLeftListAdapter(this, 0,
				leftListItems);
		mTypeRightAdapter = new BussinessMapTypeRigtListAdapter(this, 0,
				rightItems);
		mTypeLeftListView.setAdapter(mTypeLeftAdapter);
		mTypeRightListView.setAdapter(mTypeRightAdapter);
	}

	private TaskListener mapLocationInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Rebuilds both the full and the shown rows from the new body, so a new query
				// drops any distance or nearest filter.
				mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();
				mTempleListItems = mListItems = createListItems(mBodyList);
				adaptor = new BussinessMapTransactionListAdapter(
						BussinessMapActivity.this, 0, mListItems);
				mListView.setAdapter(adaptor);
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BussinessMapActivity.this);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(BussinessMapActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Cancels the task instead of running it when the network is down; otherwise shows the
			// progress dialog that every outcome, including cancellation, dismisses.
			if (!internetCon()) {
				mBussinessMapLocationListAsyctask.cancel(false);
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

	/**
	 * Same result handling as mapLocationInfo but without a progress dialog; on OK it builds the
	 * type lists and attaches their adapters.
	 */
	private TaskListener typeInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				mTypeBodyList = (ArrayList<Map<String, String>>) mTypeStatus
						.getBody();
				createGroupListItems(mTypeBodyList);
				setAdapter();
				break;
			case FAILED:
				if (exception != null) {
					exception.makeToast(BussinessMapActivity.this);
				}
				break;
			case EXCEPTION:
				Toast.makeText(BussinessMapActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mBussinessTypeListAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}
	};

	/**
	 * Fetches the type catalogue into mTypeStatus; its code mapping matches the outlet task's.
	 */
	private class BussinessTypeListAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessMapActivity", "_doInBackground");
			try {
				mTypeStatus = mVehicleManager.getBusinessGuideList();
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			int code = mTypeStatus.getCode();
			return code == 1 ? TaskResult.OK
					: code == 8888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}
	}

	/**
	 * Copies the fields the map screen needs from each raw row, keeping coordinates as strings; an
	 * empty list gives an empty result.
	 */
	private ArrayList<BuissinessMapEntity> getEntityList(
			ArrayList<Map<String, String>> list) {
		ArrayList<BuissinessMapEntity> entity = new ArrayList<BuissinessMapEntity>(
				list.size());
		for (Map<String, String> map : list) {
			BuissinessMapEntity items = new BuissinessMapEntity();
			items.setAddress(map.get("lxdz"));
			items.setDistance(map.get("distance"));
			items.setLantitude(map.get("bd_lat"));
			items.setLongitude(map.get("bd_lng"));
			items.setDistancetext(map.get("distancetext"));
			items.setTitle(map.get("dwmc"));
			entity.add(items);
		}
		return entity;
	}

	private BussinessMapTransactionListAdapter.ListItem[] createListItems(
			ArrayList<Map<String, String>> list) {
		BussinessMapTransactionListAdapter.ListItem[] mListItems = new BussinessMapTransactionListAdapter.ListItem[list
				.size()];
		int i = 0;
		for (Map<String, String> map : list) {
			mListItems[i] = createListItem(map);
			i++;
		}
		return mListItems;
	}

	/**
	 * Builds one list row from a raw outlet map, taking dwmc, lxdz, lxdh, picurl, distance and
	 * distancetext as given, plus the point and state derived below.
	 */
	private BussinessMapTransactionListAdapter.ListItem createListItem(
			Map<String, String> map) {
		BussinessMapTransactionListAdapter.ListItem mListItem = new BussinessMapTransactionListAdapter.ListItem();
		mListItem.setName(map.get("dwmc"));
		mListItem.setAddress(map.get("lxdz"));
		mListItem.setDistance(map.get("distance"));
		mListItem.setGeo(getPoint(map));
		mListItem.setPhone(map.get("lxdh"));
		mListItem.setId(map.get("id"));
		mListItem.setState(getState(map));
		mListItem.setUri(map.get("picurl"));
		mListItem.setDistancetext(map.get("distancetext"));
		return mListItem;
	}

	/**
	 * Maps zt values C, D, B and A to BUSY, FREE, FULL and STOP; any other value gives NO_STATE.
	 */
	private BussinessState getState(Map<String, String> map) {
		return map.get("zt").equals("C") ? BussinessState.BUSY : map.get("zt")
				.equals("D") ? BussinessState.FREE
				: map.get("zt").equals("B") ? BussinessState.FULL
						: map.get("zt").equals("A") ? BussinessState.STOP
								: BussinessState.NO_STATE;
	}

	// 转换成 地图上的点信息
	private GeoPoint getPoint(Map<String, String> map) {
		// Scales degrees by 10^6 and truncates toward zero for the integer GeoPoint, e.g. "116.25"
		// becomes 116250000; a missing or empty coordinate becomes 0.
		int mLat;
		int mLon;
		double mlatdou = Double.parseDouble(StringUtils.isNotEmpty(map
				.get("bd_lat")) ? map.get("bd_lat") : "0")
				* Math.pow(10, 6);
		double mlondou = Double.parseDouble(StringUtils.isNotEmpty(map
				.get("bd_lng")) ? map.get("bd_lng") : "0")
				* Math.pow(10, 6);
		mLat = (int) mlatdou;
		mLon = (int) mlondou;
		GeoPoint point = new GeoPoint(mLat, mLon);
		return point;
	}

	/**
	 * Opens the detail screen with the row's id, display distance text and picture address as
	 * extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mTempleListItems, the rows the list shows: the whole result or the
		// distance filter's or nearest's rows.
		String idString = mTempleListItems[position].getId();
		String distance = mTempleListItems[position].getDistancetext();
		String url = mTempleListItems[position].getUri();
		startActivity(new Intent(this, BussinessMapDetailActivity.class)
				.putExtra("id", idString).putExtra("distancetext", distance)
				.putExtra("url", url));
	}
}

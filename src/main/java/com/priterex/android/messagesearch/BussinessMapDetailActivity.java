/*
 * Shows the detail page of one business-handling point. It reads an id, a distance text and an
 * image url from the launching intent, loads the top image, and fetches the point's details
 * through BussinessTransactionAsyctask. The listener transactionInfo wraps that fetch: it checks
 * connectivity and opens a progress dialog first. Afterwards it fills the text views from the
 * first body map and, when a ywlx field is present, builds the expandable group and child lists
 * from it. The list height is set by hand and kept as a running total that each group click
 * adjusts. Tapping a child opens BussinessMapProcessActivity with that item's codes.
 */
package com.priterex.android.messagesearch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.BussinessMapExpandbleListAdapter;
import com.priterex.android.core.adaptor.BussinessMapExpandbleListAdapter.ListChildItem;
import com.priterex.android.core.adaptor.BussinessMapExpandbleListAdapter.ListGroupItem;
import com.priterex.android.core.util.DateUtils;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.BitmapManager;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 办理点详情页
 */
public class BussinessMapDetailActivity extends LockBaseActivity implements
		OnClickListener,OnChildClickListener,OnGroupClickListener {
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	
	@InjectView(R.id.txt_detail_title)
	private TextView mTxtDetailTitle;
	
	@InjectView(R.id.txt_detail_addr)
	private TextView mTxtDetailAddr;
	
	@InjectView(R.id.txt_detail_phone)
	private TextView mTxtDetailPhone;
	
	@InjectView(R.id.txt_detail_bus)
	private TextView mTxtDetailBus;
	
	@InjectView(R.id.txt_detail_distance)
	private TextView mTxtDetailDistance;
	
	@InjectView(R.id.top_img)
	private ImageView mTopImgView;
	
	@InjectView(R.id.tx_sj)
	private TextView mTxSj;
	@InjectView(R.id.tx_sm)
	private TextView mTxSm;
	
	@InjectView(R.id.expand_list)
	private ExpandableListView mExpandableListView;
	
	
	private ProgressDialog dialog;

	private VehicleManager mVehicleManager = new VehicleManager();

	/**
	 * The background fetch assigns this and onPostExecute reads it; it holds the response code and
	 * the list of body maps.
	 */
	private Status mStatus;
	
	private String mTransactionId;
	
	private BussinessTransactionAsyctask mTransactionAsyctask;
	
	private BussinessMapExpandbleListAdapter adapter;
	/**
	 * Parallel structures filled by createGroupListItems: entry i of listgroupItems is the group
	 * whose children sit at index i of listChildItems, and onChildClick relies on that pairing.
	 */
	private ListGroupItem [] listgroupItems ;
	private ArrayList<ListChildItem []> listChildItems;
	private String mDistance = "";
	private String mUrl = "";
	private Map<String, String> mBodyList;

	/**
	 * Set only when the service call throws; onPostExecute toasts it on FAILED, so a FAILED result
	 * caused by a response code other than 1 leaves it null and shows no message.
	 */
	private AppException exception = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussinessmap_detail_layout);
	
		mTxtTitle.setText("办理点地图");
		mBtnBack.setOnClickListener(this);
		mTransactionId = getIntent().getStringExtra("id");
		mDistance = getIntent().getStringExtra("distancetext");
		mUrl = getIntent().getStringExtra("url");
		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(this);
		
		// Starts the fetch; the list is hidden on the next line and only made visible again on an
		// OK result.
		excute();
		
		mExpandableListView.setVisibility(View.GONE);
		
		BitmapManager bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_moren_big));
		
		bitmapManager.loadBitmap(mUrl, mTopImgView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	private TaskListener transactionInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Only the first body map is read.
				mBodyList = mStatus.getBody().get(0);
				setValues(mBodyList);
				// Without a ywlx value no adapter is set and mExpandleViewHeight keeps its initial
				// 0, so the list gets zero height below.
				if(StringUtils.isNotEmpty(mBodyList.get("ywlx"))){
					createGroupListItems(mBodyList);
					adapter = new BussinessMapExpandbleListAdapter(BussinessMapDetailActivity.this, listgroupItems, listChildItems);
					mExpandableListView.setAdapter(adapter);
					initExpandleViewHeight();
				}
				setExpandleViewHeight(mExpandleViewHeight);
				stopProgressDialog();
				mExpandableListView.setVisibility(View.VISIBLE);
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BussinessMapDetailActivity.this);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(BussinessMapDetailActivity.this, "服务器正忙，请稍后重试",Toast.LENGTH_LONG)
				.show();
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon has already shown its toast; the task is cancelled and no
			// progress dialog is opened.
			if (!internetCon()) {
				mTransactionAsyctask.cancel(false);
			} else {
				// 开始动画
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// 隐藏动画
			stopProgressDialog();
		}
	};

	private class BussinessTransactionAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessMapDetailActivity", "_doInBackground");
			try {
				mStatus = mVehicleManager.getBusinessMapTransactionDetail(mTransactionId);
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Code 1 maps to OK, 8888 to EXCEPTION (the server-busy toast), and any other code to
			// FAILED.
			int code = mStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 8888) {
				return TaskResult.EXCEPTION;
			} else {
				return TaskResult.FAILED;
			}
		}
	}

	private void excute() {
		mTransactionAsyctask = new BussinessTransactionAsyctask();
		mTransactionAsyctask.setListener(transactionInfo);
		mTransactionAsyctask.execute();
	}

	/**
	 * 网络是否连接
	 * 
	 * @return true 有网连接 false 未连上
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 网络连接判断的公共方法
	 * 
	 * @return true 有网络连接 false 网络未连接
	 */
	public boolean internetCon() {
		boolean connected = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			connected = false;
			return connected;
		}
		return connected;
	}

	/**
	 * 开始加载动画
	 */
	public void startProgressDialog() {
		// The dialog is indeterminate and not cancelable by the user, so it stays until
		// stopProgressDialog dismisses the instance kept in this field.
		dialog = ProgressDialog.show(BussinessMapDetailActivity.this,"数据加载", "请稍等....", true, false);
	}

	/**
	 * 加载完毕停止动画
	 */
	public void stopProgressDialog() {
		// The null check lets the cancelled path call this even though no dialog was opened there.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	private void setValues(Map<String, String> map) {
		mTxtDetailAddr.setText(map.get("lxdz"));
		mTxtDetailBus.setText(map.get("gjxl"));
		mTxtDetailPhone.setText(map.get("lxdh"));
		mTxtDetailTitle.setText(map.get("dwmc"));
		mTxSj.setText(map.get("gzsj"));
		// The distance comes from the launching intent, not from the response map.
		mTxtDetailDistance.setText(String.format("%s", mDistance));
		mTxSm.setText(map.get("dwms"));
	}

	/**
	 * 创建列表对象
	 * 分组以"#"分隔，组内各项以","分隔，每项的代码和名称以"="分隔，每组第一项为分组本身
	 * @param maps
	 */
	private void createGroupListItems(Map<String, String> maps){
		// For ywlx "1=A,11=A1,12=A2#2=B" this yields groups (1,A) and (2,B), with child arrays
		// [(11,A1),(12,A2)] and an empty array for the second group.
		String ywlx = maps.get("ywlx");
		String [] mywlx = ywlx.split("#");
		listgroupItems = new ListGroupItem[mywlx.length];
		listChildItems = new ArrayList<ListChildItem []>(mywlx.length);
		
		for (int i = 0; i < mywlx.length; i++) {
			String [] ywws = mywlx[i].split(",");
			// Sized one less than the item count because the first item of each group is the group
			// header.
			ListChildItem [] arrayChildItems = new ListChildItem[ywws.length-1];
			for (int j = 0; j < ywws.length; j++) {
				ListGroupItem listgroupItem = new ListGroupItem();
				ListChildItem listchildItem = new ListChildItem();
				String [] result = ywws[j].split("=");
				
				if(j == 0){
					listgroupItem.setCode(result[0]);
					listgroupItem.setTitle(result[1]);
					listgroupItems[i] = listgroupItem;
				}else{
					listchildItem = new ListChildItem();
					listchildItem.setCode(result[0]);
					listchildItem.setTitle(result[1]);
					arrayChildItems[j-1] = listchildItem;
				}
			}
			// Added even when empty, so every group index has a child array.
			listChildItems.add(arrayChildItems);
		}
		
	}
	
	/**
	 * Writes the pixel height into the list's existing layout params and reapplies them so the
	 * layout is updated.
	 */
	private void setExpandleViewHeight(int height) {
		ViewGroup.LayoutParams params = mExpandableListView.getLayoutParams();
		params.height = height;
		mExpandableListView.setLayoutParams(params);
	}
	
	/**
	 * Running pixel height of the list: set from the group rows by initExpandleViewHeight, then
	 * raised or lowered by onGroupClick as groups expand and collapse.
	 */
	private int mExpandleViewHeight = 0;
	/**
	 * 初始化ExpandleListView的高度
	 */
	private void initExpandleViewHeight(){
		int groupItemheight = DateUtils.dip2px(BussinessMapDetailActivity.this, 60);
		int divederHeight = getDividersHeight(adapter.getGroupCount());
		// Counts one row more than the number of groups, each 60dp tall, plus one divider per
		// group; e.g. 3 groups, 120 px per row and a 2 px divider give 120*4 + 6 = 486.
		mExpandleViewHeight = groupItemheight * (adapter.getGroupCount()+1) + divederHeight;
	}
	/**
	 * 获得每条数据的高度
	 * @return
	 */
	private int getListItemHeight(){
		return DateUtils.dip2px(BussinessMapDetailActivity.this, 60);
	}
	
	/**
	 * 获得分割线总高度
	 * @return
	 */
	private int getDividersHeight(int itemcount){
		return mExpandableListView.getDividerHeight()*itemcount;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		ImageView imageExpand = (ImageView) adapter.getGroupView(groupPosition, true, v, parent).findViewById(R.id.image_expand);
		// The state is read before the list's default handling toggles the group (this method
		// returns false), so an expanded group is about to collapse and its children's rows and
		// dividers are subtracted; e.g. 2 children at 120 px with 2 px dividers remove 244 px.
		if(parent.isGroupExpanded(groupPosition)){
			imageExpand.setImageResource(R.drawable.icon_minus);
			mExpandleViewHeight = mExpandleViewHeight - getListItemHeight() * adapter.getChildrenCount(groupPosition) - getDividersHeight(adapter.getChildrenCount(groupPosition));
			setExpandleViewHeight(mExpandleViewHeight);
		}else{
			imageExpand.setImageResource(R.drawable.icon_plus);
			// A collapsed group is about to expand, so the same amount is added back.
			mExpandleViewHeight = mExpandleViewHeight + getListItemHeight() * adapter.getChildrenCount(groupPosition) + getDividersHeight(adapter.getChildrenCount(groupPosition));
			setExpandleViewHeight(mExpandleViewHeight);
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		// The positions index the arrays that back the adapter, so they match the clicked group
		// and child.
		String ywlx = listgroupItems[groupPosition].getCode();
		String ywdm = listChildItems.get(groupPosition)[childPosition].getCode();
		String ywdmmc = listChildItems.get(groupPosition)[childPosition].getTitle();
		// The three extras use the keys BussinessMapProcessActivity reads in its onCreate.
		Intent intent = new Intent(BussinessMapDetailActivity.this, BussinessMapProcessActivity.class);
		intent.putExtra("ywlx", ywlx);
		intent.putExtra("ywdm", ywdm);
		intent.putExtra("ywdmmc", ywdmmc);
		startActivity(intent);
		return false;
	}
}

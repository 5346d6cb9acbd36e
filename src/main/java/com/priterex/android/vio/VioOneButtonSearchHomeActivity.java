/*
 * Fetches the logged-in user's traffic violations on a background task, saves them to a local
 * content provider table, and lists them with filters for deal state and plate number. onCreate
 * sets up the driver score header, disables the filter buttons and starts
 * VehicleViolationAsyctask, which stores the server Status and body rows in fields. On OK,
 * mObtainItemsLis replaces the table (saveVehicleVios), queries it back into list items
 * (createListItems), builds the two filter dialogs (initSelector) and binds the list adaptor. The
 * filters mDealMark and mCarMarkString are shared state read by every query, the header count and
 * the row click. That order matters because every list and count is read from the table rather
 * than from mBodyList.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonListViewAdapter;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.adaptor.ViolationListAdaptor.DealMark;
import com.priterex.android.core.adaptor.ViolationListAdaptor.ListItem;
import com.priterex.android.core.model.VehicleVio;
import com.priterex.android.core.util.WidgetUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.ScoreView;
import com.priterex.android.core.widget.VioSearchSelectDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehicleVioPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleVioProvider;
import com.priterex.android.preference.model.Preferences;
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
 * The activity is its own click listener: onClick serves the back, filter and refresh buttons, and
 * onItemClick serves rows of the violation list.
 */
public class VioOneButtonSearchHomeActivity extends LockBaseActivity implements OnClickListener,
		OnItemClickListener{
	@InjectView(R.id.title_back)// 返回按钮
	private ImageButton mBtnBack;
	@InjectView(R.id.title_text) // 标题
	private TextView mTitle;
	@InjectView(R.id.activity_vio_scrollview)// 根scrollView
	private ScrollView mScrollView;
	@InjectView(R.id.activity_vio_btn_reflash)
	private Button mBtnReflash;
	// 选择全部
	@InjectView(R.id.vio_search_type_select_all)
	private Button mBtnSelectAll;
	// 选择状态
	@InjectView(R.id.vio_search_type_select_state)
	private Button mBtnSelectState;
	// 选择车辆
	@InjectView(R.id.vio_search_type_select_vehicle)
	private Button mBtnSelectVehicle;
	@InjectView(R.id.vio_search_state_selection)
	private ImageView mImgStateSelector;
	@InjectView(R.id.vio_search_vehicle_selection)
	private ImageView mImgVehicleSelector;
	/**
	 * Both dialogs are only created in initSelector after a successful load, so they stay null
	 * until then; onClick touches them, which is why the filter buttons are kept unclickable until
	 * the OK result.
	 */
	private VioSearchSelectDialog mStateSelectDialog;
	private VioSearchSelectDialog mVehicleSelectDialog;
	// 选择状态的listView
	private ListView mStateSelectListView;
	// 选择车辆的listView
	private ListView mVehicleSelectListView;
	// 选择状态的listView适配器
	private CommonListViewAdapter mStateListAdapter;
	// 选择车辆的listView适配器
	private CommonListViewAdapter mVehicleListAdapter;
	// 选择状态列表的所有item
	private CommonListViewAdapter.ListItem[] mStateSelectItems;
	// 选择车辆列表的所有item
	private CommonListViewAdapter.ListItem[] mVehicleSelectItems;
	/**
	 * 加载无数据时候的显示，
	 **/
	@InjectView(R.id.activity_vio_rela_show)
	private LinearLayout mLlNone;
	@InjectView(R.id.activity_vio_txt_show_xiaoxiao)
	private ImageView mImgXiaoxiao;
	@InjectView(R.id.vio_linerlayout_show)
	private LinearLayout mLinLawShow;
	private ProgressDialog dialog;
	@InjectView(R.id.score_top_income_layout)
	private LinearLayout mLayoutMoreTewlve;
	@InjectView(R.id.score_top_outgo_layout)
	private RelativeLayout mLayoutLowTwelve;
	@InjectView(R.id.vio_reamide_then)
	private TextView mTxtRemind;
	@InjectView(R.id.vio_display_detail_day)
	private TextView mTxtWaitDealNum;
	@InjectView(R.id.score_top_expire)
	private TextView mTxEmpty;
	@InjectView(R.id.score_top_scontinueoare_sstances)
	private TextView mTxtScore;
	@InjectView(R.id.score_top_line_cc)
	private TextView mTxtMoreScore;
	@InjectView(R.id.score_top_line_am)
	private TextView mTxGood;
	private ScoreView mScoreView;

	/**
	 * Looked up with findViewById in onCreate rather than injected, so it is only usable after
	 * setContentView.
	 */
	ListView mVioListView;
	/**
	 * Counts WAIT_DEAL rows seen by createListItems; it is added to on every call.
	 */
	private int waitDeal = 0;
	/**
	 * Server rows as field-name to value maps (keys such as "hphm", "clbj", "wfsj"); assigned on
	 * the background thread only when the status code is 1.
	 */
	private List<Map<String, String>> mBodyList = null;
	/**
	 * Rows matching the current filters, rebuilt by each createListItems call and handed to a new
	 * ViolationListAdaptor.
	 */
	private ListItem[] mListItems = null;
	Handler mHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			// 后台通知 mHandler 滚动scrollview到顶部
			if (msg.what == 0) {
				mScrollView.scrollTo(0, 0);
			}

		}
	};
	/**
	 * Replaced with a new instance on every background run.
	 */
	private VehicleManager mVehicleManager;
	/**
	 * One object is reused as scratch for every insert in saveVehicleVios and every read in
	 * createListItems, so after a query it holds the last row read.
	 */
	private VehicleVio mVehicleVio = new VehicleVio();
	// 状态默认显示全部
	private DealMark mDealMark = DealMark.ALL;
	/**
	 * Reassigned each time a load or retry starts; onDestroy can only cancel the most recent one.
	 */
	private VehicleViolationAsyctask mVehicleViolationAsyctask;
	// 车牌
	private String mCarMarkString = "all";
	private String mLoginId;
	/**
	 * Written on the background thread and read in onPostExecute; the timeout branch reads its
	 * message.
	 */
	private Status mStatus;
	/**
	 * Set only when getVehicleVio throws; the FAILED branch shows it once and clears it so a later
	 * failure without an exception shows no stale toast.
	 */
	private AppException exception = null;
	/**
	 * One listener shared by every task instance, including those started by retry clicks and the
	 * refresh button.
	 */
	private TaskListener mObtainItemsLis = new TaskAdapter() {
		@Override
		public String getName() {
			return "obtain list items";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				//事件监听
				mBtnSelectAll.setClickable(true);
				mBtnSelectState.setClickable(true);
				mBtnSelectVehicle.setClickable(true);
				// 刷新标志隐藏和提醒文字显示
				mLinLawShow.setVisibility(View.VISIBLE);
				mLlNone.setVisibility(View.GONE);
				// An empty body still falls through to the steps below, so the table is cleared,
				// the lists become empty and the counts show zero.
				if (mBodyList.size() == 0) {
					mLinLawShow.setVisibility(View.GONE);
					mLlNone.setVisibility(View.VISIBLE);
					mImgXiaoxiao.setBackgroundResource(R.drawable.xiaoxiaoxiao);
					mTxEmpty.setText("亲，您没有违法记录，好棒哦!");
				}
				// Must run before createListItems and the counts, since both query the table that
				// this call clears and refills.
				saveVehicleVios();
				createListItems();
				// Comes after createListItems because the vehicle selector is built from
				// vehicleStrings, which is filled while rows are read.
				initSelector();
				//设置待处理违法的显示
				mTxtWaitDealNum.setText(getDealNumType("WAIT_DEAL"));
				setupAdaptor();
				mVioListView.setVisibility(View.VISIBLE);
				mScoreView.setVisibility(View.VISIBLE);
				mScrollView.scrollTo(0, 0);
				break;
			case FAILED:
				// An AppException from the request is also reported as a toast; in every case the
				// screen switches to the retry view.
				if(exception!=null){//如果存在异常则显示
					exception.makeToast(VioOneButtonSearchHomeActivity.this);
					exception = null;
				}
				mImgXiaoxiao.setBackgroundResource(R.drawable.support);
				mLinLawShow.setVisibility(View.GONE);
				mTxEmpty.setText("加载失败！");
				mBtnReflash.setVisibility(View.VISIBLE);
				// Tapping the empty view reruns the load with the same listener and disables the
				// filters again until the next OK.
				mLlNone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mVioListView.setVisibility(View.GONE);
						mBtnSelectAll.setClickable(false);
						mBtnSelectState.setClickable(false);
						mBtnSelectVehicle.setClickable(false);
						mLinLawShow.setVisibility(View.GONE);
						mVehicleViolationAsyctask = new VehicleViolationAsyctask();
						mVehicleViolationAsyctask.setListener(mObtainItemsLis);
						mVehicleViolationAsyctask.execute();
					}
				});
				break;
			// Produced by status code -99, so mStatus is set here and its message is shown in the
			// timeout reminder.
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(VioOneButtonSearchHomeActivity.this,mStatus.getMessage());
				mImgXiaoxiao.setBackgroundResource(R.drawable.support);
				mLinLawShow.setVisibility(View.GONE);
				mTxEmpty.setText("加载失败！");
				mBtnReflash.setVisibility(View.VISIBLE);
				mLlNone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mVioListView.setVisibility(View.GONE);
						mBtnSelectAll.setClickable(false);
						mBtnSelectState.setClickable(false);
						mBtnSelectVehicle.setClickable(false);
						mLinLawShow.setVisibility(View.GONE);
						mVehicleViolationAsyctask = new VehicleViolationAsyctask();
						mVehicleViolationAsyctask.setListener(mObtainItemsLis);
						mVehicleViolationAsyctask.execute();
					}
				});
				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Runs before the background work; with no connection internetCon has already switched
			// to the retry view, and the task is cancelled instead of showing the loading state.
			if(internetCon()==false)
			{
				mVehicleViolationAsyctask.cancel(true);
			}
			else{
				// 刷新标志显示和提醒文字隐藏
				mLlNone.setVisibility(View.VISIBLE);
				mImgXiaoxiao.setBackgroundResource(R.drawable.support2);
				mTxEmpty.setText("加载中......");
				super.onPreExecute(task);
			}
			
			
			

		}

		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		};
	};

	// 状态选取对话框cancel监听
	private DialogInterface.OnCancelListener stateDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Hides the arrow indicator when the dialog is dismissed without a choice.
			mImgStateSelector.setVisibility(View.GONE);
		}
	};
	// 车辆选取对话框cancel监听
	private DialogInterface.OnCancelListener vehicleDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mImgVehicleSelector.setVisibility(View.GONE);
		}
	};
	// 状态选取Item点击时，显示当前选择的状体并更新违法列表
	private AdapterView.OnItemClickListener stateItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 选择的状态
			mDealMark = stateStrings[position];
			// 再次获取数据
			createListItems();
			// 隐藏框
			mStateSelectDialog.hide();
			mImgStateSelector.setVisibility(View.GONE);
			setupAdaptor();
			if (mListItems.length == 0) {
				mLlNone.setVisibility(View.GONE);
			} else {
				mLlNone.setVisibility(View.GONE);
			}

		}
	};
	// 车辆选取Item点击时，显示当前选择的状体并更新违法列表
	private AdapterView.OnItemClickListener vehicleItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 车辆Item
			mCarMarkString = vehicleStrings.get(position);
			// 更新时将状态在重置为all
			mDealMark = DealMark.ALL;
			// 再次获取数据
			createListItems();
			// 隐藏框
			mVehicleSelectDialog.hide();
			mImgVehicleSelector.setVisibility(View.GONE);
			// 刷新列表
			setupAdaptor();

			if (mListItems.length == 0) {
				mLlNone.setVisibility(View.GONE);
			} else {
				mLlNone.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order: layout, title, search identity, score header, listeners, disabled controls, then
		// the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vio_list);
		mVioListView = (ListView) findViewById(R.id.activity_vio_listview);
		mVioListView.setHeaderDividersEnabled(false);
		mTitle.setText("违法处理");
		// Read before the task starts because the background request sends this id.
		mLoginId = ((VehicleManageApplication) getApplication()).getLoginUid();
		// My own violations: the visitor searches set OTHERS, which hides the deal button.
		((VehicleManageApplication) getApplication()).setSearchIdentity(VehicleManageApplication.SearchIdentity.SELF);
		// 初始化按键和activity
		mBtnReflash.setOnClickListener(this);	
		mScoreView = (ScoreView) findViewById(R.id.activity_vio_scoreview);
		// No row in the driver table means no score to show, so the score layout and its separator
		// are hidden.
		if(!isDriver())
		{
			View view = findViewById(R.id.score_top_vio_separator);
			view.setVisibility(View.GONE);
			mLayoutLowTwelve.setVisibility(View.GONE);
		}
		else{
			// Only reached when the driver table has rows, so getPoints reads a stored value; a
			// score of zero also shows mTxGood.
			int intPoint = Integer.parseInt(getPoints());
			if(intPoint == 0)
			{
				mTxGood.setVisibility(View.VISIBLE);
			}
			showHeadScore(intPoint);
		}
		// Listeners are attached before setClickable(false) below, because registering a click
		// listener makes a view clickable again.
		mVioListView.setOnItemClickListener(this);	
		mBtnBack.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnSelectState.setOnClickListener(this);
		mBtnSelectVehicle.setOnClickListener(this);

		mVioListView.setVisibility(View.GONE);
		mBtnSelectAll.setClickable(false);
		mBtnSelectState.setClickable(false);
		mBtnSelectVehicle.setClickable(false);
		// 刷新提醒
		mBtnReflash.setVisibility(View.GONE);
		mLinLawShow.setVisibility(View.GONE);
		// 开启异步线程working
		mVehicleViolationAsyctask = new VehicleViolationAsyctask();
		mVehicleViolationAsyctask.setListener(mObtainItemsLis);
		mVehicleViolationAsyctask.execute();
	}
	
	// Gets the driver points 
	public String getPoints(){
		// Returns the ljjf value of the last row in the driver table, or null when the table is
		// empty.
		String points = null;
		ContentResolver cr=getContentResolver();	
		DriverPersister persister = new DriverPersister(cr);
		Cursor c = cr.query(persister.getContentUri(),DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS,null, null, null);
		if(c.getCount() > 0){
			c.moveToLast();
			points = persister.read(c).getLjjf();
			c.close();
		};
		return points;
	}
	
	// Checks if it is a driver
	private boolean isDriver(){
		// True when the driver table query returns at least one row.
		boolean isDriver = false;
		ContentResolver cr=getContentResolver();
		DriverPersister persister = new DriverPersister(cr);
		Cursor c = cr.query(persister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS,
				null, null, null);
		if(c.getCount()==0){
			isDriver = false;
		}else{isDriver = true;}
		 return isDriver;
	}

	// Set head score layout
	private void showHeadScore(int score) {
		// For example points 5 shows the low layout with 7 remaining and the score view at 5;
		// points 15 shows the other layout with 15 - 12 = 3.
		if (score <= 12) {
			mLayoutMoreTewlve.setVisibility(View.GONE);
			mLayoutLowTwelve.setVisibility(View.VISIBLE);
			mTxtScore.setText(getSurplusScore());
			mScoreView.setScore(getPoints());
			mScoreView.setArcWidth(this, 20);
			mScoreView.setScoreTextSize(this, 20);
		} else {
			mLayoutMoreTewlve.setVisibility(View.VISIBLE);
			mLayoutLowTwelve.setVisibility(View.GONE);
			mTxtMoreScore.setText(String.valueOf(Integer.parseInt(getPoints()) - 12));
		}
	}

	// Compute remaining points
	private String getSurplusScore() {
		// Remaining points are 12 minus the stored points, floored at zero: 9 gives "3", 14 gives
		// "0".
		String strScore = null;
		int intScore = Integer.parseInt(getPoints());
		if (intScore <= 12) {
			strScore = String.valueOf(12 - intScore);
		} else {
			strScore = "0";
		}
		return strScore;
	}

	public void saveVehicleVios() {
		ContentResolver cr=getContentResolver();	
		// Every previous row is deleted first, so the table only ever holds the latest successful
		// result.
		cr.delete(VehicleVioProvider.VehicleVioMessage.CONTENT_URI, null, null);
		//如果列表不为零则保存
		if (mBodyList.size() > 0) {
			for (Map<String, String> map:mBodyList) {
				mVehicleVio.setCjjgmc(map.get("cjjgmc"));
				// The state is derived from the clbj, kcl and jkbj fields and stored as text,
				// which createListItems later parses back with DealMark.valueOf.
				mVehicleVio.setDeal_mark(getDealMark(map).toString());
				mVehicleVio.setDsr(map.get("dsr"));
				mVehicleVio.setXh(map.get("xh"));
				mVehicleVio.setFkje(map.get("fkje"));
				mVehicleVio.setFltw(map.get("fltw"));
				mVehicleVio.setHphm(map.get("hphm"));
				mVehicleVio.setHpzl(map.get("hpzl"));
				// Both the point and wfjfs columns take the same wfjfs value.
				mVehicleVio.setPoint(map.get("wfjfs"));
				mVehicleVio.setSelectionDepart(map.get("cjjg"));
				mVehicleVio.setState(map.get(""));
				mVehicleVio.setVioAction(map.get("wfxw"));
				mVehicleVio.setVioAddress(map.get("wfdz"));
				mVehicleVio.setVioTime(map.get("wfsj"));
				mVehicleVio.setWfgd(map.get("wfgd"));
				mVehicleVio.setWfjfs(map.get("wfjfs"));
				mVehicleVio.setWfsd(map.get("wfsd"));
				mVehicleVio.setWfxs(map.get("wfxs"));
				mVehicleVio.setWfxwmc(map.get("wfxwmc"));
				mVehicleVio.setJdsbh(map.get("jdsbh"));
				mVehicleVio.setJszh(map.get("jszh"));
				VehicleVioPersister vehiclePersister = new  VehicleVioPersister(cr);
				vehiclePersister.insert(mVehicleVio);
			}

		}
	}

	public void createListItems() {
		// 添加进VioList
		ContentResolver cr=getContentResolver();	
		Cursor cursor = null;
		VehicleVioPersister vehiclePersister = new VehicleVioPersister(cr);
		if (mDealMark == DealMark.ALL) {
			if(mCarMarkString.equals("all")){
				cursor = cr.query(vehiclePersister.getContentUri(), 
						VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, 
						null, 
						null, 
						null);
			}else{
				cursor = cr.query(vehiclePersister.getContentUri(), 
						VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, 
						"hphm = ?", 
						new String[]{mCarMarkString}, 
						null);
			}
		} else {
			// When a plate is selected and the state is not ALL, both deal_mark and the plate
			// select the rows.
			if(mCarMarkString.equals("all")){
				cursor = cr.query(vehiclePersister.getContentUri(), 
						VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, 
						"deal_mark = ?", 
						new String[]{mDealMark.toString()}, 
						null);
			}else {
				cursor = cr.query(vehiclePersister.getContentUri(), 
						VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, 
						"deal_mark = ? and hphm = ?", 
						new String[]{mDealMark.toString(), mCarMarkString}, 
						null);
				}
		}
		// The array is sized from the cursor count, so an empty result gives an empty list rather
		// than null.
		mListItems = new ListItem[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			mVehicleVio = vehiclePersister.read(cursor);
			// A plate is added only if no entry matches: the scan adds it on reaching the last
			// index without a match. With [A, B] and plate C, j=0 and j=1 both differ, so C is
			// added; with plate A the scan breaks at j=0.
			if (vehicleStrings.size() == 0) {
				vehicleStrings.add(mVehicleVio.getHphm());
			} else {
				for (int j = 0; j < vehicleStrings.size(); j++) {
					if (!vehicleStrings.get(j).equals(mVehicleVio.getHphm())) {
						if (j == vehicleStrings.size() - 1) {
							vehicleStrings.add(mVehicleVio.getHphm());
						}
					} else {
						break;
					}
				}
			}
			// DealMark.valueOf throws IllegalArgumentException unless the stored deal_mark text is
			// exactly a constant name.
			mListItems[i] = createListItem(mVehicleVio.getVioTime(),
					mVehicleVio.getVioAddress(), mVehicleVio.getWfjfs(),
					mVehicleVio.getHphm(),
					DealMark.valueOf(mVehicleVio.getDeal_mark()));
			if(mVehicleVio.getDeal_mark().equals(DealMark.WAIT_DEAL.toString())){
				waitDeal+=1;
			}
		}
		cursor.close();
	}

	public static DealMark getDealMark(Map<String, String> map) {
		// clbj "0" with kcl "0" gives CANNOT_DEAL and kcl "1" WAIT_DEAL; clbj "1" with jkbj "0"
		// gives DEAL_NOT_PAY and jkbj "1" DEAL_PAYED; any other combination returns null.
		DealMark dealMark = null;
		if (map.get("clbj").equals("0")) {
			if (map.get("kcl").equals("0")) {
				dealMark = DealMark.CANNOT_DEAL;
				// 不可处理
			} else if (map.get("kcl").equals("1")) {
				dealMark = DealMark.WAIT_DEAL;
				// 待处理
			}
		} else if (map.get("clbj").equals("1")) {
			if (map.get("jkbj").equals("0")) {
				dealMark = DealMark.DEAL_NOT_PAY;
				// 已处理未缴款
			} else if (map.get("jkbj").equals("1")) {
				dealMark = DealMark.DEAL_PAYED;
				// 已处理已缴款
			}

		}
		return dealMark;
	}

	public ListItem createListItem(String time, String rd, String kf,
			String cph, DealMark dealMark) {
		// The two middle adaptor fields are left null; only time, address, points, plate and state
		// are filled.
		ListItem listItem = new ListItem(time, rd, kf, null, null, cph,
				dealMark);
		return listItem;
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Only the task in the field is cancelled, which is the one most recently started.
		if (mVehicleViolationAsyctask != null
				&& !mVehicleViolationAsyctask.isCancelled()) {
			mVehicleViolationAsyctask.cancel(true);
		}
		super.onDestroy();
	}
	// 自定义Adapter
	private ViolationListAdaptor mListAdaptor;

	public void setupAdaptor() {
		// A new adaptor is built on each call, so it always reflects the current mListItems.
		mListAdaptor = new ViolationListAdaptor(this, R.layout.activity_vio_list,
				mListItems);
		// The header label follows the state filter, and its count from getDealNumType also
		// follows the plate filter; with ALL it shows the WAIT_DEAL count.
		if (mDealMark == DealMark.ALL) {
			mTxtRemind.setText("待处理违法");
			mTxtWaitDealNum.setText(getDealNumType("WAIT_DEAL"));
		} else {
			mTxtRemind.setText(mListAdaptor.getDealMarkString(mDealMark));
			if(mDealMark == DealMark.WAIT_DEAL)
			{
				mTxtWaitDealNum.setText(getDealNumType("WAIT_DEAL"));
			}
			else if(mDealMark == DealMark.CANNOT_DEAL){
				mTxtWaitDealNum.setText(getDealNumType("CANNOT_DEAL"));
			}
			else if(mDealMark == DealMark.DEAL_NOT_PAY){
				mTxtWaitDealNum.setText(getDealNumType("DEAL_NOT_PAY"));
			}
			else if(mDealMark == DealMark.DEAL_PAYED){
				mTxtWaitDealNum.setText(getDealNumType("DEAL_PAYED"));
			}
		}
		mVioListView.setAdapter(mListAdaptor);
		// Called after the adapter is set, since the list sits inside mScrollView and is handled
		// together with it.
		WidgetUtil.setListViewHeightBasedOnChildren(mVioListView,mScrollView);

	}
	
	//是否拥有网络连接
	public boolean isInternetConnection() {

		// A new ConnectionJudge is made on each check, so the result reflects the current
		// connection.
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();

	}
	//网络监测和关闭网络下的界面
	public boolean internetCon(){
		// Besides returning false when offline, this switches the screen to the retry view and
		// makes the empty view restart the load when tapped.
		boolean isCon = false;
		if(isInternetConnection() == false){
			mLlNone.setVisibility(View.VISIBLE);
			mImgXiaoxiao.setBackgroundResource(R.drawable.support);
			mLinLawShow.setVisibility(View.GONE);
			mTxEmpty.setText("加载失败！请检查网络连接！！！！");
			mBtnReflash.setVisibility(View.VISIBLE);
			mLlNone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mVioListView.setVisibility(View.GONE);
					mBtnSelectAll.setClickable(false);
					mBtnSelectState.setClickable(false);
					mBtnSelectVehicle.setClickable(false);
					mLinLawShow.setVisibility(View.GONE);
					mVehicleViolationAsyctask = new VehicleViolationAsyctask();
					mVehicleViolationAsyctask.setListener(mObtainItemsLis);
					mVehicleViolationAsyctask.execute();
				}
			});
		}
		else{
			isCon = true;
		}
		return isCon;
	}
	
	public void stopProgressDialog() {
		// Null-checked because the dialog field may never have been assigned.
		if (dialog != null) {
			dialog.dismiss();
		}
	};
	private class VehicleViolationAsyctask extends GenericTask {
		/**
		 * Runs off the UI thread and only stores results in fields for onPostExecute: an exception
		 * gives FAILED, code 1 gives OK with the body, -99 gives LOAD_TIME_OUT, anything else
		 * FAILED.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("VioListActivity", "_doInBackground");
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			mVehicleManager = new VehicleManager();
			try {
				mStatus = mVehicleManager.getVehicleVio(Preferences
						.getToken(VioOneButtonSearchHomeActivity.this), mLoginId);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mStatus.getCode();
			TaskResult result;
			if (mStatus.getCode()== 1) {
				mBodyList = mStatus.getBody();
				result = TaskResult.OK;
			} else if(mStatus.getCode()== -99){
				result = TaskResult.LOAD_TIME_OUT;
				
			} else {
				result = TaskResult.FAILED;
			}

			return result;
		}
	}
	/**
	 * 列表项点击函数
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts within the filtered list, so the current state and plate filters are
		// sent along with it.
		Intent intent = new Intent(this, VioListItemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("deal_mark", mDealMark.toString());
		bundle.putString("vehicle_mark", mCarMarkString);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 设置监听
	 **/
	@Override
	public void onClick(View view) {

		// Opening one filter dialog hides the other and its arrow first, so only one selector
		// shows at a time.
		switch (view.getId()) {
		case R.id.title_back:// 返回按钮
			finish();
			break;
		case R.id.vio_search_type_select_state:// 状态选取
			if (mVehicleSelectDialog.isShowing()) {
				mVehicleSelectDialog.hide();
			}
			mImgVehicleSelector.setVisibility(View.GONE);
			mStateSelectDialog.show();
			mImgStateSelector.setVisibility(View.VISIBLE);
			break;
		case R.id.vio_search_type_select_vehicle:// 车辆选取
			if (mStateSelectDialog.isShowing()) {
				mStateSelectDialog.hide();
			}
			mImgStateSelector.setVisibility(View.GONE);
			mVehicleSelectDialog.show();
			mImgVehicleSelector.setVisibility(View.VISIBLE);
			break;
		case R.id.vio_search_type_select_all:
			// Resets both filters and shows the empty view when the unfiltered table has no rows.
			mDealMark = DealMark.ALL;
			mCarMarkString = "all";
			createListItems();
			setupAdaptor();
			if (mListItems.length == 0) {
				mLlNone.setVisibility(View.VISIBLE);
			} else {
				mLlNone.setVisibility(View.GONE);
			}
			break;
		case R.id.activity_vio_btn_reflash:// 刷新
			// Restarts the load the same way as the retry view, disabling the filters until the
			// new result arrives.
			mVioListView.setVisibility(View.GONE);
			mBtnSelectAll.setClickable(false);
			mBtnSelectState.setClickable(false);
			mBtnSelectVehicle.setClickable(false);
			//刷新提醒按钮隐藏
			mBtnReflash.setVisibility(View.GONE);
			mLinLawShow.setVisibility(View.GONE);
			mVehicleViolationAsyctask = new VehicleViolationAsyctask();
			mVehicleViolationAsyctask.setListener(mObtainItemsLis);
			mVehicleViolationAsyctask.execute();
			break;
		}
	}

	/**
	 * 初始化选框数据
	 **/
	private void initSelector() {
		// Rebuilds both dialogs on every successful load: dialogs first so their list views exist,
		// then items, then adapters, then binding.
		initDialog();
		initStateListItems();
		initVehicleListItems();
		initSelectAdaptor();
		setSelectAdaptor();
	}

	/**
	 * 初始化选框
	 **/
	private void initDialog() {
		// Both dialogs share one layout, so each list view is found by the same id within its own
		// dialog window.
		mStateSelectDialog = new VioSearchSelectDialog(this);
		mStateSelectListView = (ListView) mStateSelectDialog.getWindow()
				.findViewById(R.id.vio_select_list);
		mVehicleSelectDialog = new VioSearchSelectDialog(this);
		mVehicleSelectListView = (ListView) mVehicleSelectDialog.getWindow()
				.findViewById(R.id.vio_select_list);

		mStateSelectDialog.setOnCancelListener(stateDialogCancelListener);
		mVehicleSelectDialog.setOnCancelListener(vehicleDialogCancelListener);

		mStateSelectListView.setOnItemClickListener(stateItemClickListener);
		mVehicleSelectListView.setOnItemClickListener(vehicleItemClickListener);
	}

	/**
	 * 状态string数组（未处理、不可处理、已处理未缴款、已处理）
	 **/
	private DealMark[] stateStrings = {
			DealMark.WAIT_DEAL, DealMark.CANNOT_DEAL, DealMark.DEAL_NOT_PAY,
			DealMark.DEAL_PAYED, };
	/**
	 * 车牌string数组
	 **/
	private ArrayList<String> vehicleStrings = new ArrayList<String>();

	/**
	 * 初始化选择列表数据
	 **/
	private void initStateListItems() {
		// Item names come from getDealMarkString in stateStrings order, which
		// stateItemClickListener relies on.
		CommonListViewAdapter.ListItem[] tempItems = new CommonListViewAdapter.ListItem[stateStrings.length];

		for (int i = 0; i < stateStrings.length; ++i) {

			CommonListViewAdapter.ListItem item = new CommonListViewAdapter.ListItem();
			item.setName(getDealMarkString(stateStrings[i]));
			tempItems[i] = item;
		}

		mStateSelectItems = tempItems;
	}

	public String getDealMarkString(DealMark dealMark) {
		// ALL has no case and falls to default, so it returns null.
		String dealString = null;
		switch (dealMark) {
		case WAIT_DEAL:
			// 未处理
			dealString = "未处理";
			break;
		case CANNOT_DEAL:
			// 不可处理
			dealString = "不可在线处理";
			break;
		case DEAL_NOT_PAY:
			// 已处理未缴款
			dealString = "已处理未缴款";
			break;
		case DEAL_PAYED:
			// 已处理已缴款
			dealString = "已处理已缴款";
			break;
		default:
			break;
		}
		return dealString;
	}

	/**
	 * 初始化车辆数据选择列表数据
	 **/
	private void initVehicleListItems() {
		// One selector item per distinct plate found by createListItems, in the order first seen.
		CommonListViewAdapter.ListItem tempItems[] = new CommonListViewAdapter.ListItem[vehicleStrings
				.size()];

		int index = 0;
		for (String vehNum : vehicleStrings) {
			CommonListViewAdapter.ListItem item = new CommonListViewAdapter.ListItem();
			item.setName(vehNum);
			tempItems[index] = item;
			++index;
		}

		mVehicleSelectItems = tempItems;
	}

	/**
	 * 初始化选择列表Adapter
	 **/
	private void initSelectAdaptor() {
		mStateListAdapter = new CommonListViewAdapter(this, 0, mStateSelectItems);
		mVehicleListAdapter = new CommonListViewAdapter(this, 0,
				mVehicleSelectItems);
	}

	/**
	 * 设置选择列表Adapter
	 **/
	private void setSelectAdaptor() {
		mStateSelectListView.setAdapter(mStateListAdapter);
		mVehicleSelectListView.setAdapter(mVehicleListAdapter);
	}
	//获取违法状态的数量（选了车牌时只数该车的）
	private String getDealNumType(String dealType){
		// Counts table rows with the given deal_mark, adding the plate condition unless the plate
		// filter is "all"; for example WAIT_DEAL with plate filter "all" binds just one argument.
		ContentResolver cr = getContentResolver();
		VehicleVioPersister vehiclePersister = new  VehicleVioPersister(cr);
		boolean all = mCarMarkString.equals("all");
		Cursor c = cr.query(vehiclePersister.getContentUri(), 
				VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, 
				all ? " deal_mark = ? " : " deal_mark = ? and hphm = ? ", 
				all ? new String[]{dealType} : new String[]{dealType, mCarMarkString}, 
				null);
		return String.valueOf(c.getCount());
	}
}

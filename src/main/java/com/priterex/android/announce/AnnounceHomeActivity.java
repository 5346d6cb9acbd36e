/*
 * Lists the announcements of one category, whose key comes from the "xlh" intent extra, and opens
 * a detail screen for a tapped entry. With a network connection, a GenericTask fetches the list
 * through VehicleManager. Its listener then rewrites the cached rows in the content provider and
 * rebuilds the adapter. Without a connection, cached rows whose lbbh equals that key are shown
 * instead. The background task hands its outcome to the listener only through the fields
 * mAnnounceListStatus, mBody and exception.
 */
package com.priterex.android.announce;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.AnnounceListAdaptor;
import com.priterex.android.core.adaptor.AnnounceListAdaptor.ListItem;
import com.priterex.android.core.model.Article;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.util.WidgetUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.ArticlePersister;
import com.priterex.android.persistence.provider.ArtilceProvider;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 公告功能的Activity
 */
public class AnnounceHomeActivity extends LockBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	@InjectView(R.id.top_title) private TextView mTopTitle;
	@InjectView(R.id.back) private ImageButton mBtnBack;
	@InjectView(R.id.btn_refresh) private Button mBtnRefresh;
	@InjectView(R.id.lv_announce) private ListView mAnnounceListView;
	
	
	private AnnounceListAdaptor mAdaptor;
	private com.priterex.android.core.vehiclemanage.Status mAnnounceListStatus;//接收公告的状态
	private VehicleManager mVehicleManager = new VehicleManager();//操作公告车务管理对象	
	/**
	 * Raw rows from the server. Each map is read by the keys "fbrq", "xh" and "title".
	 */
	private ArrayList<Map<String, String>> mBody;//公告信息列表
	private ListItem[] mListItems;//用于显示公告信息对象，公告详细信息
	private AnnouceListInfoAsyctask mAnnouceListInfoAsyctask;//获取公告列表信息
	private String mXlh;
	private String mTitle;
	private ProgressDialog dialog;
	/**
	 * Only changes the dialog title. It is set to 2 on refresh and nothing sets it back to 1.
	 */
	private int type = 1;//判断启动ProgressDailog的状态，是刷新还是第一次操作，1为第一次装载，2为刷新
	/**
	 * Set only when getArticleList throws. It stays null on a plain server error, so the FAILED
	 * branch then shows no toast.
	 */
	private AppException exception = null;//异常
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announce_activity);
		// Must run before the task starts, because both the fetch and the cache queries use mXlh.
		getIntentValue();//获取意图中的数据
		mTopTitle.setText(mTitle);
		mBtnBack.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mAnnounceListView.setOnItemClickListener(this);
		/**
		 * 没有网络即从数据库中查找，有则直接从网络中读取
		 */
		if(isInternetConnection()){
			executeTask();
		}else{
			// Offline path: the list is built from the cache, so the dates keep their full stored
			// length rather than the 19 characters kept by listToItems.
			if(getAnnounceList()){
				mAdaptor = new AnnounceListAdaptor(this, 0, mListItems);
				mAnnounceListView.setAdapter(mAdaptor);
				WidgetUtil.setListViewHeightBasedOnChildren(mAnnounceListView);
			}else{
				Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Each call builds a new task object, since an AsyncTask-style task can run only once. The
	 * listener's onPreExecute checks the network again and may cancel it.
	 */
	public void executeTask() {
		//获取网络中的数据
		mAnnouceListInfoAsyctask = new AnnouceListInfoAsyctask();//获取数据的异步任务
		mAnnouceListInfoAsyctask.setListener(announceListInfo);
		mAnnouceListInfoAsyctask.execute();
	}
	public void getIntentValue() {
		Intent intent = getIntent();
		mXlh = intent.getStringExtra("xlh");
		mTitle = intent.getStringExtra("title");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent_AnnounceDetail = new Intent(this,AnnounceDetailActivity.class);
		// position indexes mListItems directly, which works because the adapter is built from that
		// same array.
		startActivity(intent_AnnounceDetail.putExtra("top_title", mTitle)
				.putExtra("xh", mListItems[position].getXh())
				.putExtra("title", mListItems[position].getTitle())
				.putExtra("fbrq",mListItems[position].getTime()));
	}
	
	//各个组件的点击事件响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://左上角的返回按钮
			finish();
			break;
		case R.id.btn_refresh://刷新按钮
			if(internetCon()){
				// Marks the dialog as a refresh before the task shows it in onPreExecute.
				type = 2;
				executeTask();
			}else{
				Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断网络是否连接
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * 判断网络是否连接，未连接时弹出提示
	 */
	public boolean internetCon() {
		// Unlike isInternetConnection, this also shows the toast, so callers need not show their
		// own.
		boolean flag = true;
		if(!isInternetConnection()){
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}
	/***********************启动和停止ProgressDialog**************************************/	
	public void startProgressDialog(){
		if(type == 1){
			dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
		}else{
			dialog = ProgressDialog.show(this, "正在刷新", "请稍等....", true, false);
		}
	}
		public void stopProgressDialog(){
			dialog.dismiss();
		}
	/************************************************************************************/		
	public ListItem[] listToItems(ArrayList<Map<String, String>> list){
		// Keeps the order of the server list; an empty list gives an empty array.
		ListItem[] items = new ListItem[list.size()];
			for(int i=0;i < list.size(); i++){
				ListItem listItem = new ListItem();
				Map<String,String> map = list.get(i);
				// Keeps the first 19 characters of fbrq, so a non-empty value must be at least
				// that long. Empty or null values become "".
				listItem.setTime(StringUtils.isNotEmpty(map.get("fbrq")) ? map.get("fbrq").substring(0, 19): "");
				listItem.setXh(map.get("xh"));
				listItem.setTitle(map.get("title"));
				items[i] = listItem;
			}
		return items;

	}
	
	/**
	 * Fills mListItems as a side effect, in cursor order. It returns false when the category has
	 * no cached rows.
	 */
	public boolean getAnnounceList(){
		ContentResolver table = getContentResolver();		
		ArticlePersister mAnnouncePersister = new ArticlePersister(table);//公告业务表
		Cursor cur = table.query(mAnnouncePersister.getContentUri(), ArtilceProvider.ArticleMessage.ALL_NEEDED_COLUMNS,
				"lbbh = ?", new String[]{mXlh}, null);
		// Every row is read, because the array is sized from the cursor count.
		mListItems = new ListItem[cur.getCount()]; 
		for(int i=0; i<cur.getCount();i++){
			cur.moveToPosition(i);
			mListItems[i] = decode(mAnnouncePersister.read(cur));
		}
		cur.close();
		if(mListItems.length > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public void saveAnnounce(ArticlePersister mAnnouncePersister,Article mArticle){
		mAnnouncePersister.insert(mArticle);
	}
	
	/**
	 * Called only after a successful fetch, so the cache mirrors the latest server list.
	 */
	public void saveAnnounceList(ArrayList<Map<String, String>> list){
		ContentResolver table = getContentResolver();		
		ArticlePersister mAnnouncePersister = new ArticlePersister(table);//公告业务表
		Cursor cur = table.query(mAnnouncePersister.getContentUri(), ArtilceProvider.ArticleMessage.ALL_NEEDED_COLUMNS,
				"lbbh = ?", new String[]{mXlh}, null);
		// The delete call passes no selection, so it applies to everything under CONTENT_URI, not
		// just this category.
		if(cur.getCount() > 0){
			table.delete(ArtilceProvider.ArticleMessage.CONTENT_URI, null, null);
		}
		cur.close();
		for(Map<String,String> map : list ){
			Article mArticle = new Article();
			mArticle.setFbrq(map.get("fbrq"));
			mArticle.setXh(map.get("xh"));
			mArticle.setTitle(map.get("title"));
			// lbbh is not in the server map. It is stamped from mXlh so that getAnnounceList can
			// filter on it later.
			mArticle.setLbbh(mXlh);
			saveAnnounce(mAnnouncePersister,mArticle);
		}
	}
	
	/**
	 * Copies fbrq unchanged, unlike listToItems.
	 */
	public ListItem decode(Article item) {
		ListItem mListItem = new ListItem();
		mListItem.setTime(item.getFbrq());
		mListItem.setTitle(item.getTitle());
		mListItem.setXh(item.getXh());;
		return mListItem;
	}
	
	

	/**
	 * 获取公告车务列表信息
	 *
	 */
	private class AnnouceListInfoAsyctask extends GenericTask{

		/**
		 * Runs off the UI thread and writes its results to the outer fields that onPostExecute
		 * reads.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params){
			Log.d("AnnounceHomeActivity", "_doInBackground");
			try {
				// When mXlh is empty no request is made, and mAnnounceListStatus keeps any earlier
				// value.
				if(StringUtils.isNotEmpty(mXlh)){
					mAnnounceListStatus = mVehicleManager.getArticleList(mXlh);
				}
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Mapping of codes: 1 gives OK, -99 gives LOAD_TIME_OUT, and any other code gives
			// FAILED.
			int code = mAnnounceListStatus.getCode();
			//公告列表返回结果判断
			if(code == 1){
				// Unchecked cast; the body is expected to be a list of string maps.
				mBody = (ArrayList<Map<String, String>>) (mAnnounceListStatus.getBody());
				return TaskResult.OK;
			}else if(code == -99){   //超时
				return TaskResult.LOAD_TIME_OUT;
			}else{ //服务器返回错误
				return TaskResult.FAILED;
			}
		}
		
	}
	
	/**
	 * Runs on the UI thread around the task and owns the progress dialog. The dialog is shown in
	 * onPreExecute and dismissed on every result and on cancel.
	 */
	private TaskListener announceListInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK://请求成功
				// The cache is saved before the list is rebuilt, so the next offline start shows
				// these same rows.
				saveAnnounceList(mBody);
				mListItems = listToItems(mBody);
				mAdaptor = new AnnounceListAdaptor(AnnounceHomeActivity.this, 0, mListItems);
				mAnnounceListView.setAdapter(mAdaptor);
				WidgetUtil.setListViewHeightBasedOnChildren(mAnnounceListView);
				// Dismissed last, after the list height has been recalculated.
				stopProgressDialog();
				break;
			case FAILED://请求失败，既服务器访问异常
				stopProgressDialog();
				if(exception != null){
					exception.makeToast(AnnounceHomeActivity.this);
				}
				break;
				
			case LOAD_TIME_OUT:
				//请求超时
				stopProgressDialog();
				// The timeout text comes from the server status, not from a fixed string.
				remindOverTime(AnnounceHomeActivity.this,mAnnounceListStatus.getMessage());
				break;
			default:
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) {
			//检测网络是否连接，如果未连接，则取消任务并弹出提示框
			if(!internetCon()){
				// Cancelling here means the dialog is never shown, and internetCon has already
				// shown the toast.
				mAnnouceListInfoAsyctask.cancel(true);//取消任务
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Guards against a task cancelled before any dialog was ever created.
			if(dialog != null){
				stopProgressDialog();
			}
		}
	};
	
}

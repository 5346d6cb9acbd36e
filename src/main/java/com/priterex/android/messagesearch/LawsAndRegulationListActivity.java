/*
 * Shows a list of articles for the value "120000", fetched from VehicleManager when the device is
 * online and otherwise read from the local article content provider. A GenericTask fetches in the
 * background, leaves the raw rows in mBody and any error in exception, and the TaskListener then
 * caches the rows, turns them into list items and binds the adapter. mListItems is shared by the
 * offline path, the online path and item clicks, so a row's position always indexes the array last
 * bound. The refresh button reruns the same task with type set to 2, which only changes the
 * progress dialog title.
 */
package com.priterex.android.messagesearch;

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
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.LawsAndRegulationListAdaptor;
import com.priterex.android.core.model.Article;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.ArticlePersister;
import com.priterex.android.persistence.provider.ArtilceProvider.ArticleMessage;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class LawsAndRegulationListActivity extends LockBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.txt_detail_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.btn_refresh)
	private Button mBtnRefresh;
	@InjectView(R.id.listview_laws_and_regulation)
	private ListView mLawRegulationListView;

	private LawsAndRegulationListAdaptor mAdaptor;
	/**
	 * Backing array for the adapter; onItemClick reads extras from it by position, so it must be
	 * replaced together with the adapter.
	 */
	private LawsAndRegulationListAdaptor.ListItem[] mListItems;

	private VehicleManager mVehicleManager = new VehicleManager();
	private ArrayList<Map<String, String>> mBody;
	private com.priterex.android.core.vehiclemanage.Status mLawRegulationStatus;
	private ProgressDialog dialog;
	private LawsAndRegulationListInfoAsyctask mLawRegulationInfoAsyctask;
	/**
	 * Selects the progress dialog title: 1 for the first load, 2 after any refresh; it is never
	 * reset to 1.
	 */
	private int type = 1;
	/**
	 * Set only when the background fetch throws, and read by the FAILED branch to show its own
	 * toast; a non-1 status code fails with this left as it was.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.laws_and_regulation_list);

		mBtnBack.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mLawRegulationListView.setOnItemClickListener(this);

		// Online start fetches fresh data; offline start shows cached rows, or a toast if the
		// cache query finds none.
		if (isInternetConnection()) {
			executeTask();
		} else {
			// Offline: fall back to the locally cached list
			if (getAnnounceList()) {
				mAdaptor = new LawsAndRegulationListAdaptor(this, 0, mListItems);
				mLawRegulationListView.setAdapter(mAdaptor);
			} else {
				Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * A new task object is needed on each call because an executed task is not run again here; the
	 * listener field must be set before execute so onPreExecute sees it.
	 */
	public void executeTask() {
		mLawRegulationInfoAsyctask = new LawsAndRegulationListInfoAsyctask();
		mLawRegulationInfoAsyctask.setListener(LawsAndRegulationListInfo);
		mLawRegulationInfoAsyctask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the row's xh, title and time as extras named xh, title and fbrq to the detail
		// screen.
		startActivity(new Intent(this, LawsAndRegulationDetailActivity.class).putExtra("xh", mListItems[position].getXh()).putExtra("title", mListItems[position].getTitle()).putExtra("fbrq", mListItems[position].getTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_detail_btn_back:
				finish();
				break;
			case R.id.btn_refresh:
				// internetCon already shows its own toast when offline, so the else branch shows
				// the same message a second time.
				if (internetCon()) {
					type = 2;
					executeTask();
				} else {
					Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	private TaskListener LawsAndRegulationListInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
				case OK:
					// The cache is rewritten before the list is rebuilt, so a later offline start
					// shows these same rows.
					saveAnnounceList(mBody);
					mListItems = listToItems(mBody);
					mAdaptor = new LawsAndRegulationListAdaptor(LawsAndRegulationListActivity.this, 0, mListItems);
					mLawRegulationListView.setAdapter(mAdaptor);
					stopProgressDialog();
					break;
				case FAILED:
					stopProgressDialog();
					if (exception != null) {
						exception.makeToast(LawsAndRegulationListActivity.this);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Checks the connection again just before running; if it dropped, the task is
			// cancelled and onCancelled runs instead of onPostExecute.
			if (!internetCon()) {
				mLawRegulationInfoAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);

			// Dismisses only if a dialog was ever created, since a cancel in onPreExecute happens
			// before startProgressDialog.
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};

	private class LawsAndRegulationListInfoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			Log.d("LawsAndRegulationSearchActivity", "_doInBackground");

			try {

				// Any AppException ends the task as FAILED and is kept for the listener to
				// display.
				mLawRegulationStatus = mVehicleManager.getArticleList("120000");

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// Only status code 1 counts as success; the body is then assumed to be a list of maps
			// with fbrq, xh and title keys.
			if (mLawRegulationStatus.getCode() != 1) {
				return TaskResult.FAILED;
			} else {
				mBody = (ArrayList<Map<String, String>>) mLawRegulationStatus.getBody();
				return TaskResult.OK;
			}
		}
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);

		return con.juageConnection();
	}

	/**
	 * Same check as isInternetConnection, but also shows the offline toast when it fails.
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public void startProgressDialog() {
		if (type == 1)
			dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
		else
			dialog = ProgressDialog.show(this, "正在刷新", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	public LawsAndRegulationListAdaptor.ListItem[] listToItems(ArrayList<Map<String, String>> list) {

		LawsAndRegulationListAdaptor.ListItem[] listItems = new LawsAndRegulationListAdaptor.ListItem[list.size()];
		for (int i = 0; i < list.size(); i++) {
			LawsAndRegulationListAdaptor.ListItem listItem = new LawsAndRegulationListAdaptor.ListItem();
			Map<String, String> map = list.get(i);
			// Keeps the first 19 characters of fbrq, so a 21-character value loses its last two; a
			// value shorter than 19 characters throws StringIndexOutOfBoundsException.
			listItem.setTime(map.get("fbrq").substring(0, 19));
			listItem.setXh(map.get("xh"));
			listItem.setTitle(map.get("title"));

			listItems[i] = listItem;
		}

		return listItems;
	}

	public boolean getAnnounceList() {
		ContentResolver contentResolver = getContentResolver();
		ArticlePersister announcePersister = new ArticlePersister(contentResolver);
		// Reads only rows whose lbbh equals 120000, the value saveAnnounceList stores on every
		// row.
		Cursor cursor = contentResolver.query(announcePersister.getContentUri(), ArticleMessage.ALL_NEEDED_COLUMNS, "lbbh = 120000", null, null);
		mListItems = new LawsAndRegulationListAdaptor.ListItem[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			mListItems[i] = decode(announcePersister.read(cursor));
		}
		cursor.close();
		// An empty cache returns false so onCreate shows the offline toast instead of an empty
		// list.
		return mListItems.length > 0;
	}

	public void saveAnnounce(ArticlePersister announcePersister, Article announce) {
		announcePersister.insert(announce);
	}

	public void saveAnnounceList(ArrayList<Map<String, String>> list) {
		ContentResolver contentResolver = getContentResolver();
		ArticlePersister articlePersister = new ArticlePersister(contentResolver);
		Cursor cursor = contentResolver.query(articlePersister.getContentUri(), ArticleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (cursor.getCount() > 0)
			contentResolver.delete(ArticleMessage.CONTENT_URI, null, null);
		cursor.close();
		for (Map<String, String> map : list) {
			Article article = new Article();
			article.setFbrq(map.get("fbrq"));
			article.setXh(map.get("xh"));
			article.setTitle(map.get("title"));
			article.setLbbh("120000");
			saveAnnounce(articlePersister, article);
		}
	}

	public LawsAndRegulationListAdaptor.ListItem decode(Article announce) {
		LawsAndRegulationListAdaptor.ListItem listItem = new LawsAndRegulationListAdaptor.ListItem();
		// Cached fbrq is shown as stored, without the 19-character cut that listToItems applies.
		listItem.setTime(announce.getFbrq());
		listItem.setTitle(announce.getTitle());
		listItem.setXh(announce.getXh());

		return listItem;
	}
}

/*
 * Shows a paged list of driving-school announcements fetched in the background, and opens a detail
 * screen for a tapped row. onCreate starts the first fetch. Pull-to-refresh resets the page
 * counter to 1 and load-more advances it; each then calls excute(), which wires a new task to the
 * shared listener mObtainItemsLis. The task stores the fetched page in mBodyList. On OK the
 * listener either appends that page to mSchoolAreaItems or rebuilds the adapter from it. The
 * isRefresh and isLoadMore flags tell the listener which gesture started the fetch, and it clears
 * them after stopping the list's loading indicators.
 */
package com.priterex.android.core.category.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.AnnounceListAdaptor;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.XListView;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 驾校通报列表
 */
public class DrivingSchoolAnnounceListActivity extends LockBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    @InjectView(R.id.back)
    private ImageButton mBtnBack;  // 返回
    @InjectView(R.id.title_bar_title)
    private TextView mTxtTopTitle; // 标题
    /**
     * Created only by startProgressDialog, so it stays null until a fetch starts that is neither a
     * refresh nor a load-more.
     */
    private ProgressDialog dialog;

    @InjectView(R.id.schoollist)
    private XListView mListView; // 驾校通报列表

    private VehicleManager mVehicleManager;
    private com.priterex.android.core.vehiclemanage.Status mStatus;
    private DriverSchoolAreaAsyctask mDriverSchoolAreaAsyctask; // 获取驾校通报任务

    private AnnounceListAdaptor.ListItem[] mSchoolAreaItems; // 驾校通报信息List
    private AnnounceListAdaptor mVehicleListAdapter;
    /**
     * Written on the background thread and read in onPostExecute; it holds only the most recent
     * page, not every row shown so far.
     */
    private List<Map<String, String>> mBodyList = null; // 返回获取到的信息
    /**
     * Sent as the page argument of each request; onRefresh sets it back to 1 and onLoadMore
     * increments it before fetching.
     */
    private int mFlag = 1; // 请求的页面目标
    /**
     * True only while a pull-to-refresh fetch is in flight; cleared in every listener branch that
     * stops the indicators.
     */
    private boolean isRefresh = false;
    /**
     * True only while a load-more fetch is in flight; on OK it makes the listener append rows
     * instead of replacing them.
     */
    private boolean isLoadMore = false;
    /**
     * Set when the background call throws AppException; the FAILED branch shows it as a toast when
     * it is non-null.
     */
    private AppException exception = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverschool_search_item_list_view);

        mTxtTopTitle.setText("驾校通报");
        mListView.setPullLoadEnable(true);
        mBtnBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);

        // Both flags are false here, so this fetch shows the progress dialog and its OK result
        // builds the first adapter.
        excute();

    }

    /**
     * A new task is made for every fetch and kept in a field so onPreExecute can cancel the one
     * being started.
     */
    public void excute() {
        mDriverSchoolAreaAsyctask = new DriverSchoolAreaAsyctask();
        mDriverSchoolAreaAsyctask.setListener(mObtainItemsLis);
        mDriverSchoolAreaAsyctask.execute();
    }

    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
        return con.juageConnection();
    }

    /**
     * Shows a toast and returns false when ConnectionJudge reports no connection; callers use
     * false to abort the fetch.
     */
    public boolean internetCon() {
        boolean flag = true;
        if (!isInternetConnection()) {
            Toast.makeText(this, "请检查网络连接！！！！",
                    Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    /**
     * Indeterminate and not cancelable, so the user waits until a listener branch or onCancelled
     * dismisses it.
     */
    public void startProgressDialog() {
        dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true,
                false);
    }

    public void stopProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // ==========异步任务获取驾校通报信息 begin ==============
    private TaskListener mObtainItemsLis = new TaskAdapter() {

        @Override
        public String getName() {
            return "obtain list items";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            // 请求完成
            switch (result) {

                // On a timeout the list data is left as it was; only the loading indicators and
                // the dialog are closed.
                case LOAD_TIME_OUT:

                    if (isRefresh) {
                        onLoad();
                        isRefresh = false;
                    }
                    if (isLoadMore) {
                        onLoad();
                        isLoadMore = false;
                    }
                    stopProgressDialog();
                    break;
                // Handles both a non-1, non-(-99) status code and a thrown AppException.
                case FAILED:
                    stopProgressDialog();

                    if (isRefresh) {
                        onLoad();
                        isRefresh = false;
                    }
                    if (isLoadMore) {
                        onLoad();
                        isLoadMore = false;
                    }

                    if (exception != null) {
                        exception.makeToast(DrivingSchoolAnnounceListActivity.this);
                    }
                    break;

                case OK:
                    stopProgressDialog();
                    if (isRefresh) {
                        onLoad();
                        isRefresh = false;
                    }
                    // Load-more grows the existing array and reuses the adapter; for example, 10
                    // shown rows plus a 10-row page give a 20-item array.
                    if (isLoadMore) {
                        mSchoolAreaItems = addAnounceListItems(mSchoolAreaItems, mBodyList);
                        mVehicleListAdapter.setListItems(mSchoolAreaItems);
                        mVehicleListAdapter.notifyDataSetChanged();
                        onLoad();
                        isLoadMore = false;

                    } else {
                        mSchoolAreaItems = getListItems(mBodyList);
                        mVehicleListAdapter = new AnnounceListAdaptor(DrivingSchoolAnnounceListActivity.this, 0, mSchoolAreaItems);
                        mListView.setAdapter(mVehicleListAdapter);
                    }

                    break;
            }

        }

        @Override
        public void onPreExecute(GenericTask task) {

            // 如果无网络连接则取消任务执行
            if (!internetCon()) {
                mDriverSchoolAreaAsyctask.cancel(true);
                onLoad();
                isRefresh = false;
                isLoadMore = false;
            } else {
                // The full-screen dialog is used only for the initial load; refresh and load-more
                // rely on the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    startProgressDialog();
                }
                super.onPreExecute(task);
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            // Closes any dialog left open when the task is cancelled.
            if (dialog != null) {
                stopProgressDialog();
            }
        }
    };
    // ==========异步任务获取驾校通报信息 end ==============

    private class DriverSchoolAreaAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("DrivingSchoolMsgSearchAreaActivity", "_doInBackground");
            getIntent().getExtras();

            mVehicleManager = new VehicleManager();

            try {
                // Asks for page mFlag under a fixed area code; the Status code decides the
                // TaskResult below.
                mStatus = mVehicleManager.getDrivingSchoolAnounceList("160000", String.valueOf(mFlag));
                mStatus.getCode();

                // Code 1 means success and stores the body rows; -99 maps to a timeout; every
                // other code maps to FAILED.
                if (mStatus.getCode() == 1) {
                    mBodyList = mStatus.getBody();
                    return TaskResult.OK;
                } else {
                    if (mStatus.getCode() == -99) {
                        return TaskResult.LOAD_TIME_OUT;
                    } else {
                        return TaskResult.FAILED;
                    }
                }
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }

        }
    }


    // 驾校通报列表项
    private AnnounceListAdaptor.ListItem[] getListItems(List<Map<String, String>> bodys) {

        // Builds one item per row in order. The fbrq value is cut to its first 19 characters, and
        // becomes an empty string when missing or empty.
        AnnounceListAdaptor.ListItem[] listItems = new AnnounceListAdaptor.ListItem[bodys.size()];

        int i = 0;
        for (Map<String, String> body : bodys) {
            AnnounceListAdaptor.ListItem listItem = new AnnounceListAdaptor.ListItem();
            listItem.setTime(StringUtils.isNotEmpty(body.get("fbrq")) ? body.get("fbrq").substring(0, 19)
                    : "");
            listItem.setXh((body.get("xh")));
            listItem.setTitle(body.get("title"));

            listItems[i] = listItem;
            i++;
        }

        return listItems;
    }

    // 在已有列表项后追加新加载的驾校通报
    private AnnounceListAdaptor.ListItem[] addAnounceListItems(AnnounceListAdaptor.ListItem[] mListItem,
                                                               List<Map<String, String>> bodys) {

        // The result has room for the old items plus the new page; the old items keep their
        // positions.
        AnnounceListAdaptor.ListItem[] listItems = expandArray(mListItem, bodys.size());

        // Writing starts right after the last copied item, so the new rows follow the existing
        // ones.
        int i = mListItem.length;
        for (Map<String, String> body : bodys) {
            AnnounceListAdaptor.ListItem listItem = new AnnounceListAdaptor.ListItem();
            listItem.setTime(StringUtils.isNotEmpty(body.get("fbrq")) ? body.get("fbrq").substring(0, 19)
                    : "");
            listItem.setXh((body.get("xh")));
            listItem.setTitle(body.get("title"));

            listItems[i] = listItem;
            i++;
        }

        return listItems;
    }

    /* 扩展数组的长度
     * 参数1：原始数组 参数2：原始数组需要需要扩大的空间
     */
    public AnnounceListAdaptor.ListItem[] expandArray(AnnounceListAdaptor.ListItem[] original, int newLen) {
        AnnounceListAdaptor.ListItem[] t = new AnnounceListAdaptor.ListItem[original.length + newLen];//创建一个新的数组长度length = 旧的数组的长度+ 你需要扩大的长度
        System.arraycopy(original, 0, t, 0, original.length);//数组拷贝
        return t;
    }


    // ======================重写方法 =================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Intent intent = new Intent(this, DrivingSchoolAnnounceDetailActivity.class);
        // The tapped position is reduced by one before it indexes mSchoolAreaItems, so the first
        // data row sits at list position 1.
        intent.putExtra("xh", mSchoolAreaItems[index - 1].getXh());
        intent.putExtra("title", mSchoolAreaItems[index - 1].getTitle());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the OK branch rebuild the list instead of appending to it.
        mFlag = 1;
        isRefresh = true;
        excute();
    }

    @Override
    public void onLoadMore() {
        // The flag is set before excute() so that onPreExecute skips the progress dialog.
        isLoadMore = true;
        mFlag++;
        excute();
    }

    /**
     * Stops both the refresh and load-more indicators whichever one is active, and stamps the
     * refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

}

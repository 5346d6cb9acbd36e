/*
 * Shows the violation records returned for a visitor query, made either with the driver fields
 * (jszh, dabh) or the vehicle fields (hphm, hpzl, cjh) taken from the launching intent. onCreate
 * reads the extras and then starts a background task. The task calls VehicleManager and stores the
 * returned Status, its body list or any AppException in fields that the UI thread reads
 * afterwards. The task listener checks connectivity before the task runs and shows a progress
 * dialog. On success it turns each body map into a list row and binds the adaptor. Tapping a row
 * converts every body map into a ViolationEntity and opens the detail pager at that position.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.model.ViolationEncoder;
import com.priterex.android.core.model.ViolationEntity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Acts as its own click listener for the back button and its own item listener for the list view;
 * onCreate wires both.
 */
public class VisitorVioListActivity extends LockBaseActivity
implements View.OnClickListener, AdapterView.OnItemClickListener
{

    @InjectView(value = R.id.back)
    private ImageButton mBtnBack;
    @InjectView(value = R.id.title_txt)
    private TextView mTxtTitleName;
    @InjectView(value = R.id.txt_username)
    private TextView mTxtContent;
    @InjectView(value = R.id.violation_list)
    private ListView mListView;
    @InjectView(value = R.id.ll_none_vio)
    private LinearLayout mLlNone;

    private ViolationListAdaptor mListAdaptor;
    /**
     * Built once from mBodyList by createListItems; once it is non-null, later calls to that
     * method return early and reuse these rows.
     */
    private ViolationListAdaptor.ListItem[] mListItems = null;
    /**
     * Raw rows from the server status body, set by the background task only when the status code
     * is 1. The listener reads them after the task finishes, and onItemClick reads them again when
     * a row is tapped.
     */
    private List<Map<String, String>> mBodyList = null;

    /**
     * Chooses which extras are read and which VehicleManager query the task calls. It is parsed
     * from the "search_mark" extra, which must be exactly driver or vehicle, because valueOf
     * throws for any other name.
     */
    private SearchObject mSearchObject;
    private String mJszh;
    private String mDabh;

    private String mHphm;
    private String mCjh;
    private String mHpzl;

    private VisitorVehicleViolationAsyctask mVehicleViolationAsyctask;
    private VehicleManager mVehicleManager;
    /**
     * mStatus and exception are written by the background task and read in onPostExecute; a
     * non-null exception takes priority over the status message when a failure is reported.
     */
    private Status mStatus;
    /**
     * Set only by startProgressDialog; onCancelled checks it for null because the task can be
     * cancelled in onPreExecute before any dialog is shown.
     */
    private ProgressDialog dialog;
    private AppException exception = null;

    public enum SearchObject {
        driver, vehicle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_list);
        // The injected views are used only after setContentView, so the listener wiring and
        // getIntentData follow it.
        mBtnBack.setOnClickListener(this);
        getIntentData();
        mListView.setOnItemClickListener(this);
        // Must come after getIntentData, because the task reads mSearchObject and the query fields
        // that method fills.
        excute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them.
        Bundle bundle = getIntent().getExtras();
        mSearchObject = SearchObject.valueOf(bundle.getString("search_mark"));
        switch(mSearchObject) {
            case driver:
                mJszh = bundle.getString("jszh");
                mDabh = bundle.getString("dabh");
                mTxtTitleName.setText("驾驶证号");
                mTxtContent.setText(mJszh);
                break;
            case vehicle:
                mHphm = bundle.getString("hphm");
                mHpzl = bundle.getString("hpzl");
                mCjh  = bundle.getString("cjh");
                mTxtTitleName.setText("车牌号");
                // Only the displayed text is upper-cased; the query still sends mHphm as it was
                // passed in.
                mTxtContent.setText(mHphm.toUpperCase());
                break;
        }
    }

    private void excute() {
        // A fresh task is created on each call and replaces the field that onPreExecute cancels.
        mVehicleViolationAsyctask = new VisitorVehicleViolationAsyctask();
        mVehicleViolationAsyctask.setListener(mObtainItemsLis);
        mVehicleViolationAsyctask.execute();
    }

    private TaskListener mObtainItemsLis = new TaskAdapter() {
        @Override
        public String getName() {
            return "obtain list items";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
                case OK:

                    // An empty body shows the placeholder layout but still builds a zero-length
                    // item array and binds it.
                    if(mBodyList.size() == 0)
                    {
                        mLlNone.setVisibility(View.VISIBLE);
                    }
                    createListItems();
                    setupAdaptor();
                    stopProgressDialog();
                    break;
                case FAILED:
                    stopProgressDialog();
                    if(exception != null)
                        exception.makeToast(VisitorVioListActivity.this);
                    else
                        Toast.makeText(VisitorVioListActivity.this, mStatus.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        }

        public void onPreExecute(GenericTask task) {
            // When there is no connection, internetCon has already shown a toast, and the task is
            // cancelled instead of opening the progress dialog.
            if(!internetCon())
                mVehicleViolationAsyctask.cancel(true);
            else
            {
                startProgressDialog();
                super.onPreExecute(task);
            }
        }

        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if(dialog != null)
                stopProgressDialog();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, VisitorVioListItemActivity.class);

        ArrayList<ViolationEntity> violationList = new ArrayList<ViolationEntity>();
        ViolationEncoder encoder = new ViolationEncoder();
        // Each body map is written into the shared bundle by saveVisitor, read back as a
        // ViolationEntity, and then the bundle is cleared so that keys from one row do not carry
        // into the next.
        Iterator<Map<String, String>> iterator = mBodyList.iterator();
        Bundle bundle = new Bundle();
        while(iterator.hasNext())
        {
            Map<String, String> item = iterator.next();
            encoder.saveVisitor(bundle, item);
            violationList.add(encoder.restore(bundle));
            bundle.clear();
        }
        // The same bundle then carries the whole list and the tapped index, which
        // VisitorVioListItemActivity reads as "list" and "position".
        bundle.putParcelableArrayList("list", violationList);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the query off the UI thread and only writes fields; all view work is left to the
     * listener.
     */
    private class VisitorVehicleViolationAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("VisitorVioListActivity", "_doInBackground");
            getIntent().getExtras();
            mVehicleManager = new VehicleManager();
            // On AppException either branch returns FAILED with exception set, so the body list is
            // not touched.
            switch(mSearchObject) {

                case driver:
                {
                    try {
                        mStatus = mVehicleManager.getDriverVio_visitor(mJszh, mDabh);
                    } catch (AppException e) {
                        exception = e;
                        e.printStackTrace();
                        return TaskResult.FAILED;
                    }
                    break;
                }
                case vehicle:
                {
                    try {
                        mStatus = mVehicleManager.getVehicleVio_visitor(mHphm,mHpzl,mCjh);
                    } catch (AppException e) {
                        exception = e;
                        e.printStackTrace();
                        return TaskResult.FAILED;
                    }
                    break;
                }
            }
            mStatus.getCode();

            TaskResult result = TaskResult.OK;

            // Only code 1 counts as success. Any other code gives FAILED with no exception from
            // this run, so the listener shows the status message instead.
            if(mStatus.getCode() == 1) {

                mBodyList = mStatus.getBody();
            } else
            {
                result = TaskResult.FAILED;
            }
            return result;
        }

    }

    public void createListItems() {

        if (mListItems != null)
            return;

        // Sized to the body list; idx advances only for rows that convert without a
        // NumberFormatException.
        mListItems = new ViolationListAdaptor.ListItem[mBodyList.size()];

        mBodyList.iterator();
        new SimpleDateFormat("yyyy-MM-dd");
        int idx = 0;
        for(Map<String, String> map: mBodyList)
        {
            if (map == null)
                return;

            try {

                String violationTime = map.get("wfsj");
                String violationPlace = map.get("wfdz");
                // The wfjfs value is passed as the violationCode argument of createListItem.
                String violationScore = map.get("wfjfs");
                String violationPlate = map.get("hphm");

                ViolationListAdaptor.DealMark mark = getDealMark(map);

                ViolationListAdaptor.ListItem listItem = createListItem(
                        violationTime, violationPlace, violationScore, violationPlate, mark);
                mListItems[idx] = listItem;
                idx ++;

            } catch(NumberFormatException e)
            {
                Log.d("VisitorVioListActivity", Log.getStackTraceString(e));
            }
        }

    }

    public ViolationListAdaptor.DealMark getDealMark(Map<String, String> map)
    {
        ViolationListAdaptor.DealMark  mark = null;
        // clbj "0" gives WAIT_DEAL. clbj "1" with jkbj "0" or "1" gives DEAL_NOT_PAY or
        // DEAL_PAYED. For example, clbj "1" and jkbj "1" give DEAL_PAYED. Any other combination
        // returns null.
        if (map.get("clbj").equals("0"))
        {
            mark = ViolationListAdaptor.DealMark.WAIT_DEAL;
        } else
        {
            if (map.get("clbj").equals("1"))
            {
                if (map.get("jkbj").equals("0"))
                    mark = ViolationListAdaptor.DealMark.DEAL_NOT_PAY;
                else if (map.get("jkbj").equals("1"))
                    mark = ViolationListAdaptor.DealMark.DEAL_PAYED;
            }
        }

        return mark;
    }

    public ViolationListAdaptor.ListItem createListItem(
            String violationTime, String violationPlace,
            String violationCode, String violationPlate,
            ViolationListAdaptor.DealMark mark)
    {
        // The two null arguments are constructor slots that this screen fills with nothing.
        ViolationListAdaptor.ListItem listItem =
                new ViolationListAdaptor.ListItem(violationTime,
                        violationPlace, violationCode, null, null, violationPlate,
                        mark);
        return listItem;
    }

    /******************************************************************/
    /*internet connect                                                                        */
    /******************************************************************/
    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
        return con.juageConnection();
    }

    public boolean internetCon() {
        boolean reValue = true;
        // Returns false and shows a long toast when there is no connection, so callers only need
        // to act on the boolean.
        if (!isInternetConnection()) {
            reValue = false;
            Toast.makeText(VisitorVioListActivity.this, "请检查网络连接！！！！",
                    Toast.LENGTH_LONG).show();
        }
        return reValue;
    }

    /******************************************************************/
    /*progress layout                                                                           */
    /******************************************************************/
    public void startProgressDialog() {
        // Indeterminate and not cancellable, so the back key cannot dismiss it; only
        // stopProgressDialog closes it.
        dialog = ProgressDialog.show(VisitorVioListActivity.this, "正在查询",
                "请稍等....", true, false);
    }

    public void stopProgressDialog() {
        // Expects startProgressDialog to have run first, since dialog is only assigned there.
        dialog.dismiss();
    }

    public void setupAdaptor() {
        // Binds whatever mListItems holds; because that array is built only once, repeated calls
        // show the same rows.
        mListAdaptor = new ViolationListAdaptor(this, R.layout.list_item_violation, mListItems);
        mListView.setAdapter(mListAdaptor);
    }

}

/*
 * Presents a grid of nine query entries and opens the activity for the tapped entry. The grid
 * items and mClasses are built in the same order, so a tap position indexes both, and adding an
 * entry means adding to both lists at the same index. The login identity is read from the
 * application once in onCreate and decides in onItemClick whether a tap opens its activity, shows
 * the visitor dialog or is ignored.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.carmanagement.activity.SelfHpSearchActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.core.category.activity.DrivingSchoolAnnounceListActivity;
import com.priterex.android.core.category.activity.DrivingSchoolMsgSearchAreaActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.SearchIdentity;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;
import com.priterex.android.vio.DriverVioSearchActivity;
import com.priterex.android.vio.VehicleVioSearchActivity;

import roboguice.inject.InjectView;

public class MessageSearchHomeActivity extends LockBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.layout_ctrl_title_txt)
    private TextView mTxtTitle;
    @InjectView(R.id.txt_detail_btn_back)
    private ImageButton mBtnBack;
    @InjectView(R.id.message_search_activity_gridView)
    private GridView mGridView;

    private GrideItem[] mGrideItems;
    private CommonGrideViewAdapt mAdapt;
    /**
     * Index i here must match the i-th item passed to createGrideItems in onCreate; nine classes
     * for nine items.
     */
    private Class[] mClasses = {BussinessProgressActivity.class, VehicleVioSearchActivity.class, CarMessageActivity.class, DriverVioSearchActivity.class, DriverMessageActivity.class, CarPledgeMessageActivity.class,
            SelfHpSearchActivity.class, DrivingSchoolMsgSearchAreaActivity.class, DrivingSchoolAnnounceListActivity.class};

    /**
     * Read once in onCreate, so an identity change made while this screen is open is not picked up
     * until it is recreated.
     */
    private LoginIdentity mLoginIdentity;
    private SearchIdentity mSearchIdentity;
    /**
     * Created only for NO_REGISTER, which is also the only identity whose tap path shows it.
     */
    private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_search_home);
        mTxtTitle.setText("信息查询");
        mBtnBack.setOnClickListener(this);

        mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
        mSearchIdentity = ((VehicleManageApplication) getApplication()).getSearchIdentity();
        if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
            mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(this);
        }

        mGrideItems = createGrideItems(createGrideItem(R.drawable.transactionse_home_icon, "业务进度查询"), createGrideItem(R.drawable.breach_info_icon, "机动车违法查询"), createGrideItem(R.drawable.vehicles_info_icon, "机动车信息查询"), createGrideItem(R.drawable.violation_driver_icon_pressed, "驾驶人违法查询"),
                createGrideItem(R.drawable.vehicle_money_icon, "驾驶人信息查询"), createGrideItem(R.drawable.pledge_login_info_icon, "抵押登记信息查询"), createGrideItem(R.drawable.optional_vehicle_icon, "可选车号查询"), createGrideItem(R.drawable.school_message_icon, "驾校信息查询"), createGrideItem(R.drawable.school_post_icon, "驾校通报查询"));
        mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
        mGridView.setAdapter(mAdapt);
        mGridView.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public GrideItem createGrideItem(int res, String txt) {
        GrideItem grideItem = new GrideItem();
        grideItem.setImgRes(res);
        grideItem.setTxt(txt);

        return grideItem;
    }

    /**
     * Returns the varargs array itself, so the items appear in the grid in argument order.
     */
    public GrideItem[] createGrideItems(GrideItem... grideItems) {

        return grideItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // For unregistered visitors, position 0 shows the registration dialog and every other
        // position opens its activity as usual.
        if (mLoginIdentity == LoginIdentity.NO_REGISTER) {

            // Unregistered visitors may not open the first entry
            switch (position) {
                case 0:
                    mVisitorUnRegisterAlertDialog.show();
                    break;
                default:
                    startActivity(new Intent(this, mClasses[position]));
                    break;
            }
        } else if (mLoginIdentity == LoginIdentity.NET_REGISTER || mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {

            Class cs = mClasses[position];
            startActivity(new Intent(this, cs));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_detail_btn_back: {
                // The last visible grid position is printed to standard output before the screen
                // closes; it has no effect on finish.
                int position = mGridView.getLastVisiblePosition();
                System.out.println("position" + position);
                finish();
                break;
            }
        }
    }

}

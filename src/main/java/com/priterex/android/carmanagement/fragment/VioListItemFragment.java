/*
 * Shows the details of one violation record passed in through the fragment's arguments, with a
 * button that opens VioDealWebActivity for it. onCreate reads the search and login identities from
 * VehicleManageApplication, restores mViolation with ViolationEncoder and builds the click
 * listeners. onCreateView then inflates the layout, binds the views and attaches the deal
 * listener. onActivityCreated fills the views and uses the record's deal mark to pick the status
 * text, its colour and which parts are shown. The order matters, since each step reads fields that
 * the step before it set.
 */
package com.priterex.android.carmanagement.fragment;

import com.priterex.android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.model.ViolationEncoder;
import com.priterex.android.core.model.ViolationEntity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.vio.VioDealWebActivity;

import roboguice.fragment.RoboFragment;

public class VioListItemFragment extends RoboFragment {

    private static final String TAG = "VioListItemFragment";

    /**
     * Restored in onCreate from the arguments; every later lifecycle step and the deal listener
     * read it, so it must be set before the view is filled.
     */
    private ViolationEntity mViolation;

    private TextView mHphm;

    private TextView mHpzl;

    private TextView mVioTime;

    private TextView mVioAddress;

    private TextView mVioAction;

    private TextView mSelectionDepart;

    private Button mBtnDeal;

    private Button mBtnNoticeSubmit;

    private TextView mState;

    private LinearLayout mLintop;

    private TextView mVioPoints;

    private TextView mPenalSum;

    private TextView mJdsbh;

    private TextView mJszh;

    private TextView mDsr;

    /**
     * Both identities are read once in onCreate and are only consulted in onActivityCreated, to
     * hide the deal button.
     */
    private VehicleManageApplication.SearchIdentity mSearchIdentity;

    private VehicleManageApplication.LoginIdentity mLoginIdentity;

    private View.OnClickListener mDealClickListener;

    private AlertDialog dlg;

    private TextView mTxtNotice;

    private View.OnClickListener mAnnounceNextClickListener;

    /**
     * Callers should build the fragment here, because getExtras restores the violation from
     * exactly this bundle, and fragment arguments survive recreation of the fragment.
     */
    public static VioListItemFragment newInstance(Bundle args) {

        VioListItemFragment fragment = new VioListItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-oncreate");
        super.onCreate(savedInstanceState);
        // The cast assumes the application object is a VehicleManageApplication; any other
        // Application class fails here with a ClassCastException.
        mSearchIdentity = ((VehicleManageApplication) getActivity()
                .getApplication()).getSearchIdentity();
        mLoginIdentity = ((VehicleManageApplication) getActivity()
                .getApplication()).getIdentity();
        getExtras();
        // Must run before onCreateView, which attaches mDealClickListener to the button; without
        // it the button would get a null listener and do nothing.
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the text views first; the switch below then replaces mState's text for each deal
        // mark it handles.
        setViewContent();
        // Enum valueOf needs the stored mark to match a constant name exactly; an unknown string
        // throws IllegalArgumentException and a null one throws NullPointerException, which ends
        // the fragment's creation.
        switch (ViolationListAdaptor.DealMark.valueOf(mViolation.getDealMark())) {
            // Unhandled records keep the button's layout text and hide mLintop.
            case WAIT_DEAL:
                mBtnDeal.setVisibility(View.VISIBLE);
                mLintop.setVisibility(View.GONE);
                mState.setText("未处理");
                mState.setTextColor(getResources().getColor(R.color.red));
                break;
            case CANNOT_DEAL:
                mLintop.setVisibility(View.GONE);
                mBtnDeal.setVisibility(View.GONE);
                mState.setText("未处理（不可在线处理）");
                break;
            case DEAL_NOT_PAY:
                // For a handled but unpaid record the same button is relabelled and reused for
                // payment; it still launches VioDealWebActivity, which receives the deal_mark
                // extra.
                mBtnDeal.setText("缴   款");
                mBtnDeal.setVisibility(View.VISIBLE);
                mState.setText("已处理未缴款");
                mState.setTextColor(getResources().getColor(R.color.yellow));
                mLintop.setVisibility(View.VISIBLE);
                break;
            case DEAL_PAYED:
                mBtnDeal.setVisibility(View.GONE);
                mState.setText("已处理已缴款");
                mLintop.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the switch so it overrides every case: when searching for others or when not
        // registered, the button is hidden even for WAIT_DEAL or DEAL_NOT_PAY.
        if (mSearchIdentity == VehicleManageApplication.SearchIdentity.OTHERS
                || mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
            mBtnDeal.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Each findViewById result is kept in a field because setViewContent and onActivityCreated
        // write to these views after this method returns.
        View v = inflater.inflate(R.layout.cdt_vi_violation_list_item, null);
        mHphm = (TextView) v.findViewById(R.id.hphm);
        mHpzl = (TextView) v.findViewById(R.id.hpzl);
        mVioTime = (TextView) v.findViewById(R.id.vioTime);
        mVioAddress = (TextView) v.findViewById(R.id.vioAddress);
        mVioAction = (TextView) v.findViewById(R.id.vioAction);
        mSelectionDepart = (TextView) v.findViewById(R.id.selectionDepart);
        mBtnDeal = (Button) v.findViewById(R.id.btn_deal);
        mBtnDeal.setOnClickListener(mDealClickListener);
        mState = (TextView) v.findViewById(R.id.state);

        mVioPoints = (TextView) v.findViewById(R.id.vio_points);
        mPenalSum = (TextView) v.findViewById(R.id.PenalSum);

        mJdsbh = (TextView) v.findViewById(R.id.jdsbh);
        mJszh = (TextView) v.findViewById(R.id.jszh);
        mDsr = (TextView) v.findViewById(R.id.dsr);

        mLintop = (LinearLayout) v.findViewById(R.id.lintop);


        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setViewContent() {
        mHphm.setText(mViolation.getHphm());
        mHpzl.setText(getTransitionHpzl(mViolation.getHpzl()));
        mVioTime.setText(mViolation.getVioTime());
        mVioAddress.setText(mViolation.getVioAddress());
        mVioAction.setText(mViolation.getVioAction());
        mSelectionDepart.setText(mViolation.getSelectionDepart());
        mVioPoints.setText(mViolation.getVioPoints());//违法记分
        mPenalSum.setText(mViolation.getPenalSum()); //罚款金额
        // Acts only as a placeholder for marks that the switch in onActivityCreated does not
        // handle; each handled mark overwrites it.
        mState.setText(mViolation.getState());//判断是否处理
        mJdsbh.setText(mViolation.getJdsbh()); //决定书编号
        mJszh.setText(mViolation.getJszh()); //驾驶证编号
        mDsr.setText(mViolation.getDsr()); //当事人

    }


    /**
     * Only builds the listeners; they read mViolation when clicked, so the values they send are
     * those of the record at click time.
     */
    public void initListener() {
        mDealClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the record's getXh value under the key wfxh, plus its deal mark and
                // jdsbh, to VioDealWebActivity.
                startActivity(new Intent(getActivity(),
                        VioDealWebActivity.class)
                        .putExtra("wfxh", mViolation.getXh())
                        .putExtra("deal_mark", mViolation.getDealMark())
                        .putExtra("jdsbh", mViolation.getJdsbh()));
            }
        };
        mAnnounceNextClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Window window = dlg.getWindow();
                window.setContentView(R.layout.cdt_vi_announce_call_layout);
                mTxtNotice = (TextView) window.findViewById(R.id.txtNotice);
                mTxtNotice.setText(Html.fromHtml(getResources().getString(
                        R.string.text_notice)));
                mBtnNoticeSubmit = (Button) window
                        .findViewById(R.id.btn_noticeSubmit);
            }
        };
    }

    /**
     * Maps a two-digit hpzl code to its display label by exact string match, so "2" or " 02" do
     * not match "02"; the handled codes run from "01" to "24". For example, "07" gives the label
     * on that branch, while "25" or null fail every test and return null.
     */
    public String getTransitionHpzl(String hpzl) {
        String retHpzl = null;
        if ("01".equals(hpzl)) {
            retHpzl = "大型汽车";
        } else if ("02".equals(hpzl)) {
            retHpzl = "小型汽车";
        } else if ("03".equals(hpzl)) {
            retHpzl = "使馆汽车";
        } else if ("04".equals(hpzl)) {
            retHpzl = "领馆汽车";
        } else if ("05".equals(hpzl)) {
            retHpzl = "境外汽车";
        } else if ("06".equals(hpzl)) {
            retHpzl = "外籍汽车";
        } else if ("07".equals(hpzl)) {
            retHpzl = "普通摩托车";
        } else if ("08".equals(hpzl)) {
            retHpzl = "轻便摩托车";
        } else if ("09".equals(hpzl)) {
            retHpzl = "使馆摩托车";
        } else if ("10".equals(hpzl)) {
            retHpzl = "领馆摩托车";
        } else if ("11".equals(hpzl)) {
            retHpzl = "境外摩托车";
        } else if ("12".equals(hpzl)) {
            retHpzl = "外籍摩托车";
        } else if ("13".equals(hpzl)) {
            retHpzl = "农用运输车";
        } else if ("14".equals(hpzl)) {
            retHpzl = "拖拉机";
        } else if ("15".equals(hpzl)) {
            retHpzl = "挂车";
        } else if ("16".equals(hpzl)) {
            retHpzl = "教练汽车";
        } else if ("17".equals(hpzl)) {
            retHpzl = "教练摩托车";
        } else if ("18".equals(hpzl)) {
            retHpzl = "试验汽车";
        } else if ("19".equals(hpzl)) {
            retHpzl = "试验摩托车";
        } else if ("20".equals(hpzl)) {
            retHpzl = "临时入境汽车";
        } else if ("21".equals(hpzl)) {
            retHpzl = "临时入境摩托车";
        } else if ("22".equals(hpzl)) {
            retHpzl = "临时行驶车";
        } else if ("23".equals(hpzl)) {
            retHpzl = "警用汽车";
        } else if ("24".equals(hpzl)) {
            retHpzl = "警用摩托";
        }
        return retHpzl;
    }

    /**
     * Rebuilds the ViolationEntity from the arguments set by newInstance, using ViolationEncoder's
     * restore; a fragment created without arguments hands the encoder a null bundle.
     */
    public void getExtras() {
        Bundle bundle = getArguments();
        ViolationEncoder encoder = new ViolationEncoder();
        mViolation = encoder.restore(bundle);

    }
}

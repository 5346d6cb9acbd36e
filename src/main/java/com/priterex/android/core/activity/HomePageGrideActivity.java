/*
 * Builds a home screen with three parts: a banner pager that moves to the next page every three
 * seconds, a text line under it, and a grid of modules loaded from the server. For registered
 * logins, the stored user-having value picks the banner pages. Background tasks then fetch the
 * driver and vehicle records, store them through content providers and send the points and
 * inspection date by local broadcast, which the receiver turns into banner text. For unregistered
 * logins, a province list is loaded first, and the saved or chosen province is applied to the
 * endpoint configuration before modules load. A successful module load starts the banner task,
 * whose server images replace or extend the pages; task results reach the listeners only through
 * the shared status and list fields that the background methods fill.
 */
package com.priterex.android.core.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.bussinessguide.BussinessGuideHomeActivity;
import com.priterex.android.carmanagement.activity.SecondModulerActivity;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.core.adaptor.HomeGrideViewAdapt;
import com.priterex.android.core.adaptor.HomeGrideViewAdapt.GrideItem;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.model.PortId;
import com.priterex.android.core.model.UserHaving;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.DateUtils;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.OnCardDialog;
import com.priterex.android.core.widget.ProvinceChooseDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.messagesearch.BussinessMapActivity;
import com.priterex.android.messagesearch.CarMessageActivity;
import com.priterex.android.messagesearch.DriverMessageActivity;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.BitmapManager;
import com.priterex.android.vio.VehicleVioSearchActivity;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Roboguice injects the annotated views once the content view is set, which is why onCreate calls
 * setContentView before touching any of them; the activity itself is the grid's item click
 * listener.
 */
public class HomePageGrideActivity extends RoboActivity implements OnItemClickListener {

    @InjectView(R.id.imgJian)
    private ImageView mImgJian;
    @InjectView(R.id.textFzjg)
    private TextView mTextFzjg;
    @InjectView(R.id.topLin)
    private LinearLayout mTopLin;
    @InjectView(R.id.gridView1)
    private GridView mGridView;
    @InjectView(R.id.viewpager)
    private ViewPager mViewPager;
    @InjectView(R.id.progressBar1)
    private ProgressBar mProgressBar;
    @InjectView(R.id.text_baner)
    private TextView mTextBaner;
    @InjectView(R.id.linLoading)
    private LinearLayout mLinLoading;
    @InjectView(R.id.imgLoading)
    private ImageView mImgLoading;
    @InjectView(R.id.txLoading)
    private TextView mTxLoading;

    /**
     * Read once in onCreate from the application: NET_REGISTER and OFFICE_REGISTER take the
     * registered path with driver and vehicle data, NO_REGISTER takes the province path.
     */
    private VehicleManageApplication.LoginIdentity mLoginIdentity;
    /**
     * Assigned only for registered logins; it decides which built-in banner pages exist and at
     * which index of mBanerTextList the points and inspection texts sit.
     */
    private UserHaving mUserHaving;
    /**
     * Replaced by startThread after every cancel, so each touch-down or move restarts the
     * three-second countdown.
     */
    private Timer mTimer;

    /**
     * One text per banner page, indexed by page position; the text line under the pager shows the
     * entry for the current page.
     */
    private ArrayList<SpannableString> mBanerTextList = new ArrayList<SpannableString>();
    /**
     * False while a finger is down or moving, so timer ticks that land during a drag do not switch
     * the page.
     */
    private boolean isContinue = true;
    private VehicleManager mVehicleManager = new VehicleManager();
    private ArrayList<ImageView> imageViews;
    private ArrayList<View> pageViews;
    private String[] spnFzjg = { "杭州", "衢州" };
    private ViewGroup mGroup;
    /**
     * Built in step with mHomePageClasses from the same module rows, so a grid position picks both
     * its item and its class; both are cleared together before a province reload.
     */
    private List<GrideItem> mGrideItems = new ArrayList<GrideItem>(20);

    private VehicleAsyctask mVehicleAsyctask;
    private Vehicle mVehicle;
    private com.priterex.android.core.vehiclemanage.Status mVehicleStatus;

    private DriverAsyctask mDriverAsyctask;
    private Driver mDriver;
    private com.priterex.android.core.vehiclemanage.Status mDriverStatus;

    private com.priterex.android.core.vehiclemanage.Status mModulerStatus;
    private ModulerAsyctask mModulerAsyctask;

    private HomeGrideViewAdapt mAdapt;
    /**
     * Raw module rows from the server, used both for the top-level grid (qxdj "0") and for child
     * lookups by sjqxbh.
     */
    private ArrayList<Map<String, String>> mModulerList;
    /**
     * Banner rows; bannerInfo assigns it from the banner status just before addWebBanner and
     * addImgPoint read it, and the page click handlers read it later by index.
     */
    private ArrayList<Map<String, String>> mBodyList;

    private com.priterex.android.core.vehiclemanage.Status mBannerStatus;
    private BannerAsyctask mBannerAsyctask;

    private ProvinceAsyctask mProvinceAsyctask;
    private com.priterex.android.core.vehiclemanage.Status mProvinceStatus;

    /**
     * Province rows filled by ProvinceAsyctask and copied into proInfoList, dwmcList and dwjcList
     * on success.
     */
    private ArrayList<Map<String, String>> mVisitorList = null;

    /**
     * Kept in the same order as dwmcList, so a position in the province dialog list is also the
     * index of that province's settings here.
     */
    private List<Map<String, String>> proInfoList = new ArrayList<Map<String, String>>(10);
    private ArrayList<String> dwmcList = new ArrayList<String>(10);
    private ArrayList<String> dwjcList = new ArrayList<String>(10);
    private ProvinceChooseDialog mProvinceChooseDialog;
    private String usertype;
    /**
     * True once the inspection date is known, either from a stored vehicle row or from the
     * refreshCarefulDate broadcast; saved across recreation.
     */
    private boolean isReceiveCarefulDate = false;
    /**
     * True once the driver points are known, from a stored driver row or from the refreshPoint
     * broadcast; saved across recreation.
     */
    private boolean isReceiveDriverPoint = false;
    private List<Class> mHomePageClasses = new ArrayList<Class>(20);
    /**
     * Parallel lists of child module numbers and names, refilled by setSecondModuler and passed to
     * the second-level screen.
     */
    private ArrayList<Integer> mMkxlh = new ArrayList<Integer>(100);
    private ArrayList<String> mMkmc = new ArrayList<String>(100);
    private PortId portId = new PortId();
    /**
     * When false, module loading leaves the loading panel as it is; NO_REGISTER starts it false,
     * and every province load after the first sets it back to true.
     */
    private boolean isVis = true;
    private boolean isfirst = true;
    /**
     * True only for NO_REGISTER, where the server banners replace the page, dot and text lists
     * instead of being appended to them.
     */
    private boolean ispoint = false;
    private OnCardDialog mOnCardDialog;
    private Dialog dialog;
    private GuidePageAdapter mPageAdapter = new GuidePageAdapter();
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    private ListView mDsListview;

    /**
     * The points and inspection-date extras are both read on every broadcast, but each is applied
     * only under its own action. Text is written to the banner at once only when the pager already
     * shows that page; otherwise onPageSelected shows it when the page is reached.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String points = intent.getStringExtra("ljjf");
            // ljjf is the accumulated points; with NO_CAR_HAVE_DRV the driver page is the only
            // page (index 0), with HAVE_CAR_HAVE_DRV it follows the violation page (index 1).
            if (action.equals("action.refreshPoint") && StringUtils.isNotEmpty(points)) {
                imageView2.setClickable(true);
                switch (mUserHaving) {
                case NO_CAR_HAVE_DRV:
                    mBanerTextList.set(0, createPointsFont(points));
                    isReceiveDriverPoint = true;
                    if (mViewPager.getCurrentItem() == 0) {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(0));
                    }
                    break;
                case HAVE_CAR_HAVE_DRV:
                    mBanerTextList.set(1, createPointsFont(points));
                    isReceiveDriverPoint = true;
                    if (1 == mViewPager.getCurrentItem()) {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(1));
                    }
                    break;
                }
            }
            // njrq must hold at least ten characters in yyyy-MM-dd form at its start, because only
            // that prefix is passed to getTimeDiff.
            String njrq = intent.getStringExtra("njrq");
            if (action.equals("action.refreshCarefulDate") && StringUtils.isNotEmpty(njrq)) {
                imageView3.setClickable(true);
                switch (mUserHaving) {
                // With NO_DRV_HAVE_CAR the pages are violation then vehicle, so the vehicle text
                // sits at index 1; with both car and driver it sits at index 2.
                case NO_DRV_HAVE_CAR:
                    mBanerTextList.set(1, createCarefulDateFont(String.valueOf(getTimeDiff(njrq.substring(0, 10)))));
                    isReceiveCarefulDate = true;
                    if (1 == mViewPager.getCurrentItem()) {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(1));
                    }
                    break;
                case HAVE_CAR_HAVE_DRV:
                    mBanerTextList.set(2, createCarefulDateFont(String.valueOf(getTimeDiff(njrq.substring(0, 10)))));
                    isReceiveCarefulDate = true;
                    if (2 == mViewPager.getCurrentItem()) {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(2));
                    }
                    break;
                }
            }
            // Once both values are in, nothing more is needed from these broadcasts, so the
            // receiver removes itself.
            if (isReceiveCarefulDate && isReceiveDriverPoint) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };
    private AppException exception = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("HomePageGrideActivity  on create");
        super.onCreate(savedInstanceState);
        // The flags are restored here as well as in onRestoreInstanceState, because
        // initIsDriverIsVehicleBaner and the page listener rely on them before that later callback
        // runs.
        if (savedInstanceState != null) {
            isReceiveCarefulDate = savedInstanceState.getBoolean("isReceiveCarefulDate");
            isReceiveDriverPoint = savedInstanceState.getBoolean("isReceiveDriverPoint");
        }
        setContentView(R.layout.home_page_grid);
        // The grid stays hidden and the loading panel visible until a module load succeeds.
        mGridView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLinLoading.setVisibility(View.VISIBLE);

        mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
        if (mLoginIdentity == LoginIdentity.NET_REGISTER || mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
            mUserHaving = UserHaving.valueOf(Preferences.getUserHaving(this));
            // Seeds the points text with "0"; createPointsFont then shows 12 - 0 = 12 remaining
            // points until real points replace it.
            initBanerTextList("0");
            excute();
        }
        // initViewPage must run before initPointImage, which makes one dot per page, and before
        // initIsDriverIsVehicleBaner, which enables clicks on the driver and vehicle pages.
        initViewPage();
        initPointImage();

        if (mLoginIdentity == LoginIdentity.NET_REGISTER || mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
            initIsDriverIsVehicleBaner();
            excuteUser();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshPoint");
        intentFilter.addAction("action.refreshCarefulDate");
        if (mLoginIdentity == LoginIdentity.NET_REGISTER || mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
            // The receiver is registered only for registered logins, the same logins whose driver
            // and vehicle tasks send these broadcasts.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshBroadcastReceiver, intentFilter);
            SharedPreferences sharePre = getSharedPreferences("com.priterex.province", Context.MODE_PRIVATE);
            // The short name of the stored province is shown, falling back to the built-in default
            // when none has been saved.
            mTextFzjg.setText(sharePre.getString("dwjcc", "杭州"));
        }
        if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
            // No built-in pages exist for this login, so the later server banners replace the
            // lists, and the province task's own loading panel is left alone by the module load.
            ispoint = true;
            isVis = false;
            mProvinceAsyctask = new ProvinceAsyctask();
            mProvinceAsyctask.setListener(provinceInfo);
            mProvinceAsyctask.execute();
        }

        mViewPager.setAdapter(mPageAdapter);// 绑定适配器
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());// 绑定监听器
        usertype = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE).getString("usertype", "");
        // The timer starts before any data arrives; BanerTask wraps to page 0 when the page list
        // is empty or at its end.
        startThread();
        setTouchListerner();
        // The banner task that actually runs is created again in modulerInfo after modules load,
        // with bannerInfo as its listener.
        mBannerAsyctask = new BannerAsyctask();
    }

    /**
     * True when the driver provider holds at least one row, that is, when a previous run stored
     * driver data.
     */
    public boolean isDriverSaved() {
        DriverPersister driverPersister = new DriverPersister(getContentResolver());
        Uri uri = driverPersister.getContentUri();
        Cursor mCursor = getContentResolver().query(uri, DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null,
                null);
        if (mCursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True when the vehicle provider holds at least one row from a previous run.
     */
    public boolean isVehicleSaved() {
        VehiclePersister vehiclePersister = new VehiclePersister(getContentResolver());
        Uri uri = vehiclePersister.getContentUri();
        Cursor mCursor = getContentResolver().query(uri, VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null,
                null);
        if (mCursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the last stored driver row, so callers must first make sure a row exists, as
     * initIsDriverIsVehicleBaner does through isDriverSaved.
     */
    public String getLjjf() {
        DriverPersister driverPersister = new DriverPersister(getContentResolver());
        Uri uri = driverPersister.getContentUri();
        Cursor mCursor = getContentResolver().query(uri, DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null,
                null);
        mCursor.moveToLast();
        Driver driver = driverPersister.read(mCursor);
        return driver.getLjjf();

    }

    /**
     * Uses data stored by an earlier run so the banner need not wait for the network. The vehicle
     * cases only set the flag and enable the page, because initBanerTextList already built the
     * vehicle text from the stored date. The driver cases also replace the seeded "0" points text
     * at the index that matches the page layout.
     */
    private void initIsDriverIsVehicleBaner() {
        switch (mUserHaving) {
        case NO_DRV_HAVE_CAR:
            if (isVehicleSaved()) {
                isReceiveCarefulDate = true;
                imageView3.setClickable(true);
            }
            break;
        case NO_CAR_HAVE_DRV:
            if (isDriverSaved()) {
                isReceiveDriverPoint = true;
                mBanerTextList.set(0, createPointsFont(getLjjf()));
                imageView2.setClickable(true);
            }
            break;
        case HAVE_CAR_HAVE_DRV:
            if (isDriverSaved()) {
                isReceiveDriverPoint = true;
                mBanerTextList.set(1, createPointsFont(getLjjf()));
                imageView2.setClickable(true);
            }
            if (isVehicleSaved()) {
                isReceiveCarefulDate = true;
                imageView3.setClickable(true);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before both values are known, the text line is handled page by page in onPageSelected,
        // which may show the spinner instead.
        if (isReceiveCarefulDate && isReceiveDriverPoint) {
            mTextBaner.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mTextBaner.setText(mBanerTextList.get(mViewPager.getCurrentItem()));
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isReceiveCarefulDate = savedInstanceState.getBoolean("isReceiveCarefulDate");
        isReceiveDriverPoint = savedInstanceState.getBoolean("isReceiveDriverPoint");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are always written, so onCreate and onRestoreInstanceState read a definite
        // value after recreation.
        if (isReceiveCarefulDate) {
            outState.putBoolean("isReceiveCarefulDate", true);
        } else {
            outState.putBoolean("isReceiveCarefulDate", false);
        }
        if (isReceiveDriverPoint) {
            outState.putBoolean("isReceiveDriverPoint", true);
        } else {
            outState.putBoolean("isReceiveDriverPoint", false);
        }

    }

    /**
     * Down and move cancel the current timer and start a new one, so the next automatic page
     * change comes three seconds after the last touch; up lets ticks switch pages again. Returning
     * false leaves the swipe itself to the pager.
     */
    private void setTouchListerner() {
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isContinue = false;
                    mTimer.cancel();
                    startThread();
                    break;
                case MotionEvent.ACTION_UP:
                    isContinue = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    mTimer.cancel();
                    startThread();
                    break;

                default:
                    isContinue = true;
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the texts in the same order as initViewPage adds pages: NO_DRV_HAVE_CAR gives
     * [pending violations, vehicle], NO_CAR_HAVE_DRV gives [points], HAVE_CAR_HAVE_DRV gives
     * [pending violations, points, vehicle]. NO_CAR_NO_DRV adds nothing. In both layouts that
     * start with the violation page, its text is shown at once.
     */
    public void initBanerTextList(String point) {
        switch (mUserHaving) {
        case NO_DRV_HAVE_CAR:
            mBanerTextList.add(0, createWaitDealNumFont(getWaitDealNum(this)));
            // getCarefulDate returns null when no vehicle row is stored; getTimeDiff then fails to
            // parse it and yields 0.
            mBanerTextList.add(1, createCarefulDateFont(String.valueOf(getTimeDiff(getCarefulDate()))));
            mTextBaner.setText(createWaitDealNumFont(getWaitDealNum(this)));
            break;
        case NO_CAR_HAVE_DRV:
            mBanerTextList.add(0, createPointsFont(point));
            break;
        case HAVE_CAR_HAVE_DRV:
            mBanerTextList.add(0, createWaitDealNumFont(getWaitDealNum(this)));
            mBanerTextList.add(1, createPointsFont(point));
            mBanerTextList.add(2, createCarefulDateFont(String.valueOf(getTimeDiff(getCarefulDate()))));
            mTextBaner.setText(createWaitDealNumFont(getWaitDealNum(this)));
            break;
        }
    }

    private void startThread() {
        // Each call makes a new Timer; the first tick comes 3000 ms after scheduling and then one
        // every 3000 ms, since a cancelled Timer cannot be scheduled again.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new BanerTask(), 3000l, 3000l);
    }

    /**
     * 获取车辆年检日期
     */
    public String getCarefulDate() {
        // Each row overwrites the result, so the last vehicle row's date is returned; with no rows
        // the null start value is returned unchanged.
        String carefulDate = null;
        ContentResolver contentResolver = getContentResolver();
        VehiclePersister vehiclePersister = new VehiclePersister(contentResolver);
        Cursor cursor = contentResolver.query(vehiclePersister.getContentUri(),
                VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            Vehicle vehicle = vehiclePersister.read(cursor);
            // A missing yxqz gives no date; otherwise at most its first 10 characters are kept.
            String yxqz = vehicle.getYxqz();
            carefulDate = yxqz == null ? "" : yxqz.substring(0, Math.min(10, yxqz.length()));
        }
        cursor.close();
        return carefulDate;
    }

    /**
     * 传入一个日期值与当前时间进行比较，返回一个差值
     */
    public long getTimeDiff(String to) {
        // Today is formatted and parsed back with the same pattern so both dates fall at midnight
        // and the difference is a whole number of days. Any parse failure, including a null input,
        // is swallowed and 0 is returned.
        long l = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String from = df.format(now);
        try {
            Date date1 = df.parse(to);
            Date date2 = df.parse(from);
            long diff = date1.getTime() - date2.getTime();

            // 1000 * 60 * 60 * 24 is 86,400,000 ms per day, which fits in an int. Integer division
            // truncates, and abs makes a date 30 days ahead and one 30 days back both give 30.
            l = Math.abs(diff / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
        }
        return l;
    }

    @Override
    protected void onDestroy() {
        System.out.println("HomePageGrideActivity on destroy");
        super.onDestroy();
        // Cancelling the timer stops ticks from posting page changes to the destroyed pager.
        mTimer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private String getWaitDealNum(Context context) {
        return Preferences.getWaitDealNum(context);
    }

    /**
     * points must parse as an int, or parseInt throws. At most 12 shows the remaining 12 - p in
     * green; more shows the excess p - 12 in red. The seven-character prefix is followed by a
     * space, so the span 7 to 8 + length covers that space and the number: for p = 3, "9" gives
     * the span 7 to 9, and for p = 15, "3" is shown in red.
     */
    private SpannableString createPointsFont(String points) {
        String str;
        int length;
        SpannableString changeTextSizeAndColor = null;
        int p = Integer.parseInt(points);
        if (p <= 12) {
            str = String.format("您的驾驶证还剩 %s 分", String.valueOf((12 - p)));
            length = String.valueOf(12 - p).length();
            changeTextSizeAndColor = changeTextSizeAndColor(str, 7, 8 + length, 0xFF008000);
        } else {
            str = String.format("您的驾驶证已超 %s 分", String.valueOf(p - 12));
            length = String.valueOf(p - 12).length();
            changeTextSizeAndColor = changeTextSizeAndColor(str, 7, 8 + length, Color.RED);

        }
        return changeTextSizeAndColor;
    }

    /**
     * Returns the same fixed prompt whatever day count is passed, so the vehicle page text does
     * not depend on the date.
     */
    private SpannableString createCarefulDateFont(String str) {

        int length = str.length();
        SpannableString ss = null;
        ss = new SpannableString("查看我的机动车信息");
        return ss;

    }

    /**
     * As in createPointsFont, the prefix is seven characters plus a space, so for the count "12"
     * the orange span runs from 7 to 10, covering " 12".
     */
    private SpannableString createWaitDealNumFont(String str) {
        int length = str.length();
        String string = String.format("您有待处理违法 %s 条", str);
        SpannableString ss = changeTextSizeAndColor(string, 7, 8 + length, 0xFFFFA500);
        return ss;

    }

    /**
     * Applies the colour and a 20 dp size, converted to pixels, over [start, end); end must not
     * exceed the string length. The exclusive-exclusive flags keep text inserted at either edge
     * unstyled.
     */
    private SpannableString changeTextSizeAndColor(String str, int start, int end, int color) {

        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);// 需要改变为的颜色
        ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textSize = DateUtils.dip2px(this, 20);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        ss.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Creates the three fixed banner images; the driver and vehicle pages stay unclickable until
     * their data is known, so a tap cannot open an empty detail screen. Only registered logins add
     * pages here, so pageViews stays empty for NO_REGISTER and for NO_CAR_NO_DRV.
     */
    private void initViewPage() {
        imageView1 = new ImageView(this);
        imageView2 = new ImageView(this);
        imageView3 = new ImageView(this);
        imageView1.setScaleType(ScaleType.FIT_XY);
        imageView2.setScaleType(ScaleType.FIT_XY);
        imageView3.setScaleType(ScaleType.FIT_XY);

        imageView1.setImageResource(R.drawable.home_page_banner_vio);
        imageView2.setImageResource(R.drawable.home_page_banner_driver);
        imageView3.setImageResource(R.drawable.home_page_banner_vehicle);

        imageView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageGrideActivity.this, VioOneButtonSearchHomeActivity.class));

            }

        });
        imageView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageGrideActivity.this, DriverMessageActivity.class).putExtra("isVisitor", "no"));

            }
        });
        imageView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageGrideActivity.this, CarMessageActivity.class).putExtra("isVisitor", "no"));

            }
        });

        imageView2.setClickable(false);
        imageView3.setClickable(false);
        pageViews = new ArrayList<View>();

        if (mLoginIdentity == LoginIdentity.NET_REGISTER || mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {

            switch (mUserHaving) {
            case NO_DRV_HAVE_CAR:
                pageViews.add(imageView1);
                pageViews.add(imageView3);
                break;
            case NO_CAR_HAVE_DRV:
                pageViews.add(imageView2);
                break;
            case HAVE_CAR_HAVE_DRV:
                pageViews.add(imageView1);
                pageViews.add(imageView2);
                pageViews.add(imageView3);
                break;
            }
        }
    }

    /**
     * Serves the views in pageViews directly; each page view is also its own key, which is why
     * isViewFromObject compares by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the view at that position from the pager, taken from the same shared list that
         * instantiateItem adds from.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * Makes one 10 x 10 dot with 5 px side margins per page and marks the first as focused, so it
     * must run after pageViews is filled; with no pages, no dots are made.
     */
    private void initPointImage() {
        imageViews = new ArrayList<ImageView>();
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            LayoutParams layoutParams = new LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageViews.add(imageView);
            if (i == 0) {
                imageViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews.get(i).setBackgroundResource(R.drawable.page_indicator);
            }
            mGroup.addView(imageViews.get(i));
        }
    }

    /**
     * Runs on the Timer's own thread and only computes the next index, wrapping to 0 after the
     * last page: with three pages and page 2 showing, the next is 0. The page change itself is
     * left to mHandler.
     */
    class BanerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            if (mViewPager.getCurrentItem() >= pageViews.size() - 1) {
                message.what = 0;
            } else {
                message.what = mViewPager.getCurrentItem() + 1;
            }
            // Ticks that land while a finger is on the pager are dropped rather than queued.
            if (isContinue) {
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so setCurrentItem runs there
     * even though the messages come from the timer thread.
     */
    private Handler mHandler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            mViewPager.setCurrentItem(msg.what);
            return false;
        }
    });

    class GuidePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * For a data page whose value has not arrived, the spinner replaces the text; otherwise
         * the text at the same index is shown. NO_REGISTER pages always show the web banner title.
         */
        @Override
        public void onPageSelected(int postion) {
            if (mLoginIdentity != LoginIdentity.NO_REGISTER) {
                switch (mUserHaving) {
                case NO_DRV_HAVE_CAR:
                    if ((postion == 1) && !isReceiveCarefulDate) {
                        mTextBaner.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(postion));
                    }
                    break;
                case NO_CAR_HAVE_DRV:
                    if ((postion == 0) && !isReceiveDriverPoint) {
                        mTextBaner.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(postion));
                    }
                    break;
                case NO_CAR_NO_DRV:
                    mTextBaner.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mTextBaner.setText(mBanerTextList.get(postion));
                    break;
                case HAVE_CAR_HAVE_DRV:
                    if (((postion == 2) && !isReceiveCarefulDate) || ((postion == 1) && !isReceiveDriverPoint)) {
                        mTextBaner.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mTextBaner.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTextBaner.setText(mBanerTextList.get(postion));
                    }
                    break;
                }
            } else {
                mTextBaner.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextBaner.setText(mBanerTextList.get(postion));
            }

            // The selected dot is set on every pass and every other dot is reset, so exactly one
            // dot ends up focused.
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(postion).setBackgroundResource(R.drawable.page_indicator_focused);
                if (postion != i) {
                    imageViews.get(i).setBackgroundResource(R.drawable.page_indicator);
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class c = mHomePageClasses.get(position);

        // The module code comes from the grid position: position 2 gives 300 and position 9 gives
        // 1000.
        int moduleCode = (position + 1) * 100;
        // Code 300 opens a different violation search for unregistered users than for registered
        // ones.
        if (mLoginIdentity == LoginIdentity.NO_REGISTER && moduleCode == 300) {
            startActivity(new Intent(HomePageGrideActivity.this, VehicleVioSearchActivity.class));
        } else if (moduleCode == 300) {
            startActivity(new Intent(HomePageGrideActivity.this, VioOneButtonSearchHomeActivity.class));
        } else if (moduleCode == 400) {
            startActivity(new Intent(HomePageGrideActivity.this, BussinessGuideHomeActivity.class));
        } else if (moduleCode == 600) {
            startActivity(new Intent(HomePageGrideActivity.this, TheoryLearningActivity.class));
        } else if (moduleCode == 900) {
            startActivity(new Intent(HomePageGrideActivity.this, BussinessMapActivity.class));
        } else if (moduleCode == 1000) {
            // Code 1000 starts an external app by package and class name when it is installed;
            // otherwise a dialog offers a download page.
            if (isAvilible(HomePageGrideActivity.this, "com.Jungle.mobilepolice")) {
                Intent intent = new Intent();
                intent.setClassName("com.Jungle.mobilepolice", "com.Jungle.mobilepolice.Validate");
                startActivity(intent);
            } else {

                mOnCardDialog = new OnCardDialog(HomePageGrideActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnCardDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://zhushou.360.cn/detail/index/soft_id/2490436");
                        intent.setData(content_url);
                        startActivity(intent);

                    }
                });
                mOnCardDialog.show();
                mOnCardDialog.setTextMessage("检测到还未安装‘嘉兴公安’应用，请先下载安装");
            }

        } else {
            // For example, position 4 gives "500", and the second-level screen lists the rows
            // whose sjqxbh is "500" under the title of this grid row.
            int x = (position + 1) * 100;
            setSecondModuler(String.valueOf(x));
            Intent intent = new Intent(HomePageGrideActivity.this, SecondModulerActivity.class).putStringArrayListExtra("mkmclist",
                    mMkmc).putIntegerArrayListExtra("mkxlhlist", mMkxlh).putExtra("position", x).putExtra("title",
                    mModulerList.get(position).get("mkmc"));
            startActivity(intent);
        }
    }

    /**
     * Clears and refills the two parallel lists with the rows whose parent code equals position,
     * keeping their server order; every row must carry sjqxbh, or equals is called on null.
     */
    private void setSecondModuler(String position) {
        mMkmc.clear();
        mMkxlh.clear();
        for (int i = 0; i < mModulerList.size(); i++) {
            if (mModulerList.get(i).get("sjqxbh").equals(position)) {
                mMkxlh.add(Integer.parseInt(mModulerList.get(i).get("mkxlh")));
                mMkmc.add(mModulerList.get(i).get("mkmc"));
            }
        }
    }

    /**
     * 判断网络连接状态
     */
    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
        return con.juageConnection();
    }

    /**
     * Shows a toast and returns false when there is no connection; each task listener's
     * onPreExecute uses it to cancel before any request.
     */
    public boolean internetCon() {
        boolean offLoad = true;
        if (!isInternetConnection()) {
            Toast.makeText(HomePageGrideActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
            offLoad = false;
        }
        return offLoad;
    }

    /**
     * Dismisses only when a dialog has been set.
     */
    public void stopProvinceProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a fresh task on every call, so the retry panel and each province reload get their own
     * run.
     */
    private void excute() {
        mModulerAsyctask = new ModulerAsyctask();
        mModulerAsyctask.setListener(modulerInfo);
        mModulerAsyctask.execute();
    }

    private TaskListener modulerInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            switch (result) {
            case OK:
                mLinLoading.setVisibility(View.GONE);
                for (int i = 0; i < mModulerList.size(); i++) {
                    if (mModulerList.get(i).get("qxdj").equals("0")) {
                        mGrideItems.add(portId.getGrideItem(Integer.parseInt(mModulerList.get(i).get("mkxlh")), mModulerList
                                .get(i).get("mkmc")));
                        mHomePageClasses.add(portId.getClassName(Integer.parseInt(mModulerList.get(i).get("mkxlh"))));
                    }
                }
                mLinLoading.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                mAdapt = new HomeGrideViewAdapt(HomePageGrideActivity.this, 0, mGrideItems);
                mGridView.setAdapter(mAdapt);

                mGridView.setOnItemClickListener(HomePageGrideActivity.this);

                mBannerAsyctask = new BannerAsyctask();
                mBannerAsyctask.setListener(bannerInfo);
                mBannerAsyctask.execute();
                break;
            case EXCEPTION:
            case FAILED:
                mLinLoading.setVisibility(View.VISIBLE);
                mImgLoading.setBackgroundResource(R.drawable.imgloading);
                mTxLoading.setText("数据加载失败，请点击图片重新加载。");
                mLinLoading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        excute();
                    }
                });
                // exception is shared by all tasks; a toast appears only when some task has stored
                // one.
                if (exception != null) {
                    exception.makeToast(HomePageGrideActivity.this);
                }
                break;
            }

        }

        @Override
        public void onPreExecute(GenericTask task) {
            // The loading panel is shown only when isVis allows it, and its click handler is
            // removed so a tap during loading cannot start a second request.
            if (!internetCon()) {
                mModulerAsyctask.cancel(false);
            } else {
                if (isVis) {
                    mLinLoading.setVisibility(View.VISIBLE);
                    mImgLoading.setBackgroundResource(R.drawable.loading);
                    mTxLoading.setText("数据加载中......");
                    mLinLoading.setOnClickListener(null);
                }
                super.onPreExecute(task);
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            // A cancelled module load also closes the province progress dialog if one is set.
            stopProvinceProgressDialog();
        }

    };

    /**
     * With ispoint, the built-in pages are dropped first; otherwise the server banners follow
     * them. Each row becomes a page with a placeholder image while BitmapManager loads picurl,
     * using the default banner bitmap. A tap opens the row's url in the web screen with its title.
     */
    private void addWebBanner() {

        if (ispoint) {
            pageViews.clear();

        }

        for (int j = 0; j < mBodyList.size(); j++) {
            ImageView imageView = new ImageView(HomePageGrideActivity.this);

            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.home_page_banner_vio);

            pageViews.add(imageView);

            // 加载图片
            BitmapManager bitmapManager;
            bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.banner));
            bitmapManager.loadBitmap(mBodyList.get(j).get("picurl"), imageView);

            // 给每个图片添加事件
            imageView.setClickable(true);
            // The loop index is copied into a final local so each click handler keeps its own row.
            final int index = j;
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomePageGrideActivity.this, CommonWebActivity.class).putExtra("url",
                            mBodyList.get(index).get("url")).putExtra("title", mBodyList.get(index).get("title")));
                }
            });
        }
    }

    /**
     * Mirrors addWebBanner: with ispoint, the dots, texts and indicator list are reset so their
     * positions start at 0 like the replaced pages; otherwise they are appended after the built-in
     * ones, keeping page, dot and text positions aligned. Each row adds a plain dot and its title
     * as the banner text.
     */
    private void addImgPoint() {

        if (ispoint) {
            mGroup.removeAllViews();
            mBanerTextList = new ArrayList<SpannableString>();
            imageViews = new ArrayList<ImageView>();

        }
        for (int i = 0; i < mBodyList.size(); i++) {
            ImageView imageView = new ImageView(this);
            LayoutParams layoutParams = new LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageViews.add(imageView);
            imageView.setBackgroundResource(R.drawable.page_indicator);
            mGroup.addView(imageView);
            mBanerTextList.add(new SpannableString(mBodyList.get(i).get("title")));
        }
    }

    private TaskListener bannerInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            switch (result) {
            case OK:

                // The body is taken from the banner status only here, after the task has finished.
                mBodyList = (ArrayList<Map<String, String>>) mBannerStatus.getBody();
                addWebBanner();
                addImgPoint();
                // A new adapter makes the pager rebuild its pages from the changed pageViews list.
                mViewPager.setAdapter(new GuidePageAdapter());
                break;
            case FAILED:
                if (exception != null) {
                    exception.makeToast(HomePageGrideActivity.this);
                }
                break;
            }

        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mBannerAsyctask.cancel(false);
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
     * 登录后请求车辆与驾驶人信息
     */
    public void excuteUser() {

        mDriverAsyctask = new DriverAsyctask();
        mDriverAsyctask.setListener(driverInfo);
        mDriverAsyctask.execute();

        mVehicleAsyctask = new VehicleAsyctask();
        mVehicleAsyctask.setListener(vehicleInfo);
        mVehicleAsyctask.execute();

    }

    private TaskListener driverInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            switch (result) {
            case OK:
                ContentResolver contentResolver = getContentResolver();
                DriverPersister driverPersister = new DriverPersister(contentResolver);
                // Stored driver rows are deleted first, so the table holds only the latest record;
                // an empty body leaves it empty and sends no broadcast.
                contentResolver.delete(DriverMessageProvider.DriverMessage.CONTENT_URI, null, null);
                if (!(mDriverStatus.getBody().size() == 0)) {
                    Map bodyMap = (Map) mDriverStatus.getBody().get(0);
                    mDriver = new Driver();
                    // Only the first record is used, and every listed key must be present and
                    // non-null, since toString is called on each.
                    mDriver.setSjhm(bodyMap.get("sjhm").toString());
                    mDriver.setDabh(bodyMap.get("dabh").toString());
                    mDriver.setXm(bodyMap.get("xm").toString());
                    mDriver.setSfzmhm(bodyMap.get("sfzmhm").toString());
                    mDriver.setZt(bodyMap.get("zt").toString());
                    mDriver.setLxdz(bodyMap.get("lxzsxxdz").toString());
                    mDriver.setLjjf(bodyMap.get("ljjf").toString());
                    mDriver.setSyrq(bodyMap.get("syrq").toString());
                    mDriver.setQfrq(bodyMap.get("qfrq").toString());
                    mDriver.setYzbm(bodyMap.get("lxzsyzbm").toString());
                    mDriver.setDzyx(bodyMap.get("dzyx").toString());
                    mDriver.setLxdh(bodyMap.get("lxdh").toString());

                    // The points are broadcast before the row is inserted; the receiver updates
                    // the banner from the extra, not from the table.
                    Intent intent = new Intent();
                    intent.putExtra("ljjf", bodyMap.get("ljjf").toString());
                    intent.setAction("action.refreshPoint");
                    LocalBroadcastManager.getInstance(HomePageGrideActivity.this).sendBroadcast(intent);
                    driverPersister.insert(mDriver);
                }

                break;

            case FAILED: // 失败
                if (exception != null) {
                    exception.makeToast(HomePageGrideActivity.this);
                }
                break;
            }

        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mDriverAsyctask.cancel(false);
            } else {
                super.onPreExecute(task);
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
        }

    };

    private TaskListener vehicleInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get vehicle information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
            case OK:
                // Stored vehicle rows are replaced: the table is cleared, then each record is
                // copied into the same Vehicle object and inserted as its own row.
                List<Map<String, String>> bodyMap = mVehicleStatus.getBody();
                ContentResolver contentResolver = getContentResolver();
                contentResolver.delete(VehicleMessageProvider.VehicleMessage.CONTENT_URI, null, null);

                mVehicle = new Vehicle();
                for (Map map : bodyMap) {
                    mVehicle.setSjhm(map.get("sjhm").toString());
                    mVehicle.setHphm(map.get("hphm").toString());
                    mVehicle.setHpzl(map.get("hpzl").toString());
                    mVehicle.setClsbdh(map.get("clsbdh").toString());
                    mVehicle.setZt(map.get("zt").toString());
                    mVehicle.setBxzzrq(map.get("bxzzrq").toString());
                    mVehicle.setYxqz(map.get("yxqz").toString());
                    mVehicle.setLxdz(map.get("zsxxdz").toString());
                    mVehicle.setYzbm(map.get("yzbm1").toString());
                    mVehicle.setDzyx(map.get("dzyx").toString());
                    mVehicle.setLxdh(map.get("lxdh").toString());

                    VehiclePersister vehiclePersister = new VehiclePersister(contentResolver);
                    vehiclePersister.insert(mVehicle);
                }

                // The broadcast carries the yxqz of the last record in the body, matching what
                // getCarefulDate reads from the last stored row.
                Intent intent = new Intent();
                intent.putExtra("njrq", mVehicle.getYxqz());
                intent.setAction("action.refreshCarefulDate");
                LocalBroadcastManager.getInstance(HomePageGrideActivity.this).sendBroadcast(intent);
                break;
            case FAILED:
                if (exception != null) {
                    exception.makeToast(HomePageGrideActivity.this);
                }
                break;
            }

        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mVehicleAsyctask.cancel(false);
            } else {
                super.onPreExecute(task);
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
        }

    };

    private TaskListener provinceInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get province information";
        }

        // Unlike the module load, the province load always shows the loading panel.
        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mProvinceAsyctask.cancel(false);
            } else {
                mLinLoading.setVisibility(View.VISIBLE);
                mImgLoading.setBackgroundResource(R.drawable.loading);
                mTxLoading.setText("数据加载中......");
                mLinLoading.setOnClickListener(null);
                super.onPreExecute(task);
            }

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            switch (result) {
            case OK:

                // Fills the name, short-name and settings lists in one order, so a dialog position
                // also indexes proInfoList.
                for (int i = 0; i < mVisitorList.size(); i++) {
                    Map<String, String> proMap = new HashMap<String, String>();
                    dwmcList.add(mVisitorList.get(i).get("dwmc"));
                    dwjcList.add(mVisitorList.get(i).get("dwjc"));
                    proMap.put("dwmc", mVisitorList.get(i).get("dwmc"));
                    proMap.put("dwjc", mVisitorList.get(i).get("dwjc"));
                    proMap.put("xlh", mVisitorList.get(i).get("xlh"));
                    proMap.put("xhxlh", mVisitorList.get(i).get("xhxlh"));
                    proMap.put("url", mVisitorList.get(i).get("url"));
                    proMap.put("xh", mVisitorList.get(i).get("xh"));
                    proMap.put("agreement_url", mVisitorList.get(i).get("agreement_url"));
                    proMap.put("help_url", mVisitorList.get(i).get("help_url"));
                    proMap.put("recommend_url_android", mVisitorList.get(i).get("recommend_url_android"));
                    proMap.put("privacy_url", mVisitorList.get(i).get("privacy_url"));
                    proMap.put("fzjg", mVisitorList.get(i).get("fzjg"));
                    proInfoList.add(proMap);
                }

                mProvinceChooseDialog = new ProvinceChooseDialog(HomePageGrideActivity.this);
                //设置dialog 的CancelListener，在dialog被用户取消掉后做相应的初始化工作
                mProvinceChooseDialog.setOnCancelListener(provinceDialogCancelListener);
                mDsListview = (ListView) mProvinceChooseDialog.findViewById(R.id.dialog_province_choose_listview);
                mDsListview.setAdapter(new ArrayAdapter<String>(HomePageGrideActivity.this, R.layout.simple_list_item1, dwmcList));
                mDsListview.setOnItemClickListener(provinceOnItemClick);
                // The top bar opens the province dialog only after a successful load.
                mTopLin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProvinceChooseDialog.show();
                    }
                });
                SharedPreferences sharePre = getSharedPreferences("com.priterex.province", Context.MODE_PRIVATE);
                // The stored choice is kept as position + 1, with 1 as the default: 1 gives index
                // 0 and 3 gives index 2; a stored 0 also maps to index 0.
                int dwjc = sharePre.getInt("dwjc", 1);
                if (dwjc != 0) {
                    dwjc = dwjc - 1;
                }
                Configuration.setJkxlh(proInfoList.get(dwjc).get("xlh"), proInfoList.get(dwjc).get("xhxlh"), proInfoList
                        .get(dwjc).get("url").split("//")[1]);
                WebAddr.ABOUT = proInfoList.get(dwjc).get("help_url");// 帮助
                WebAddr.PRIVACY = proInfoList.get(dwjc).get("privacy_url");// 隐私政策
                WebAddr.SECRET = proInfoList.get(dwjc).get("agreement_url");// 协议
                WebAddr.OPTIONAPP = proInfoList.get(dwjc).get("recommend_url_android");// 应用推荐

                mGrideItems.clear();
                mHomePageClasses.clear();
                mGridView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // The first province load leaves isVis false, so the module load does not redraw
                // the panel; later loads set it back to true.
                if (!isfirst) {
                    isVis = true;
                }
                isfirst = false;
                mTextFzjg.setText(proInfoList.get(dwjc).get("dwjc"));
                Editor edit = sharePre.edit();
                edit.putString("fzjg", proInfoList.get(dwjc).get("fzjg"));
                edit.putString("dwjcc", proInfoList.get(dwjc).get("dwjc"));
                edit.commit();

                // Module loading starts only after the province endpoint has been configured.
                excute();

                break;
            case EXCEPTION:
            case FAILED:
                mLinLoading.setVisibility(View.VISIBLE);
                mImgLoading.setBackgroundResource(R.drawable.imgloading);
                mTxLoading.setText("数据加载失败，请点击图片重新加载。");
                // The province bar stops opening the dialog while the retry panel is shown.
                mTopLin.setOnClickListener(null);
                mLinLoading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProvinceAsyctask = new ProvinceAsyctask();
                        mProvinceAsyctask.setListener(provinceInfo);
                        mProvinceAsyctask.execute();
                    }
                });
                if (exception != null) {
                    exception.makeToast(HomePageGrideActivity.this);
                } else {
                    // Without a stored exception, the server's own status message is shown.
                    Toast.makeText(HomePageGrideActivity.this, mProvinceStatus.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }

        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            // The null check repeats the one inside stopProvinceProgressDialog.
            if (dialog != null) {
                stopProvinceProgressDialog();
            }
        }

    };

    private OnCancelListener provinceDialogCancelListener=new OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog also hides the indicator image next to the province name.
            dialog.dismiss();
            mImgJian.setVisibility(View.GONE);
        }
    };
    /**
     * Listview 被点击时的监听
     */
    private OnItemClickListener provinceOnItemClick = new OnItemClickListener() {

        // Switches the endpoint to the chosen province, stores it and reloads the modules. The
        // stored keys ("fzjg", "dwjcc", "dwjc") are the ones onCreate and the saved-choice path read.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Configuration.setJkxlh(proInfoList.get(position).get("xlh"), proInfoList.get(position).get("xhxlh"), proInfoList
                    .get(position).get("url").split("//")[1]);
            WebAddr.ABOUT = proInfoList.get(position).get("help_url");// 帮助
            WebAddr.PRIVACY = proInfoList.get(position).get("privacy_url");// 隐私政策
            WebAddr.SECRET = proInfoList.get(position).get("agreement_url");// 协议
            WebAddr.OPTIONAPP = proInfoList.get(position).get("recommend_url_android");// 应用推荐

            SharedPreferences sharePre = getSharedPreferences("com.priterex.province", Context.MODE_PRIVATE);
            Editor edit = sharePre.edit();
            edit.putString("fzjg", proInfoList.get(position).get("fzjg"));
            edit.putString("dwjcc", proInfoList.get(position).get("dwjc"));
            // Saved as position + 1, which the province load turns back into an index by
            // subtracting one: position 0 is stored as 1.
            edit.putInt("dwjc", position + 1);
            edit.commit();

            mGrideItems.clear();
            mHomePageClasses.clear();
            mGridView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            // Same isVis rule as the load path, so a user's choice after the first load shows the
            // loading panel again.
            if (!isfirst) {
                isVis = true;
            }
            isfirst = false;
            mTextFzjg.setText(proInfoList.get(position).get("dwjc"));
            mProvinceChooseDialog.dismiss();
            mImgJian.setVisibility(View.GONE);

            mLinLoading.setVisibility(View.VISIBLE);

            excute();
        }
    };

    /**
     * Scans every installed package and compares names case-insensitively.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    private class VehicleAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("HomePageGrideActivity", "_doInBackground");
            try {
                SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
                // The token and the stored ID type and number are sent, with empty strings when
                // nothing is stored.
                mVehicleStatus = mVehicleManager.getVehiclesMessage(Preferences.getToken(HomePageGrideActivity.this),
                        sharePreferences.getString("sfzmmc", ""), sharePreferences.getString("sfzmhm", ""));
            } catch (AppException e) {
                // The exception is kept in the shared field for the listener's toast, and the
                // status field is left unset.
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mVehicleStatus.getCode();
            mBodyList = (ArrayList<Map<String, String>>) mVehicleStatus.getBody();

            // Code 1 means success and 8888 maps to EXCEPTION; any other code is FAILED.
            if (code == 1) {
                return TaskResult.OK;
            } else if (code == 8888) {
                return TaskResult.EXCEPTION;
            }

            return TaskResult.FAILED;
        }

    }

    private class DriverAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("HomePageGrideActivity", "_doInBackground");
            try {
                SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
                // Sent with the same credentials as the vehicle request.
                mDriverStatus = mVehicleManager.getDriverMessage(Preferences.getToken(HomePageGrideActivity.this),
                        sharePreferences.getString("sfzmmc", ""), sharePreferences.getString("sfzmhm", ""));
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mDriverStatus.getCode();
            mBodyList = (ArrayList<Map<String, String>>) mDriverStatus.getBody();

            // Only code 1 counts as success here; every other code is FAILED.
            if (code == 1) {
                return TaskResult.OK;
            }
            return TaskResult.FAILED;
        }

    }

    private class ModulerAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("HomePageGrideActivity", "_doInBackground");
            try {
                // A new VehicleManager replaces the shared one on each module load; the banner and
                // province tasks then use this instance.
                mVehicleManager = new VehicleManager();
                mModulerStatus = mVehicleManager.getModuler();
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mModulerStatus.getCode();
            String url = Configuration.getClientURL();
            String xlh = Configuration.getXLH();
            mModulerList = (ArrayList<Map<String, String>>) mModulerStatus.getBody();

            // Code 1 means success and 88888 maps to EXCEPTION; the listener handles EXCEPTION and
            // FAILED the same way.
            if (code == 1) {
                return TaskResult.OK;
            } else if (code == 88888) {
                return TaskResult.EXCEPTION;
            }

            return TaskResult.FAILED;
        }

    }

    private class BannerAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("HomePageGrideActivity", "_doInBackground");
            try {
                // Only the status is stored here; bannerInfo reads its body after the task
                // finishes.
                mBannerStatus = mVehicleManager.getBannerData();
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mBannerStatus.getCode();
            if (code == 1) {
                return TaskResult.OK;
            } else if (code == 88888) {
                return TaskResult.EXCEPTION;
            }

            return TaskResult.FAILED;
        }

    }

    private class ProvinceAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("HomePageGrideActivity", "_doInBackground");
            try {
                // Province rows are copied into mVisitorList before the code is checked, so the
                // listener finds them there on success.
                mProvinceStatus = mVehicleManager.getProvince();
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mProvinceStatus.getCode();
            mVisitorList = (ArrayList<Map<String, String>>) mProvinceStatus.getBody();

            if (code == 1) {
                return TaskResult.OK;
            } else if (code == 8888) {
                return TaskResult.EXCEPTION;
            }

            return TaskResult.FAILED;
        }

    }

}

/*
 * Lets the user pick one of the vehicles stored in the local content provider, confirm or edit the
 * postal code, mailing address and mobile number, choose a reason, take the photos the server asks
 * for, and submit a request. On start, init fills the vehicle spinner from the provider, then
 * CarPictureAsyctask fetches the list of required photos and, if the list is not empty, puts a
 * PicFragment built from it into the layout. On submit, onClick checks the photos and the fields,
 * builds mVehicle and asks for confirmation. If photos are needed, UploadPhotoAsyctask runs first
 * and its success starts ReissueDocumentAsyctask; otherwise that task runs on its own. The tasks
 * share the fields mStatus, exception and dialog, so each listener reads whatever its own task
 * last wrote there.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.PicFragment;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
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
import com.priterex.android.textwatchers.MobileNumberTextWatcher;
import com.priterex.android.textwatchers.PostCodeTextWatcher;
import com.priterex.android.util.MsgChangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The activity is its own listener for the submit button and for the vehicle spinner, so onClick
 * and onItemSelected below handle those two views.
 */
public class ReissueDocumentActivity extends LockBaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Tag used by the log calls at the start of each background task.
     */
    public final String TAG = "ReissueDocumentActivity";

    @InjectView(R.id.btn_back)
    private ImageButton mBtnBack;

    @InjectView(R.id.txt_title)
    private TextView mTxtTitle;

    @InjectView(R.id.sp_carMsg)
    private Spinner mSpnCarMsg;

    @InjectView(R.id.edit_postalCode)
    private EditText mEditPostalCode;

    @InjectView(R.id.edit_postalAddr)
    private EditText mEditPostalAddr;

    @InjectView(R.id.edit_mobileNum)
    private EditText mEditMobileNum;

    @InjectView(R.id.edit_remark)
    private EditText mEditRemark;

    @InjectView(R.id.sp_reason)
    private Spinner mSpnReason;

    @InjectView(R.id.btn_search)
    private Button mBtnSearch;

    /**
     * One field is reused for every reminder dialog, and mRemindClickListener dismisses whichever
     * instance is stored here at the time of the click.
     */
    private RemindAlertDialog mRenmindAlertDialog;

    private LoginIdentity mLoginIdentity;

    private VehicleManager mVehicleManager;

    /**
     * Written on a background thread by both CarPictureAsyctask and ReissueDocumentAsyctask and
     * read by their listeners in onPostExecute, so it holds the response of whichever of the two
     * tasks finished last.
     */
    private Status mStatus;

    /**
     * Holds only the photo upload response; proxyUploadPhoto reads its message on FAILED and
     * LOAD_TIME_OUT.
     */
    private Status mUploadPhotoStatus;

    /**
     * One progress dialog is shared by all three tasks; each start method overwrites the reference
     * and stopProgressDialog dismisses the current one.
     */
    private ProgressDialog dialog;

    private View.OnClickListener mRemindClickListener;

    private ReissueDocumentAsyctask mReissueDocumentAsyctask;

    private CarPictureAsyctask mCarPictureAsyctask;

    private UploadPhotoAsyctask mUploadPhotoAsyctask;

    /**
     * Filled by getVehicles in provider row order; index i matches item i of the vehicle spinner
     * and of mCarMsgList.
     */
    public Vehicle[] mVehicles; // 车辆档案

    /**
     * After getVehicles it holds the last row read; onClick replaces it with a new Vehicle built
     * from the form, which ReissueDocumentAsyctask sends.
     */
    public Vehicle mVehicle; // 单个车辆档案

    public final String sqsx = "B"; // 补办补领

    /**
     * Spinner labels, built by addList in the same order as mVehicles.
     */
    private List<String> mCarMsgList = null;

    /**
     * Set from the selected vehicle by setInitValues and copied into mVehicle on submit, together
     * with mHpzl.
     */
    private String mHphm;

    private String mHpzl;

    // 补补领原因
    private String mSqyy;

    /**
     * Sent to getCarManagePic and handed to PicFragment under the key "ywlx".
     */
    private String ywlx = "VEH_XSZ";

    /**
     * Filled from the "zpmc" values of the photo list response. Its size is the photo count passed
     * to isPicToken, cleanPic and picBase64, and it decides whether the upload runs before the
     * request; 10 is only the initial capacity, not a limit.
     */
    private ArrayList<String> zpmcList = new ArrayList<String>(10);

    /**
     * Filled in step with zpmcList from the "ywlx" value of each response entry.
     */
    private ArrayList<String> ywlxList = new ArrayList<String>(10);

    /**
     * Body of the photo list response; each entry is a map read by key.
     */
    private List<Map<String, String>> mBodyList;

    /**
     * Parsed from "img_width" of the first response entry and passed to the fragment as
     * "imgwidth".
     */
    private int imgWidth;

    /**
     * Taken from "tbl_name" of the first response entry and passed to the upload; it stays empty
     * when the photo list is empty.
     */
    private String tblName = "";

    /**
     * Placeholder fragment until the photo list arrives; carPicInfo then replaces it with a new
     * PicFragment that carries the arguments.
     */
    private PicFragment pic = new PicFragment();

    /**
     * Set by any background task that catches an AppException. onClick resets it, and the request
     * and photo-list listeners reset it after handling FAILED, so an old error is not shown for a
     * later task.
     */
    private AppException exception = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVehicleManager = new VehicleManager();
        // The fields marked @InjectView are first used after this call, once the layout that holds
        // them has been set.
        setContentView(R.layout.activity_reissue_document);
        mTxtTitle.setText("补换领行驶证");
        // 此语句为设置软键盘默认情况下不自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // init runs before the photo task starts, so the spinner and fields are filled while the
        // progress dialog is up.
        init();
        // 得到指定场景的图片
        mCarPictureAsyctask = new CarPictureAsyctask();
        mCarPictureAsyctask.setListener(carPicInfo);
        mCarPictureAsyctask.execute();
    }

    private void init() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The login identity decides below whether the contact fields can be edited.
        mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
        // 如果是通过手机注册用户，限制部分信息的修改
        if (mLoginIdentity == LoginIdentity.NET_REGISTER) {
            mEditPostalCode.setFocusable(false);
            mEditPostalCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRenmindAlertDialog = new RemindAlertDialog(ReissueDocumentActivity.this,
                            mRemindClickListener);
                    mRenmindAlertDialog.setTitle("不能修改");
                    mRenmindAlertDialog
                            .setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮政编码，若您想修改邮政编码，请绑定畅通卡或到车管所实名认证。");
                    mRenmindAlertDialog.setButtonText("确  定");
                    mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                    mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                }
            });

            mEditMobileNum.setFocusable(false);
            mEditMobileNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRenmindAlertDialog = new RemindAlertDialog(ReissueDocumentActivity.this,
                            mRemindClickListener);
                    mRenmindAlertDialog.setTitle("不能修改");
                    mRenmindAlertDialog
                            .setMessage("亲，您是通过手机在线注册的，办理业务时不可修改手机号码，若您想修改手机号码，请绑定畅通卡或到车管所实名认证。");
                    mRenmindAlertDialog.setButtonText("确  定");
                    mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                    mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                }
            });

            mEditPostalAddr.setFocusable(false);
            mEditPostalAddr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mRenmindAlertDialog = new RemindAlertDialog(ReissueDocumentActivity.this,
                            mRemindClickListener);
                    mRenmindAlertDialog.setTitle("不能修改");
                    mRenmindAlertDialog
                            .setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮寄地址，若您想修改邮寄地址，请绑定畅通卡或到车管所实名认证。");
                    mRenmindAlertDialog.setButtonText("确  定");
                    mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                    mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                }

            });
        }

        // It is assigned after the field click listeners are created, which works because those
        // listeners read the field when clicked, not when built.
        mRemindClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRenmindAlertDialog.dismiss();
            }
        };

        mBtnSearch.setOnClickListener(this);

        // With no stored vehicles, a notice is shown and the spinner gets no adapter, so mVehicles
        // stays unset.
        if (!getVehicles().booleanValue()) {
            noVehicleMessage(this, 1);
        } else {
            addList();
            createAdapter();
            mHphm = mVehicles[0].getHphm();
            mHpzl = mVehicles[0].getHpzl();
        }
    }

    /**
     * 给车辆列表赋值
     */
    public void addList() {
        // Each label is the vehicle type text that MsgChangeUtil derives from hpzl, a full-width
        // colon, then hphm; item i describes mVehicles[i].
        mCarMsgList = new ArrayList<String>();
        for (int i = 0; i < mVehicles.length; i++) {
            mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl()) + "：" +
                    mVehicles[i].getHphm());
        }
    }

    /**
     * 
     * @Title: getVehicles
     * @Description: 读取Provider里的车辆档案
     * @return Boolean 返回类型
     */
    public Boolean getVehicles() {
        // Queries every vehicle row with no selection and no sort order, so the array follows the
        // provider's default order.
        ContentResolver contentResolver = getContentResolver();
        VehiclePersister vp = new VehiclePersister(contentResolver);
        Cursor cursor = contentResolver.query(vp.getContentUri(),
                VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
        // With zero rows it returns false and leaves mVehicles as it was; the cursor is closed on
        // both paths.
        if (cursor.getCount() != 0) {
            mVehicles = new Vehicle[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row is read by absolute position, so rows are copied in cursor order into
                // the same index of the array.
                cursor.moveToPosition(i);
                mVehicle = vp.read(cursor);
                mVehicles[i] = mVehicle;
            }
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 
     * @Title: getDriverMsgSfz
     * @Description: 获得Provider里驾驶员的身份证明号码
     * @return String 返回类型
     */
    public String getDriverMsgSfz() {
        // Reads the driver rows and uses only the last one; the result becomes the start of the id
        // string sent with the photo upload.
        ContentResolver contentResolver = getContentResolver();
        DriverPersister dp = new DriverPersister(contentResolver);
        Cursor cursor = contentResolver.query(dp.getContentUri(),
                DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
        // With no driver row, the login uid is used in place of the id number.
        if (!cursor.moveToLast()) // 没有驾驶证信息：登录用户本人
            return ((VehicleManageApplication) getApplication()).getLoginUid();
        return dp.read(cursor).getSfzmhm();
    }

    /**
     * 
     * @Title: createAdapter
     * @Description: 创建适配器
     * @return void 返回类型
     */
    public void createAdapter() {
        // The adapter shows mCarMsgList, so spinner position i maps to mVehicles[i] in
        // setInitValues.
        ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mCarMsgList);
        carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCarMsg.setAdapter(carMsgAdp);
        mSpnCarMsg.setSelection(0);
        // The fields are filled for the first vehicle before the selection listener is attached.
        setInitValues(0);
        mSpnCarMsg.setOnItemSelectedListener(this);
        // The text watchers are added after the first fill, so that first setText does not pass
        // through them; later refills from a new spinner choice do.
        setKeyChangeListerner();
        // The reason spinner comes from the reget_reason array; getBlyy turns its position into a
        // code.
        ArrayAdapter<CharSequence> regetAdapter = ArrayAdapter.createFromResource(this,
                R.array.reget_reason, android.R.layout.simple_spinner_item);
        regetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnReason.setAdapter(regetAdapter);
    }

    /**
     * 
     * @Title: setKeyChangeListerner
     * @Description: 设置键盘输入事件监听
     * @return void 返回类型
     */
    public void setKeyChangeListerner() {
        mEditMobileNum.addTextChangedListener(new MobileNumberTextWatcher(mEditMobileNum, this));
        mEditPostalCode.addTextChangedListener(new PostCodeTextWatcher(mEditPostalCode, this));
    }

    /**
     * 
     * @Title: setInitValues
     * @Description: 设置默认初始信息
     * @param position 参数
     * @return void 返回类型
     */
    public void setInitValues(int position) {
        // position must be a valid index into mVehicles; it is always a spinner position or 0.
        mHphm = mVehicles[position].getHphm();
        mHpzl = mVehicles[position].getHpzl();
        // 邮政编码
        mEditPostalCode.setText(mVehicles[position].getYzbm());
        // 邮寄地址
        mEditPostalAddr.setText(mVehicles[position].getLxdz());
        // 手机号码
        mEditMobileNum.setText(mVehicles[position].getSjhm());
    }

    @Override
    public void onClick(View v) {
        // Clears any error left from an earlier task so a new failure is not reported with an old
        // message.
        exception = null;
        switch (v.getId()) {
            case R.id.btn_search:
                // The photo check comes first; with photos missing, the fields are not checked and
                // nothing is sent.
                if (!pic.isPicToken(zpmcList.size())) {
                    mRenmindAlertDialog = new RemindAlertDialog(this, mRemindClickListener);
                    mRenmindAlertDialog.setTitle("申请失败");
                    mRenmindAlertDialog.setMessage("您还有未拍的照片");
                    mRenmindAlertDialog.setButtonText("确  定");
                    mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                    mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                } else {
                    // Short-circuit order means at most one toast: empty fields are reported
                    // before bad formats.
                    if (allFilled() && formatInput()) {
                        // Only plate, type and the three contact fields are set on the new Vehicle
                        // sent with the request.
                        mVehicle = new Vehicle();
                        mVehicle.setHphm(mHphm);
                        mVehicle.setHpzl(mHpzl);
                        mVehicle.setLxdz(mEditPostalAddr.getText().toString());
                        mVehicle.setSjhm(mEditMobileNum.getText().toString());
                        mVehicle.setYzbm(mEditPostalCode.getText().toString());
                        // 弹出确认对话框
                        AlertDialogHelper alertDialog = new AlertDialogHelper(
                                R.string.base_button_ok, R.string.base_button_cancel) {
                            @Override
                            public void positiveEvent() {
                                // The reason is read when the user confirms, not when the button
                                // is pressed.
                                mSqyy = getBlyy();
                                // For example, with three photo entries the upload runs and its
                                // success starts the request; with none, the request task starts
                                // directly.
                                if (zpmcList.size() > 0) {
                                    mUploadPhotoAsyctask = new UploadPhotoAsyctask();
                                    mUploadPhotoAsyctask.setListener(proxyUploadPhoto);
                                    mUploadPhotoAsyctask.execute();
                                } else {
                                    mReissueDocumentAsyctask = new ReissueDocumentAsyctask();
                                    mReissueDocumentAsyctask.setListener(cardReissueInfo);
                                    mReissueDocumentAsyctask.execute();
                                }

                            }
                        };
                        alertDialog.createDialog(ReissueDocumentActivity.this).show();
                    }
                }
                break;
        }
    }

    /**
     * 
     * @Title: getBlyy
     * @Description: 获取补换领的缘由
     * @return String 返回类型
     */
    public String getBlyy() {
        // Position 0 gives "A", 1 gives "B", and any other position gives "C".
        if (mSpnReason.getSelectedItemPosition() == 0) {
            return "A";
        } else {
            if (mSpnReason.getSelectedItemPosition() == 1) {
                return "B";
            } else {
                return "C";
            }
        }
    }

    /**
     * 
     * @Title: isInternetConnection
     * @Description: 判断网络状态
     * @return boolean 返回类型
     */
    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
        return con.juageConnection();
    }

    /**
     * 
     * @Title: internetCon
     * @Description: 网络连接提示
     * @return boolean 返回类型
     */
    public boolean internetCon() {
        // Returns false and shows a toast when there is no connection; each listener then cancels
        // its task from onPreExecute.
        boolean isContinue = true;
        // 先判断内网连接
        if (!isInternetConnection()) {
            Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
            isContinue = false;
        }
        return isContinue;
    }

    /**
     * 
     * @Description: 启动进度条
     * @return void 返回类型
     */
    public void startProgressDialog() {
        // The dialog is indeterminate and cannot be cancelled by the user, so only a task listener
        // can close it.
        dialog = ProgressDialog.show(this, "正在提交申请", "请稍等....", true, false);
    }

    public void startGetProgressDialog() {
        dialog = ProgressDialog.show(this, "正在获取信息", "请稍等....", true, false);
    }

    /**
     * 
     * @Description: 停止进度条
     * @return void 返回类型
     */
    public void stopProgressDialog() {
        // Needs a dialog started earlier; the onCancelled handlers check for null before calling
        // it.
        dialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Switching vehicles refills the fields and the plate values from the chosen record.
        setInitValues(position);
        // Photos already taken are cleared only when the fragment is attached and has entries, so
        // photos do not carry over to another vehicle.
        if (zpmcList.size() > 0 && pic.isAdded()) {
            pic.cleanPic(zpmcList.size());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 
     * @Title: allFilled
     * @Description: 判读输入框是否为空
     * @return boolean 返回类型
     */
    public boolean allFilled() {
        // Checks mobile number, postal code, then address, and shows a toast for the first empty
        // one; only length is tested, so spaces count as filled.
        boolean isContinue = false;

        if (mEditMobileNum.getText().length() == 0) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else {
            if (mEditPostalCode.getText().length() == 0) {
                Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_LONG).show();
            } else {
                if (mEditPostalAddr.getText().length() == 0) {
                    Toast.makeText(this, "请输入邮寄地址", Toast.LENGTH_LONG).show();
                } else {
                    isContinue = true;
                }
            }
        }
        return isContinue;
    }

    /**
     * 
     * @Title: formatInput
     * @Description: 判断输入格式是否合法
     * @return boolean 返回类型
     */
    public boolean formatInput() {
        // Postal code format is checked before the mobile number; the first failure shows a toast
        // and returns false.
        boolean isContinue = false;
        if (!PostCodeTextWatcher.isPostCode(mEditPostalCode.getText().toString())) {
            Toast.makeText(this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();
        } else {
            if (!MobileNumberTextWatcher.isMobileNO(mEditMobileNum.getText().toString())) {
                Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();
            } else {
                isContinue = true;
            }
        }
        return isContinue;
    }

    /**
     * Listener for the request task, which runs either after a successful upload or on its own.
     */
    private TaskListener cardReissueInfo = new TaskAdapter() {
        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mReissueDocumentAsyctask.cancel(true);
            } else {
                // A progress dialog is started only when there are no photos, because on the
                // upload path the dialog started by proxyUploadPhoto is still showing and is
                // closed here.
                if (zpmcList.size() == 0) {
                    startProgressDialog();
                }
                super.onPreExecute(task);
            }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
                case OK:
                    // On success, the "html" value of the first body entry is passed to
                    // PayActivity under the extra "html".
                    stopProgressDialog();
                    startActivity(new Intent(ReissueDocumentActivity.this, PayActivity.class).putExtra(
                            "html", mStatus.getBody().get(0).get("html")));
                    break;
                case FAILED:
                    stopProgressDialog();
                    // An exception from the task is shown as a toast; otherwise the server message
                    // from mStatus is shown in a reminder.
                    if (exception != null) {
                        exception.makeToast(ReissueDocumentActivity.this);
                    } else {
                        mRenmindAlertDialog = new RemindAlertDialog(ReissueDocumentActivity.this,
                                mRemindClickListener);
                        mRenmindAlertDialog.setTitle("申请失败");
                        mRenmindAlertDialog.setMessage(mStatus.getMessage());
                        mRenmindAlertDialog.setButtonText("确  定");
                        mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                        mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                    }
                    exception = null;
                    break;
                // Status code -99 from the task maps to this case.
                case LOAD_TIME_OUT:
                    stopProgressDialog();
                    remindOverTime(ReissueDocumentActivity.this, mStatus.getMessage());
                    break;
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            // Closes the progress dialog if one was ever started, such as when onPreExecute
            // cancels the task.
            super.onCancelled(task);
            if (dialog != null) {
                stopProgressDialog();
            }
        }

    };

    /**
     * Listener for the photo list fetch started in onCreate; its success decides how many photos
     * are required.
     */
    private TaskListener carPicInfo = new TaskAdapter() {
        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mCarPictureAsyctask.cancel(true);
            } else {
                // The progress dialog is shown only after the network check passes.
                startGetProgressDialog();
                super.onPreExecute(task);
            }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
                case OK:
                    stopProgressDialog();
                    mBodyList = mStatus.getBody();
                    // Appends one entry to each list per body entry, keeping zpmcList and ywlxList
                    // index-aligned.
                    for (int i = 0; i < mBodyList.size(); i++) {
                        zpmcList.add(mBodyList.get(i).get("zpmc"));
                        ywlxList.add(mBodyList.get(i).get("ywlx"));
                    }
                    // An empty body adds no fragment and leaves zpmcList empty, so submit later
                    // skips the upload and sends the request directly.
                    if (mBodyList.size() > 0) {
                        tblName = mBodyList.get(0).get("tbl_name");
                        imgWidth = Integer.parseInt(mBodyList.get(0).get("img_width"));
                        // A new fragment gets the lists and width as arguments and replaces
                        // whatever is in the showRemarks container.
                        pic = new PicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ywlx", ywlx);
                        bundle.putStringArrayList("zpmclist", zpmcList);
                        bundle.putStringArrayList("ywlxlist", ywlxList);
                        bundle.putInt("imgwidth", imgWidth);
                        pic.setArguments(bundle);
                        // 在Fragment中，我们要通过FragmentManager提交修改
                        // 获得 FragmentManager 和 Fragment 事务
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.showRemarks, pic);
                        // 提交修改
                        ft.commit();
                    }
                    break;
                case FAILED:
                    stopProgressDialog();
                    // With no exception, a failure only closes the dialog and shows nothing else.
                    if (exception != null) {
                        exception.makeToast(ReissueDocumentActivity.this);
                    }
                    exception = null;
                    break;
                case LOAD_TIME_OUT:
                    stopProgressDialog();
                    remindOverTime(ReissueDocumentActivity.this, mStatus.getMessage());
                    break;
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if (dialog != null) {
                stopProgressDialog();
            }
        }

    };

    /**
     * Listener for the photo upload; its success starts the request task.
     */
    private TaskListener proxyUploadPhoto = new TaskAdapter() {
        @Override
        public String getName() {
            return "upload photo";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mUploadPhotoAsyctask.cancel(true);
            } else {
                // This dialog stays open after OK and is closed by the request task's listener
                // when the request finishes.
                startProgressDialog();
                super.onPreExecute(task);
            }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
                case OK:
                    // 照片上传成功后提交补换领申请
                    mReissueDocumentAsyctask = new ReissueDocumentAsyctask();
                    mReissueDocumentAsyctask.setListener(cardReissueInfo);
                    mReissueDocumentAsyctask.execute();
                    break;
                case FAILED:
                    stopProgressDialog();
                    // exception is not reset on this path; the next click on submit resets it.
                    if (exception != null) {
                        exception.makeToast(ReissueDocumentActivity.this);
                    } else {
                        mRenmindAlertDialog = new RemindAlertDialog(ReissueDocumentActivity.this,
                                mRemindClickListener);
                        mRenmindAlertDialog.setTitle("申请失败");
                        mRenmindAlertDialog.setMessage(mUploadPhotoStatus.getMessage());
                        mRenmindAlertDialog.setButtonText("确  定");
                        mRenmindAlertDialog.setCartoonImg(R.drawable.share_cartoon_1);
                        mRenmindAlertDialog.setRemindImg(R.drawable.remind_minus);
                    }
                    break;
                case LOAD_TIME_OUT:
                    stopProgressDialog();
                    remindOverTime(ReissueDocumentActivity.this, mUploadPhotoStatus.getMessage());
                    break;
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if (dialog != null) {
                stopProgressDialog();
            }
        }

    };

    /**
     * Uploads the photo data for every required photo and stores the response in
     * mUploadPhotoStatus.
     */
    private class UploadPhotoAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d(TAG, "_doInBackground");
            try {
                // Sends the fragment's base64 data for zpmcList.size() photos, the table name from
                // the photo list, and the driver id from getDriverMsgSfz with sqsx appended.
                mUploadPhotoStatus = mVehicleManager.registerUploadPhoto(pic.picBase64(zpmcList
                        .size()), tblName, new StringBuilder(String.valueOf(getDriverMsgSfz()))
                        .append(sqsx).toString());
            } catch (AppException e) {
                e.printStackTrace();
                exception = e;
                return TaskResult.FAILED;
            }
            // Code 1 means OK, -99 means timeout, and any other code means FAILED.
            int code = mUploadPhotoStatus.getCode();
            TaskResult retTaskRet;
            if (code == 1) {
                retTaskRet = TaskResult.OK;
            } else {
                if (mUploadPhotoStatus.getCode() == -99) {
                    retTaskRet = TaskResult.LOAD_TIME_OUT;
                } else {
                    retTaskRet = TaskResult.FAILED;
                }
            }
            return retTaskRet;
        }
    }

    /**
     * Sends the request and stores the response in mStatus, which cardReissueInfo reads.
     */
    private class ReissueDocumentAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d(TAG, "_doInBackground");
            try {
                // Passes the saved token, login uid, host IP, the remark text, sqsx, the Vehicle
                // built in onClick and the reason code from getBlyy.
                mStatus = mVehicleManager
                        .replaceVehicleLicense(Preferences
                                .getToken(ReissueDocumentActivity.this), ((VehicleManageApplication) getApplication())
                        .getLoginUid(), HttpUtil.getHostIp(), mEditRemark.getText().toString(),
                                sqsx, mVehicle, mSqyy);

            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            // Same mapping as the upload: 1 is OK, -99 is a timeout, anything else FAILED.
            int code = mStatus.getCode();
            TaskResult retTaskRet;
            if (code == 1) {
                retTaskRet = TaskResult.OK;
            } else {
                if (mStatus.getCode() == -99) {
                    retTaskRet = TaskResult.LOAD_TIME_OUT;
                } else {
                    retTaskRet = TaskResult.FAILED;
                }
            }
            return retTaskRet;
        }
    }

    /**
     * Fetches the photo list for ywlx into mStatus; carPicInfo reads its body.
     */
    private class CarPictureAsyctask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d(TAG, "_doInBackground");
            try {
                mStatus = mVehicleManager.getCarManagePic(ywlx);
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            // Code 1 gives OK, -99 gives LOAD_TIME_OUT, and every other code gives FAILED.
            int code = mStatus.getCode();
            TaskResult retTaskRet;
            if (code == 1) {
                retTaskRet = TaskResult.OK;
            } else {
                if (code == -99) {
                    retTaskRet = TaskResult.LOAD_TIME_OUT;
                } else {
                    retTaskRet = TaskResult.FAILED;
                }
            }
            return retTaskRet;
        }
    }
}

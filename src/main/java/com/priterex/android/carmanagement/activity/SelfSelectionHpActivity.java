/*
 * Runs the first step of choosing a plate number yourself. onCreate reads `type` and a serialized
 * SelfSelection from the Intent, shows its fzjg, then chains two background tasks. The first
 * fetches hdid and hpzl for that fzjg. Its success starts the second, which fetches the min/max
 * range shown in mQjxh. One progress dialog spans both tasks. The search button pads the typed
 * number with "*" to five characters and opens SelfSelectionHpChooseActivity: directly when type
 * is 1, otherwise after a picture-code check in CheckAlertDialog. Task threads write shared fields
 * (statuses, mBodyList, exception) that the listeners read in onPostExecute.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.CheckAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 自主选号第一步
 */
public class SelfSelectionHpActivity extends LockBaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.btn_back)
    private ImageButton mBtnBack;

    @InjectView(R.id.title_text)
    private TextView mTitle;

    @InjectView(R.id.btn_right)
    private Button mBtnSearch;

    @InjectView(R.id.tx_HpZl_fzg)
    private TextView mTxHpFzjg;

    @InjectView(R.id.edt_zzxh)
    private EditText mEdtZzxh;

    @InjectView(R.id.btn_home)
    private ImageButton mBtnHome;

    @InjectView(R.id.qjxh)
    private TextView mQjxh;

    @InjectView(R.id.btn_x)
    private Button mBtnX;

    @InjectView(R.id.tx_tx)
    private TextView mTxTx;

    /**
     * Stays null until startProgressDialog runs; the cancel handlers check for null before
     * dismissing.
     */
    private ProgressDialog dialog;
    /**
     * Built anew on each search press when type is not 1; the yes/no/image listeners dereference
     * it, so they run only after that dialog exists.
     */
    private CheckAlertDialog mCheckAlertDialog;

    /**
     * Caret positions captured by HphmTextWatcher before it rewrites the text.
     */
    private int editStart;
    private int editEnd;

    /**
     * Read once in onCreate; the home button compares it with NO_REGISTER.
     */
    private VehicleManageApplication.LoginIdentity mLoginIdentity;
    // create selfselection instance
    private SelfSelection mSelfSelection = new SelfSelection();

    /**
     * Each Status field holds the reply of one task, written on the task thread and read by its
     * listener afterwards.
     */
    private VehicleManager mVehicleManager = new VehicleManager();
    private com.priterex.android.core.vehiclemanage.Status mSelfSelectionHpStatus;
    private com.priterex.android.core.vehiclemanage.Status mSelfSelectionXhqjStatus;
    private com.priterex.android.core.vehiclemanage.Status mSelfSelectionSureStatus;
    /**
     * Shared by both lookup tasks: first it holds the rows carrying hdid/hpzl, then the second
     * task overwrites it with rows carrying minhphm/maxhphm. This works because the second task is
     * started only after the first listener has read row 0.
     */
    private ArrayList<Map<String, String>> mBodyList = null;
    private SelfSelectionHpAsycTask mSelfSelectionHpAsycTask;
    private SelfSelectionXhqjAsycTask mSelfSelectionXhqjAsycTask;
    private SelfSelectionSureAsycTask mSelfSelectionSureAsycTask;

    // hpid、hpzl、fzjg、hphm
    private String mHdid = "999";
    /**
     * Starting values; mHdid and mHpzl are replaced when the first task succeeds, and mFzjg is set
     * from fzjg at the same time.
     */
    private String mHpzl = "02";
    private String mFzjg = "浙A";
    private String mHphm = "AX111";
    /**
     * From the "type" extra, default 0; value 1 switches the screen to the query mode that skips
     * the picture code.
     */
    private int type = 0;
    /**
     * Taken from the incoming SelfSelection and sent to getSelfHdid.
     */
    private String fzjg = null;
    /**
     * Set by any task that catches AppException; FAILED handlers show it in preference to the
     * status message.
     */
    private AppException exception = null;

    /**
     * Handed to CheckAlertDialog: confirm, dismiss, and refresh the picture code.
     */
    private View.OnClickListener mClickListenerYes;
    private View.OnClickListener mClickListenerNo;
    private View.OnClickListener mClickListenerImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the injected views are touched below.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_self_selection_hp);
        mLoginIdentity = ((VehicleManageApplication) getApplication())
                .getIdentity();

        // 给抬头名称赋值
        mTitle.setText("自主选号");

        // 隐藏软键盘并调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mBtnBack.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnHome.setOnClickListener(this);
        mBtnX.setOnClickListener(this);

        // AllCaps upper-cases letters as typed and LengthFilter(5) caps input at five characters,
        // so the padding loops later always end at exactly five.
        InputFilter[] arrayOfInputFilter = new InputFilter[2];

        InputFilter.AllCaps allCaps = new InputFilter.AllCaps();

        arrayOfInputFilter[0] = allCaps;

        InputFilter.LengthFilter LengthFilter = new InputFilter.LengthFilter(5);

        arrayOfInputFilter[1] = LengthFilter;

        // 设置EditTet输入过滤器
        mEdtZzxh.setFilters(arrayOfInputFilter);

        // Defaults to 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        // Replaces the instance made at declaration; the next line calls getFzjg on it, so the
        // "person" extra must be present.
        mSelfSelection = (SelfSelection) getIntent().getSerializableExtra("person");
        fzjg = mSelfSelection.getFzjg();
        mTxHpFzjg.setText(fzjg);

        // Query mode: shows the hint text and changes the title.
        if (type == 1) {
            mTxTx.setVisibility(View.VISIBLE);
            mTitle.setText("可选车号查询");
        }

        mClickListenerNo = new View.OnClickListener() {
            public void onClick(View v) {
                mCheckAlertDialog.dismiss();
            }
        };

        // Navigates only when the code typed in the dialog equals the code it generated; it
        // re-reads the edit text rather than reusing anything built in onClick.
        mClickListenerYes = new View.OnClickListener() {
            public void onClick(View v) {
                if (mCheckAlertDialog.getCode().equals(
                        mCheckAlertDialog.edtCode())) {
                    mHphm = mEdtZzxh.getText().toString().toUpperCase();
                    Bundle bundle = new Bundle();

                    bundle.putString("fzjg", mFzjg);
                    bundle.putString("hdid", mHdid);
                    bundle.putSerializable("person", mSelfSelection);
                    bundle.putInt("type", type);
                    // Pads with "*" up to five: "AX1" gives len 2 and becomes "AX1**"; a
                    // five-character entry gives len 0 and is left as is.
                    int len = 5 - mHphm.length();
                    if (mHphm.length()<5) {
						for (int i = 0; i < len; i++) {
							mHphm=mHphm+ "*";
						}
					}
                    bundle.putString("hphm", mHphm);

                    mCheckAlertDialog.dismiss();
                    SelfSelectionHpActivity.this.startActivity(new Intent(
                            SelfSelectionHpActivity.this,
                            SelfSelectionHpChooseActivity.class)
                            .putExtras(bundle));
                } else {
                    Toast.makeText(SelfSelectionHpActivity.this,
                            "您输入的验证码不正确！", Toast.LENGTH_LONG).show();
                }

            }
        };

        // Regenerates the picture code without closing the dialog.
        mClickListenerImg = new View.OnClickListener() {
            public void onClick(View v) {
                mCheckAlertDialog.setCode();
            }
        };

        // Starts the lookup chain; the listener's onPreExecute checks the network and opens the
        // progress dialog.
        mSelfSelectionHpAsycTask = new SelfSelectionHpAsycTask();
        mSelfSelectionHpAsycTask.setListener(selfSelectHpTask);
        mSelfSelectionHpAsycTask.execute();

    }

    @Override
    public void onClick(View arg0) {
        // Dispatches by view id; the back, home, wildcard and search buttons were registered in
        // onCreate.
        switch (arg0.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_home:
            // Unregistered users get Configuration.resertJk before returning home; CLEAR_TOP
            // removes the activities above the home page.
            if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
                Configuration.resertJk();
            }
            startActivity(new Intent(this, HomePageMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;

        case R.id.btn_x:
            
            // Inserts a "*" wildcard at the caret while the text is under five characters: "AX"
            // with the caret at 1 becomes "A*X".
            String hplong = mEdtZzxh.getText().toString();
            int index = mEdtZzxh.getSelectionStart();
            Editable editable = mEdtZzxh.getText();
            if (hplong.length()<5) {
            	editable.insert(index, "*");
			}
            
            break;

        case R.id.btn_right:
            // Query mode goes straight to the choose screen even with empty input: "" upper-cases
            // to "" and is padded to "*****".
            if (type == 1) {
                if (mEdtZzxh.length() == 0) {
                    mHphm = "*****";
                }
                mHphm = mEdtZzxh.getText().toString().toUpperCase();
                Bundle bundle = new Bundle();

                bundle.putString("fzjg", mFzjg);
                bundle.putString("hdid", mHdid);
                bundle.putSerializable("person", mSelfSelection);
                bundle.putInt("type", type);
                int len = 5 - mHphm.length();
                if (mHphm.length()<5) {
					for (int i = 0; i < len; i++) {
						mHphm=mHphm+ "*";
					}
				}
                bundle.putString("hphm", mHphm);
                this.startActivity(new Intent(this,
                        SelfSelectionHpChooseActivity.class).putExtras(bundle));
            } else {
                // Other modes need at least one character, then show the picture-code dialog;
                // navigation happens in mClickListenerYes.
                if (mEdtZzxh.length() > 0) {
                	mHphm = mEdtZzxh.getText().toString().toUpperCase();
                    Bundle bundle = new Bundle();

                    bundle.putString("fzjg", mFzjg);
                    bundle.putString("hdid", mHdid);
                    bundle.putSerializable("person", mSelfSelection);
                    bundle.putInt("type", type);
                    int len = 5 - mHphm.length();
                    if (mHphm.length()<5) {
						for (int i = 0; i < len; i++) {
							mHphm=mHphm+ "*";
						}
					}
                    bundle.putString("hphm", mHphm);
                    // 先输入图片验证码, 验证通过后 mClickListenerYes 进入选号页
                    mCheckAlertDialog = new CheckAlertDialog(this, mClickListenerYes,
                            mClickListenerNo, mClickListenerImg);
                } else {
                    // An empty entry only prompts the user; no request or dialog starts.
                    Toast.makeText(this, "请输入您要查询的号码！", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    // 开启提醒对话框
    public void startProgressDialog() {
        // Indeterminate and not cancelable, so it stays until stopProgressDialog is called.
        dialog = ProgressDialog.show(this, "正在获取", "请稍等....", true, false);
    }

    // 关闭提醒对话框
    public void stopProgressDialog() {
        // Requires startProgressDialog to have run first, since dialog is null until then.
        dialog.dismiss();

    }

    /**
     * First lookup: asks getSelfHdid for the fzjg's hdid. Code 1 maps to OK, -99 to LOAD_TIME_OUT
     * and anything else to FAILED; an AppException yields FAILED with the exception stored.
     */
    private class SelfSelectionHpAsycTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                mSelfSelectionHpStatus = mVehicleManager.getSelfHdid(fzjg);
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mSelfSelectionHpStatus.getCode();
            // Unchecked cast; the listener reads row 0 of this list on OK.
            mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionHpStatus.getBody();
            return code == 1 ? TaskResult.OK :
                 (mSelfSelectionHpStatus.getCode()==-99?TaskResult.LOAD_TIME_OUT: TaskResult.FAILED);
        }

    }

    private TaskListener selfSelectHpTask = new TaskAdapter() {

        @Override
        public String getName() {
            return "get appointment infotmation";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // With no network, internetCon has already shown a toast; the task is cancelled before
            // any dialog opens.
            if (!internetCon()) {
                mSelfSelectionHpAsycTask.cancel(true);
            } else {
                startProgressDialog();
                super.onPreExecute(task);
            }

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
            case OK:
                // Only the first row is used, so an OK reply must carry at least one row.
                mHdid = mBodyList.get(0).get("hdid");
                mHpzl = mBodyList.get(0).get("hpzl");

                mSelfSelection.setHdid(mHdid);
                mSelfSelection.setHpzl(mHpzl);
                // Copies fzjg so the second task queries the same area as the first.
                mFzjg = fzjg;
                // Started here so it sees the new mHdid; the progress dialog stays open until this
                // second task finishes.
                mSelfSelectionXhqjAsycTask = new SelfSelectionXhqjAsycTask();
                mSelfSelectionXhqjAsycTask.setListener(selfSelectXhqjTask);
                mSelfSelectionXhqjAsycTask.execute();
                break;

            case LOAD_TIME_OUT:
                stopProgressDialog();
                remindOverTime(SelfSelectionHpActivity.this, mSelfSelectionHpStatus.getMessage());
                break;

            case FAILED:
                stopProgressDialog();
                if (exception != null) {
                    exception.makeToast(SelfSelectionHpActivity.this);
                } else {
                    Toast.makeText(SelfSelectionHpActivity.this,
                            mSelfSelectionHpStatus.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                // A failed lookup closes the screen, since nothing can be chosen without hdid.
                SelfSelectionHpActivity.this.finish();
                break;

            case EXCEPTION:

                break;

            default:
                break;
            }
        }

        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
        }
    };

    /**
     * Second lookup: fetches the selectable number range for mHdid and mFzjg, with the same
     * code-to-result mapping as the first.
     */
    private class SelfSelectionXhqjAsycTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                mSelfSelectionXhqjStatus = mVehicleManager.getSelfXhqj(mHdid,mFzjg);
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mSelfSelectionXhqjStatus.getCode();
            mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionXhqjStatus.getBody();

            return code == 1 ? TaskResult.OK :
                    (mSelfSelectionXhqjStatus.getCode()==-99?TaskResult.LOAD_TIME_OUT: TaskResult.FAILED);
        }

    }

    private TaskListener selfSelectXhqjTask = new TaskAdapter() {

        @Override
        public String getName() {
            return "get appointment infotmation";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // No startProgressDialog here: the dialog opened by the first task is still showing.
            if (!internetCon()) {
                mSelfSelectionXhqjAsycTask.cancel(true);
            } else {
                super.onPreExecute(task);
            }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
            case OK:
                stopProgressDialog();

                // Shows the range from row 0 as "min--max".
                mQjxh.setText("当前可选区间：" + mBodyList.get(0).get("minhphm")
                        + "--" + mBodyList.get(0).get("maxhphm"));
                // Resets the number to five wildcards after the range loads.
                mHphm = "*****";
                break;

            case LOAD_TIME_OUT:
                stopProgressDialog();
                remindOverTime(SelfSelectionHpActivity.this, mSelfSelectionXhqjStatus.getMessage());
                break;

            case FAILED:
                stopProgressDialog();
                if (exception != null) {
                    exception.makeToast(SelfSelectionHpActivity.this);
                } else {
                    Toast.makeText(SelfSelectionHpActivity.this,
                            mSelfSelectionXhqjStatus.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                SelfSelectionHpActivity.this.finish();
                break;

            case EXCEPTION:

                break;

            default:
                break;
            }
        }

        // Closes the dialog left open by the first task if this task is cancelled.
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if (dialog != null) {
                stopProgressDialog();
            }
        }
    };

    // 自主车号提交
    private class SelfSelectionSureAsycTask extends GenericTask {

        /**
         * Submits mSelfSelection together with the host IP from HttpUtil.getHostIp; only the reply
         * code is used.
         */
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                mSelfSelectionSureStatus = mVehicleManager.sureHphm(mSelfSelection, HttpUtil.getHostIp());
            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            int code = mSelfSelectionSureStatus.getCode();

            return code == 1 ? TaskResult.OK :
                (mSelfSelectionSureStatus.getCode()==-99?TaskResult.LOAD_TIME_OUT: TaskResult.FAILED);

        }

    }

    /**
     * On OK, opens SelfSelectionPerInfoFirst with the same SelfSelection. On FAILED it shows the
     * error but, unlike the lookups, keeps this screen open.
     */
    private TaskListener selfSelectSureTask = new TaskAdapter() {

        @Override
        public String getName() {
            return "get appointment infotmation";
        }

        @Override
        public void onPreExecute(GenericTask task) {
            if (!internetCon()) {
                mSelfSelectionSureAsycTask.cancel(true);
            } else {
                startProgressDialog();
                super.onPreExecute(task);
            }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result) {
            case OK:
                stopProgressDialog();
                startActivity(new Intent(SelfSelectionHpActivity.this,
                        SelfSelectionPerInfoFirst.class).putExtra("person",
                        mSelfSelection));

                break;

            case LOAD_TIME_OUT:
                stopProgressDialog();
                remindOverTime(SelfSelectionHpActivity.this, mSelfSelectionSureStatus.getMessage());
                break;

            case FAILED:
                stopProgressDialog();
                if (exception != null) {
                    exception.makeToast(SelfSelectionHpActivity.this);
                } else {
                    Toast.makeText(SelfSelectionHpActivity.this,
                            mSelfSelectionSureStatus.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                break;

            // EXCEPTION only closes the progress dialog here.
            case EXCEPTION:
                stopProgressDialog();
                break;

            default:
                break;
            }
        }

        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if (dialog != null) {
                stopProgressDialog();
            }
        }
    };

    // 车号输入自动转为大写字母
    private TextWatcher HphmTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Upper-cases the whole text after each change and then restores the caret to where it was
        // before the rewrite.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // 取得编辑框文本编辑光标的起始位置和终止位置
            editStart = mEdtZzxh.getSelectionStart();
            editEnd = mEdtZzxh.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            mEdtZzxh.removeTextChangedListener(HphmTextWatcher);

            // 取得编辑框文本
            String s1 = mEdtZzxh.getText().toString();

            // Skipped for empty text, so clearing the field does not call setText or setSelection.
            if (s1.length() > 0) {
                // 将替换大写字母后的文本在编辑框中显示
                int mStart = editStart;
                mEdtZzxh.setText(s1.toUpperCase());
                // Puts the caret back at its pre-change start, because setText would otherwise
                // move it.
                mEdtZzxh.setSelection(mStart);
            }

            //  重新监听文字变化
            mEdtZzxh.addTextChangedListener(HphmTextWatcher);
        }
    };
    
    /**
     * Asks ConnectionJudge about the current connection state.
     */
    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(
                SelfSelectionHpActivity.this);
        return con.juageConnection();
    }

    /**
     * 判断网络连接
     */
    public boolean internetCon() {
        // Called by all three listeners' onPreExecute: it shows a toast and returns false when
        // offline, so the caller cancels its task.
        if (!isInternetConnection()) {
            Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            return true;
        }

    }
}

/*
 * Collects a driver licence number and a record number, and when both pass the checks in onClick,
 * opens VisitorVioListActivity with them and a driver search mark as intent extras. The views are
 * RoboGuice-injected fields, so onCreate uses them only after setContentView. InputFilters and
 * UserVerifyUtil restrict input as it is typed. The click handler then checks it again: an empty
 * field, or a licence length other than 15 or 18, shows a toast instead of navigating.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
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

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.util.UserVerifyUtil;

import roboguice.inject.InjectView;

/**
 * 驾驶人信息录入
 * @ClassName: DriverVioSearchActivity
 * @Description: 驾驶人违法查询界面
 */
public class DriverVioSearchActivity extends LockBaseActivity implements View.OnClickListener {

    @InjectView(R.id.vhc_ico_back)
    private ImageButton mBtnBack;

    @InjectView(R.id.vhc_txt_title)
    private TextView mTxtTitle;

    @InjectView(R.id.driver_vio_search_button)
    private Button mBtnSearch;
    /** 驾驶证号 **/
    @InjectView(R.id.driver_vio_search_driver_lic_et)
    private EditText mEdtDriverLicenseNo;

    @InjectView(R.id.driver_vio_search_driver_record_et)
    private EditText mEdtRecordNo;

    /**
     * Holds the cursor positions captured in onTextChanged before the text is replaced. Only
     * editStart is read back.
     */
    private int editStart;

    private int editEnd; // 编辑开始和结束的光标位置

    /**
     * 监听输入驾驶证号码
     */
    private TextWatcher DriverLicenseNoTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Once the text is exactly 18 characters long, it is rewritten in uppercase. Shorter input
        // is left as typed. The watcher detaches itself before setText because the replacement
        // would otherwise fire onTextChanged again and recurse.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            editStart = mEdtDriverLicenseNo.getSelectionStart();
            editEnd = mEdtDriverLicenseNo.getSelectionEnd();

            String s1 = mEdtDriverLicenseNo.getText().toString();
            // 判断是否为18位
            if (s1.length() == 18) {
                // 转为大写，保持光标位置
                mEdtDriverLicenseNo.removeTextChangedListener(this);
                // The cursor position is saved before setText, which replaces the content and
                // moves the cursor. If the caret sat at 18, it is put back at 18.
                int tempSelection = editStart;
                mEdtDriverLicenseNo.setText(s1.toUpperCase());
                mEdtDriverLicenseNo.setSelection(tempSelection);
                mEdtDriverLicenseNo.addTextChangedListener(DriverLicenseNoTextWatcher);

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 键盘默认隐藏
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.driver_vio_search_new);
        mTxtTitle.setText("驾驶人违法查询");
        mBtnBack.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        /*
         * 限制输入身份证号码长度为18位
         * 将字母限制为大写字母
         */
        mEdtDriverLicenseNo.setFilters(new InputFilter[]{new InputFilter
                .AllCaps(), new InputFilter
                .LengthFilter(18)
        });
        // These extra character restrictions are added after the InputFilters above. The record
        // number field gets no length filter, so only emptiness limits it in onClick.
        UserVerifyUtil.verifyNumberAndChar(mEdtDriverLicenseNo);
        UserVerifyUtil.verifyNumberAndCharNum(mEdtRecordNo);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vhc_ico_back:
                this.finish();
                break;
            case R.id.driver_vio_search_button:
                ((VehicleManageApplication) getApplication())
                        .setSearchIdentity(VehicleManageApplication.SearchIdentity.OTHERS);
                // 如果输入的数据条件合法则进入结果列表
                if (mEdtDriverLicenseNo.getText().length() <= 0) {
                    Toast.makeText(this, "请输入驾驶证号", Toast.LENGTH_LONG).show();
                } else if (mEdtRecordNo.getText().length() <= 0) {
                    Toast.makeText(this, "请输入档案编号", Toast.LENGTH_LONG).show();
                } else   if ((mEdtDriverLicenseNo
                        .getText().length() != 15)
                        && (mEdtDriverLicenseNo
                        .getText().length() != 18)) {
                    // This branch is reached for lengths 1 to 14, 16 or 17, because the
                    // LengthFilter stops input past 18. For example, a 16-character entry lands
                    // here.
                    Toast.makeText(this, "您输入的驾驶证号长度不正确", Toast.LENGTH_LONG).show();
                } else {
                    Bundle bundle = new Bundle();
                    // The extras are stored under the keys jszh, dabh and search_mark. Values are
                    // trimmed, and the licence number is uppercased once more on top of the
                    // AllCaps filter.
                    bundle.putString("jszh", mEdtDriverLicenseNo.getText().toString().trim().toUpperCase());
                    bundle.putString("dabh", mEdtRecordNo.getText().toString().trim());
                    bundle.putString("search_mark", VisitorVioListActivity.SearchObject.driver.name());
                    startActivity(new Intent(this, VisitorVioListActivity.class)
                            .putExtras(bundle));
                }

                break;
            default:
                break;
        }
    }

}

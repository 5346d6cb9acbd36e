/*
 * Collects a plate type, a province prefix, the rest of the plate number and the last six
 * characters of the frame number. On search, it opens VisitorVioListActivity with these as extras
 * marked as a vehicle search. The plate-type spinner maps its selected position into mHpzl through
 * the parallel arrays names and num, and onClick sends whatever code mHpzl holds at that moment.
 * An explain button opens a dialog. The dialog's close listener reads the dlg field that the
 * opening listener assigns, and both listeners must exist (via initListener) before they are
 * attached.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.MsgChangeUtil;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.util.UserVerifyUtil;

import roboguice.inject.InjectView;

/**
 * 车辆信息录入 @ClassName: VehicleVioSearchActivity @Description:
 * 车辆信息录入违法查询界面
 */
public class VehicleVioSearchActivity extends LockBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    @InjectView(R.id.vhc_ico_back)
    private ImageButton mBtnBack;

    @InjectView(R.id.vhc_txt_title)
    private TextView mTxtTitle;

    /**
     * This is the plate-type code sent as hpzl. It starts as "1" and is overwritten whenever
     * onItemSelected fires.
     */
    private String mHpzl = "1";

    @InjectView(R.id.vehicle_vio_search_button)
    private Button mBtnSearch;
    /**
     * 其他省份
     **/
    @InjectView(R.id.vehicle_vio_search_province_spin)
    private Spinner mProvince;
    /** 号牌号码 **/
    @InjectView(R.id.vehicle_vio_search_other_plate_no_et)
    private EditText mEdtHphm;

    /** 车架号 **/
    @InjectView(R.id.vehicle_vio_search_frame_no_et)
    private EditText mEdtCjh;

    // 号牌种类
    @InjectView(R.id.vehicle_vio_search_spin_hpzl)
    private Spinner mSpinHpzl;

    private ImageButton mImgExplain;

    private Button mBtnClose;

    /**
     * Holds the most recently created explanation dialog. The close listener dismisses whichever
     * dialog this field holds at click time.
     */
    private AlertDialog dlg;

    private View.OnClickListener mDealClickListener;

    private View.OnClickListener mDialogCloseLinster;

    private LinearLayout mLinBg;

    private int editStart;

    private int editEnd; // 编辑开始和结束的光标位置

    // 号牌种类
    public String[] names = MsgChangeUtil.HPZL;

    /**
     * These are codes parallel to names: spinner position i sends num[i]. Both arrays must keep
     * the same length and order, or a selection maps to the wrong code or goes out of bounds.
     */
    public String[] num = MsgChangeUtil.HPZL_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 键盘默认隐藏
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.vehicle_vio_search_new);
        mTxtTitle.setText("机动车违法查询");
        mBtnBack.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        // This view is fetched by findViewById rather than injected, so the call must come after
        // setContentView.
        mImgExplain = (ImageButton) this.findViewById(R.id.img_explain);
        // This must run before mImgExplain.setOnClickListener below. Until then mDealClickListener
        // is still null, and the button would get no listener.
        initListener();
        UserVerifyUtil.verifyNumberAndChar(mEdtCjh);
        UserVerifyUtil.verifyNumberAndChar(mEdtHphm);
        mImgExplain.setOnClickListener(mDealClickListener);
        // Fills the plate-type spinner from names, preselects its second entry and registers this
        // activity for selection callbacks.
        createAdapter();

        // 构建适配器
        ArrayAdapter<CharSequence> provinceAdapter = ArrayAdapter
                .createFromResource(this, R.array.other_plate_province,
                        android.R.layout.simple_spinner_item);

        // set the view for the drop down list
        provinceAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // set the ArrayAdapter to the spinner
        mProvince.setAdapter(provinceAdapter);
        // Both fields are capped at six characters and uppercased as they are typed. The plate
        // field holds only the part after the province prefix chosen in mProvince.
        mEdtHphm.setFilters(new InputFilter[]{new InputFilter
                .AllCaps(), new InputFilter
                .LengthFilter(6)
        });
        mEdtCjh.setFilters(new InputFilter[]{new InputFilter
                .AllCaps(), new InputFilter
                .LengthFilter(6)
        });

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
            case R.id.vehicle_vio_search_button:
                ((VehicleManageApplication) getApplication())
                        .setSearchIdentity(VehicleManageApplication.SearchIdentity.OTHERS);
                // Only emptiness is checked here. A frame number shorter than six characters is
                // still sent.
                if (mEdtHphm.getText().length() <= 0) {
                    Toast.makeText(this, "请输入号牌号码", Toast.LENGTH_LONG).show();
                } else if (mEdtCjh.getText().length() <= 0) {
                    Toast.makeText(this, "请输入车架号后六位", Toast.LENGTH_LONG).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("search_mark", VisitorVioListActivity.SearchObject.vehicle.name());
                    bundle.putString("hpzl", mHpzl);
                    // The selected province item is prefixed to the typed plate, and the joined
                    // string is trimmed. For example, a prefix "P" with typed "ab123" gives
                    // "Pab123" uppercased to "PAB123".
                    bundle.putString("hphm", (mProvince.getSelectedItem()
                            .toString()
                            + mEdtHphm.getText().toString().toUpperCase()).trim());
                    bundle.putString("cjh", mEdtCjh.getText().toString().trim().toUpperCase());
                    startActivity(new Intent(VehicleVioSearchActivity.this,
                            VisitorVioListActivity.class).putExtras(bundle));
                }
                break;
            default:
                break;
        }
    }

    // 监听输入车架号
    private TextWatcher EdtCjhTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // On every change with non-empty text, the whole frame number is uppercased and the cursor
        // is restored from the saved start. The watcher detaches first and reattaches at the end,
        // so its own setText does not re-enter this callback.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            editStart = mEdtCjh.getSelectionStart();
            editEnd = mEdtCjh.getSelectionEnd();
            mEdtCjh.removeTextChangedListener(this);
            String s1 = mEdtCjh.getText().toString();
            if (s1.length() > 0) {
                int tempSelection = editStart;
                mEdtCjh.setText(s1.toUpperCase());
                mEdtCjh.setSelection(tempSelection);
            }
            mEdtCjh.addTextChangedListener(EdtCjhTextWatcher);
        }

    };

    // 监听输入号牌号码
    private TextWatcher HphmTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Works the same way as the frame-number watcher, applied to the plate number field.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            editStart = mEdtHphm.getSelectionStart();
            editEnd = mEdtHphm.getSelectionEnd();
            mEdtHphm.removeTextChangedListener(this);
            String s1 = mEdtHphm.getText().toString();
            if (s1.length() > 0) {
                int tempSelection = editStart;
                mEdtHphm.setText(s1.toUpperCase());
                mEdtHphm.setSelection(tempSelection);
            }
            mEdtHphm.addTextChangedListener(HphmTextWatcher);

        }
    };

    /**
     * Builds the dialog's open and close listeners. The close listener depends on dlg having been
     * assigned by an earlier tap on the explain button.
     */
    public void initListener() {
        mDealClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示说明对话框
                dlg = new AlertDialog.Builder(VehicleVioSearchActivity.this)
                        .create();
                dlg.show();
                // The content is set on the dialog's window after show(), so the close button and
                // the background layout are looked up on that window, not on the activity.
                Window window = dlg.getWindow();
                window.setContentView(R.layout.explain_search_vio);
                mBtnClose = (Button) window.findViewById(R.id.exp_btn);
                mLinBg = (LinearLayout) window.findViewById(R.id.exp_layout);
                mLinBg.setBackgroundResource(R.drawable.explain_bg);
                dlg.setCanceledOnTouchOutside(true);


                // Dims what lies behind the dialog by 0.6, keeps the dialog fully opaque and
                // stretches it to full height before the attributes are applied.
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置背景的昏暗度
                lp.dimAmount = 0.6f;
                // 设置背景的透明度
                lp.alpha = 1.0f;
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                window.setAttributes(lp);
                // The listener is attached on each opening because every tap creates a new dialog
                // with a new close button.
                mBtnClose.setOnClickListener(mDialogCloseLinster);
            }

        };
        mDialogCloseLinster = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消说明对话框
                dlg.dismiss();
            }

        };
    }

    public void createAdapter() {
        ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, names);
        carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinHpzl.setAdapter(carMsgAdp);
        // Position 1 is preselected, so the spinner opens on the second entry of names.
        mSpinHpzl.setSelection(1);

        mSpinHpzl.setOnItemSelectedListener(this);
        mSpinHpzl.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the code at the same index as the chosen name. For example, choosing position 1
     * stores num[1] into mHpzl.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // 获取号牌种类代码
        mHpzl = num[position];

    }

    /**
     * When nothing is selected, mHpzl keeps its last value, which is still sent on search.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}

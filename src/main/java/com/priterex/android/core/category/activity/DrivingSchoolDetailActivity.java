/*
 * Loads one driving school's details, chosen by the school_code extra, and shows them as HTML in a
 * WebView. onCreate configures the WebView and starts the background task through excute(). The
 * task keeps the first body row in mBody. On OK the listener decodes the Base64 intro field,
 * splices in an extra table row built from wfsg and jxsj, and loads the result. The progress
 * dialog opened in onPreExecute is closed on completion, on cancel, or by the WebView's progress
 * callbacks, which skip their first call using the field i.
 */
package com.priterex.android.core.category.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 驾校详情WEB页面
 */
public class DrivingSchoolDetailActivity extends LockBaseActivity implements View.OnClickListener {
    @InjectView(R.id.back)
    private ImageButton mBtnBack; // 返回
    @InjectView(R.id.title_bar_title)
    private TextView mTxtTopTitle; // 标题

    private WebView mWebView;
    private String mSchoolCode;

    private ProgressDialog dialog;

    private Map<String, String> mBody;
    private com.priterex.android.core.vehiclemanage.Status mDrivingSchoolDtailStatus;
    private DrivingSchoolDetailInfoAsyctask mDrivingSchoolAsyctask;
    private VehicleManager mVehicleManager = new VehicleManager();
    private AppException exception = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.luck_web_page);
        mTxtTopTitle.setText("驾校详情");
        mBtnBack.setOnClickListener(this);

        // Requires the launching intent to carry extras with school_code; the background request
        // uses this value.
        mSchoolCode = getIntent().getExtras().getString("school_code");


        mWebView = (WebView) findViewById(R.id.result);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        // The counter i is a field declared at the end of the class and is never reset, so only
        // the first progress callback of the activity's lifetime is skipped.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 首次回调时跳过，之后关闭加载对话框
                if (i == 0) {
                    i++;
                } else {
                    stopProgressDialog();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // Loads every clicked link in this same WebView and returns true, so navigation stays
            // inside the page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        excute();
    }

    public void excute() {
        mDrivingSchoolAsyctask = new DrivingSchoolDetailInfoAsyctask();
        mDrivingSchoolAsyctask.setListener(announceDetailInfo);
        mDrivingSchoolAsyctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;


        }
    }

    public boolean isInternetConnection() {
        ConnectionJudge con = new ConnectionJudge(this);
        return con.juageConnection();
    }

    public boolean internetCon() {
        boolean flag = true;
        if (!isInternetConnection()) {
            Toast.makeText(this, "请检查网络连接！！！！",
                    Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    public void startProgressDialog() {
        dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true,
                false);
    }

    public void stopProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    // =========================异步任务  begin =============================
    private TaskListener announceDetailInfo = new TaskAdapter() {

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            // 请求完成
            switch (result) {

                case OK:
                    // When intro is present, it is decoded from Base64 as GBK and given a row
                    // holding wfsg followed by jxsj; when it is missing or empty, the plain text
                    // 没有记录 is shown instead.
                    mWebView.loadDataWithBaseURL(null, StringUtils.isNotEmpty(mBody.get("intro")) ?
                            getHtmlForm(base64ToString(mBody.get("intro")), mBody.get("wfsg") + mBody.get("jxsj")) : "没有记录", "text/html", "utf-8", null);
                    stopProgressDialog();
                    break;

                case FAILED:
                    stopProgressDialog();
                    if (exception != null) {
                        exception.makeToast(DrivingSchoolDetailActivity.this);
                    }
                    break;


            }

        }

        @Override
        public void onPreExecute(GenericTask task) {
            // 如果无网络连接则取消任务执行
            if (!internetCon()) {
                // With no connection the task is cancelled before any dialog is opened.
                mDrivingSchoolAsyctask.cancel(true);
            } else {
                startProgressDialog();
                super.onPreExecute(task);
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

    // =========================异步任务 驾校详情信息 begin =============================
    private class DrivingSchoolDetailInfoAsyctask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            Log.d("DrivingSchoolDetailActivity", "_doInBackground");

            try {
                mDrivingSchoolDtailStatus = mVehicleManager.getDrivingSchoolDetail(mSchoolCode);
                if (mDrivingSchoolDtailStatus.getCode() == 1) {
                    // Only the first body row is used; this branch assumes a code of 1 comes with
                    // at least one row.
                    mBody = mDrivingSchoolDtailStatus.getBody().get(0);
                    return TaskResult.OK;
                } else {
                    return TaskResult.FAILED;
                }

            } catch (AppException e) {
                exception = e;
                e.printStackTrace();
                return TaskResult.FAILED;
            }

        }
    }

    /*
     * 将Base64编码的数据解码，并按GBK转换为字符串；不支持该编码时返回null
     */
    public String base64ToString(String base64) {
        //传递进来base64用Base64进行解码，返回给byte[]字节类型
        byte[] b = Base64.decode(base64, Base64.DEFAULT);

        String ret = null;
        try {
            ret = new String(b, "GBK");//按GBK 解码字符串
            ret = new String(b, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Fills the second cell of a two-cell row labelled 简介 with data, then inserts that row before
     * every closing tbody tag in str. For example, HTML with one table gets one extra last row;
     * HTML with no closing tbody comes back unchanged.
     */
    private String getHtmlForm(String str, String data) {
        String jxjeStr = "<tr>" +
                "<td style=\"BORDER-BOTTOM-COLOR: #000000; BACKGROUND-COLOR: #FFFFE0; BORDER-TOP-COLOR: #000000; BORDER-RIGHT-COLOR: #000000; BORDER-LEFT-COLOR: #000000; WORD-BREAK: break-all\" class=\" selectTdClass\"  width=\"128\" valign=\"center\" align=\"right\">" +
                "<p style=\"MARGIN-TOP: 5px; MARGIN-BOTTOM: 5px\"><span style=\"FONT-FAMILY: &#39;sans-serif&#39;\">简介：</span></p>" +
                "</td>" +
                "<td style=\"BORDER-BOTTOM-COLOR: #000000; BACKGROUND-COLOR: #FFFFE0; BORDER-TOP-COLOR: #000000; BORDER-RIGHT-COLOR: #000000; BORDER-LEFT-COLOR: #000000; WORD-BREAK: break-all\" class=\" selectTdClass\" valign=\"top\" width=\"346\">" +
                "%s" +
                "</td>" +
                "</tr>";

        jxjeStr = String.format(jxjeStr, data);
        str = str.replace("</tbody>", jxjeStr + "</tbody>");
        return str;
    }

    /**
     * Counts WebView progress callbacks; the first callback only raises it from 0 to 1, and every
     * later callback dismisses the dialog.
     */
    private int i = 0;
}

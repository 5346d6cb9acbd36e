/*
 * Base for the app's activities. Each one is added to AppManager when created and handed to
 * AppManager.finishActivity when destroyed, so AppManager tracks the live activities, and the
 * time-out dialog relies on this when it calls finishAllActivity. The class also builds two
 * RemindAlertDialog variants that share the same images: one sends the user back to LoginActivity,
 * and the other only closes.
 */
package com.priterex.android.core.activity;

import com.priterex.android.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.widget.RemindAlertDialog;

import roboguice.activity.RoboActivity;

/**
 * 所有activity的基类
 *
 */
public class BaseActivity extends RoboActivity {
    /**
     * When false, a back press that has already been passed to view is consumed here and never
     * reaches the default handling.
     */
    private boolean allowDestroy = true;
    private RemindAlertDialog mRemindAlertDialog;

    private RemindAlertDialog mFailAlertDialog;

    private View view;
    private boolean allowFullScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowFullScreen = true;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is forwarded, and only when a view is set; every other key goes
        // straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && view != null) {
            view.onKeyDown(keyCode, event);
            if (!allowDestroy) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void remindOverTime(final Context context, String msg) {
        // The re-login listener is built on each call with the given context, which becomes the
        // source of the LoginActivity intent.
        mRemindAlertDialog = new RemindAlertDialog(this, setOverTimeListener(context));
        mRemindAlertDialog.setTitle("登录超时");
        mRemindAlertDialog.setMessage(msg);
        mRemindAlertDialog.setButtonText("重新登录");
        mRemindAlertDialog.setCartoonImg(R.drawable.cdt_va_remind_warn_bg);
        mRemindAlertDialog.setRemindImg(R.drawable.cdt_va_remind_info_bg);
    }

    private View.OnClickListener mRemindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mRemindAlertDialog.dismiss();

        }
    };

    /**
     * The listener dismisses whatever dialog mRemindAlertDialog holds at click time, so a later
     * remindOverTime call replaces the dialog it closes.
     */
    private View.OnClickListener setOverTimeListener(final Context context) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRemindAlertDialog.dismiss();
                Configuration.resertJk();
                // Runs after resertJk and before the new LoginActivity is started, so the
                // activities registered in onCreate are finished first.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(context, LoginActivity.class));
            }
        };
    }

    public void failAlertDialog(final Context context, String title, String msg) {
        // Unlike remindOverTime, this dialog is built on the caller's context rather than on this
        // activity; its button only dismisses it.
        mFailAlertDialog = new RemindAlertDialog(context, mFailAlertClickListener);
        mFailAlertDialog.setTitle(title);
        mFailAlertDialog.setMessage(msg);
        mFailAlertDialog.setButtonText("确  定");
        mFailAlertDialog.setCartoonImg(R.drawable.cdt_va_remind_warn_bg);
        mFailAlertDialog.setRemindImg(R.drawable.cdt_va_remind_info_bg);
    }

    private View.OnClickListener mFailAlertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFailAlertDialog.dismiss();

        }
    };
}

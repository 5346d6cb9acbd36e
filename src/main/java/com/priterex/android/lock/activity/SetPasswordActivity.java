/*
 * Sets a new unlock pattern in two steps: the first entry is stored and drawn in the small preview
 * view, and the second must match it. Opening the screen first marks the pattern as not set, and a
 * successful match marks it set and closes. The num field tracks the step, 0 for the first entry
 * and 1 for the confirmation.
 */
package com.priterex.android.lock.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.lock.util.StringUtil;
import com.priterex.android.preference.model.Preferences;

/**
 * 设置密码的界面
 */
public class SetPasswordActivity extends Activity{
	private LocusPassWordView lpwv;
	private LocusPassWordViewMin lpwvm;
	private TextView mText;
	private String password;
	private Toast toast;
	private boolean needverify = true;
	private int num = 0;

	/**
	 * Reuses a single Toast so a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	private void showToast(CharSequence message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwvm = (LocusPassWordViewMin) findViewById(R.id.locuspass_container);
		mText = (TextView) findViewById(R.id.set_password_text);
		 updateUserInfoPref();
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
					/**
					 * 密码少于五位
					 */
					if(mPassword.length()<5){
						mText.setText("密码太短，请重新输入！");
						lpwv.clearPassword();
					}else{
						if (num == 0) {
							mText.setText("请再一次输入密码!");
							password = mPassword;
							// The main view gets the first pattern, so its verifyPassword can
							// check the second entry.
							lpwv.resetPassWord(password);
							lpwv.clearPassword();
							lpwvm.drawPic(mPassword);
							num++;	
						} else {
							if (password.equals(mPassword)) {
								// Success needs both string equality and the view's own check; if
								// the view check fails, nothing changes on screen.
								if (lpwv.verifyPassword(mPassword)) {
									lpwv.resetPassWord(password);
									lpwv.clearPassword();
									showToast("密码设置成功，请记住密码！");
									SharedPreferences sharePreferences = getSharedPreferences(
											"com.priterex.android_preferences", MODE_PRIVATE);
									SharedPreferences.Editor editor = sharePreferences.edit();
									editor.putString("isPicPass", "1");
									editor.putString("isPassReady", "1");
									StringUtil.isHome = false;
									editor.commit();
									finish();
								}
							} else {
								mText.setText("与上一次输入不一致，请重新设置！");
								lpwv.clearPassword();
								// A mismatch resets the step to 0 and clears both views, so the
								// next entry starts over as a first entry.
								num = 0;
								lpwvm.clearPassword();
							}
						}
					}
			}
		});
	}
	
	public void updateUserInfoPref() {
        // Sets isPicPass and isPassReady to "0" on opening, so leaving without confirming keeps
        // the pattern marked as not set.
        SharedPreferences.Editor edit = Preferences.getEditor(this);
        edit.putString("isPicPass", "0");
        edit.putString("isPassReady", "0");
        edit.commit();
	}

}

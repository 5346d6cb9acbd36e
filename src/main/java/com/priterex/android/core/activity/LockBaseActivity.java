/*
 * Base activity that adds itself to AppManager on creation and removes itself on destruction, so
 * finishAllActivity can close it. It drives the shared StringUtil.isHome flag: onPause clears it,
 * onStop sets it and onDestroy clears it. onRestart reads the flag to decide whether to show
 * PaintLockActivity. Helper methods hide one child of an activity's layout and append a message
 * page. remindOverTime prepares a login-timeout dialog whose button leads back to login.
 */
package com.priterex.android.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.lock.activity.PaintLockActivity;
import com.priterex.android.lock.util.StringUtil;

import roboguice.activity.RoboActivity;

public class LockBaseActivity extends RoboActivity {
	
	private View view;
	private boolean allowFullScreen = true;
	private boolean allowDestroy = true;
	
	
	
	private RemindAlertDialog mRemindAlertDialog;
	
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
		StringUtil.isHome = false;
		}
	/**
	 * Back is first passed to view when one is set; if allowDestroy is false, the key is then
	 * consumed and default back handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		if( keyCode == KeyEvent.KEYCODE_BACK && view != null){
			view.onKeyDown(keyCode, event);
			if(!allowDestroy){
				return false;
			}
		}
   		return super.onKeyDown(keyCode, event);	
    }
    /**
     * get the rootView of the activity
     * @param context
     * @return
     */
    public View getRootView(Activity context){
    	// Returns the first child of android.R.id.content, which is the top of the layout given to
    	// setContentView.
    	return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }
    /**
     * hide the child view at the given index
     * @param activity
     * @param child
     */
    public void hideChildView(Activity activity, int child){
    	((ViewGroup) getRootView(activity)).getChildAt(child).setVisibility(View.GONE);
    }
    /**
     * set the information and show
     * @param activity
     * @param child
     */
    public void noDriverMessage(Activity activity, int child){
    	// An index past the last child makes getChildAt return null and the hide step throw. The
    	// message page is inflated with no parent, so it is appended as the last child of the
    	// given activity's root, not placed where the hidden child was.
    	hideChildView(activity, child);
    	LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = layoutInflater.inflate(R.layout.no_about_driver, null, true);
    	TextView tv = (TextView)view.findViewById(R.id.no_bussiness_message);
    	tv.setText("当前没有您的驾驶证信息！");
    	ViewGroup root = (ViewGroup) getRootView(activity);
    	root.addView(view);
    }
    /**
     * set the information and show
     * @param activity
     * @param child
     */
    public void noVehicleMessage(Activity activity, int child){
    	// Same steps as noDriverMessage, with the vehicle text.
    	hideChildView(activity, child);
    	LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 View view = layoutInflater.inflate(R.layout.no_about_driver, null, true);
    	TextView tv = (TextView)view.findViewById(R.id.no_bussiness_message);
    	tv.setText("当前没有您的机动车信息！");
    	ViewGroup root = (ViewGroup) getRootView(activity);
    	root.addView(view);
    }
    /**
     * Same steps as noDriverMessage, with the business record text.
     */
    public void noBussinessMessage(Activity activity, int child){
    	hideChildView(activity, child);
    	LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 View view = layoutInflater.inflate(R.layout.no_about_driver, null, true);
    	TextView tv = (TextView)view.findViewById(R.id.no_bussiness_message);
    	tv.setText("没有您的业务办理记录！");
    	ViewGroup root = (ViewGroup) getRootView(activity);
    	root.addView(view);
    }
    /**
     * set remind
     * @param message
     */
    public void remindOverTime(Context context,String message){
    	// Only builds and configures the dialog and keeps it in mRemindAlertDialog; its button
    	// listener comes from setOverTimeListener with the given context.
    	mRemindAlertDialog = new RemindAlertDialog(this, setOverTimeListener(context));
    	mRemindAlertDialog.setTitle("登录超时");
		mRemindAlertDialog.setMessage(message);
		mRemindAlertDialog.setButtonText("重新登录");
		mRemindAlertDialog.setCartoonImg(R.drawable.remind_bg);
		mRemindAlertDialog.setRemindImg(R.drawable.overtime_remind_img);
    }
    
    

	private OnClickListener mRemindClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mRemindAlertDialog.dismiss();
		}
		
	};
	
	/**
	 * The dialog is dismissed and the stored configuration reset before every registered activity
	 * is finished; LoginActivity is started only after that, from the passed context.
	 */
	private OnClickListener setOverTimeListener(final Context context){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRemindAlertDialog.dismiss();
				Configuration.resertJk();
				AppManager.getAppManager().finishAllActivity();
				//重新登录
				startActivity(new Intent(context, LoginActivity.class));
			}
		};
	}
    /**
     * Trace of the flag: going to the background runs onPause (false) then onStop (true), so the
     * restart sees true and shows the lock when isPicPass is "1". Returning from another screen of
     * this class runs that screen's onPause (false) before this onRestart, so no lock appears.
     */
    @Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences settings = LockBaseActivity.this.getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
		String isHomeString = settings.getString("isHome", "0");
		String isOpenString = settings.getString("isPicPass", "0");
		if(isOpenString.equals("1")){
				if (StringUtil.isHome) {
					startActivity(new Intent(LockBaseActivity.this, PaintLockActivity.class));
				}
			}
	}
    @Override
	protected void onStop() {
		super.onStop();
		StringUtil.isHome = true;
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	StringUtil.isHome = false;
    }
}

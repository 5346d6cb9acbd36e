/*
 * Shows a help page in a WebView loaded from WebAddr.ABOUT, with JavaScript enabled and the cache
 * cleared, behind a modal progress dialog that closes when loading reaches 100. The back button
 * finishes the activity.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;

public class UserHelpActivity extends LockBaseActivity  {
	
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
    
    private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_userhelp_group_vg);
		//获取登录人的身份
		VehicleManageApplication app = (VehicleManageApplication) getApplication();
		mLoginIdentity = app.getIdentity();
		
		WebView mWebview = (WebView) findViewById(R.id.Web_setting_userhelp);
		mWebview.loadUrl(WebAddr.ABOUT);
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.left_title_bar);
		TextView mTxtTop = (TextView) findViewById(R.id.textViewTitle);
		ImageButton mBtnhome = (ImageButton) findViewById(R.id.btnHome);
		// The home button is hidden, but its listener still resets via Configuration when the user
		// is unregistered.
		mBtnhome.setVisibility(View.GONE);
		
		mBtnhome.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER){
					Configuration.resertJk();
				}
			}
			
		});

		mTxtTop.setText("用户帮助");
		
		WebSettings webSet = mWebview.getSettings();   
		webSet.setJavaScriptEnabled(true);
		mWebview.clearCache(true);
		
		mWebview.setWebChromeClient(new WebChromeClient(){   
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  

                // Relies on dialog having been assigned further down in onCreate; no other path
                // dismisses it.
                if (newProgress == 100) {  
                   dialog.dismiss();  
                }   
            }   
          }); 
		
		// Not cancelable, so the user cannot close it before the page finishes loading.
		dialog = ProgressDialog.show(this, "", "加载中....", true, false); 
		// An icon id of 0 leaves the dialog without an icon.
		dialog.setIcon(0);
		
		mBtnBack.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}
			
		});

	}
}

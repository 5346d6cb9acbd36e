package com.priterex.android.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;

/**
 * A web page: loads the extra "url" under the extra "title".
 */
public class CommonWebActivity extends LockBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no setContentView here because showPage sets the layout itself.
		showPage(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
	}

	/**
	 * Shows the page url under title on activity (the layout of UserHelpActivity); the back
	 * button closes it.
	 */
	public static void showPage(final Activity activity, String title, String url) {
		// This replaces the caller's content view. The layout must hold the four views looked up
		// below, or the calls on them throw.
		activity.setContentView(R.layout.setting_userhelp_group_vg);
		WebView webView = (WebView) activity.findViewById(R.id.Web_setting_userhelp);
		ImageButton btnBack = (ImageButton) activity.findViewById(R.id.left_title_bar);
		TextView txtTitle = (TextView) activity.findViewById(R.id.textViewTitle);
		// The home button is hidden, so only the back button closes the page.
		activity.findViewById(R.id.btnHome).setVisibility(View.GONE);
		txtTitle.setText(title);
		// JavaScript is on for every page loaded through this method.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}

/*
 * Shows a business consultation web page from a fixed server in a WebView under a title bar, with
 * a back button that closes the activity.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class HelpAdvisoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view);
		// The shared web_view layout is also used by HelpFlowActivity and HelpProcessActivity;
		// each of them sets its own URL and title.
		WebView webView = (WebView) this.findViewById(R.id.webViewLayout);
		webView.loadUrl("http://203.0.113.10:81/zscg/consultation/list.htm");
		
		Button back=(Button) this.findViewById(R.id.backButton);
		TextView title=(TextView)this.findViewById(R.id.titleText);
		title.setText("业务咨询");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish simply pops this screen; page history inside the WebView is not stepped
				// back.
				HelpAdvisoryActivity.this.finish();
			}
		});

	}
}

/*
 * Shows a pushed notification: the title comes from the "title" intent extra and the body from the
 * "notif" extra, and the back button closes the screen.
 */
package com.priterex.android.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;

public class NotificationContentActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_content);
		TextView topText = (TextView) findViewById(R.id.title);
        topText.setText(getIntent().getStringExtra("title"));
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotificationContentActivity.this.finish();
			}
		});
        
        Intent intent =getIntent();  
        Bundle bundle = intent.getExtras();  
        bundle.getString("notif"); 
        //将消息体部分放到所需要显示的地方  
        TextView textView = (TextView) findViewById(R.id.tv_notif);  
        // The body is read from the extras bundle, so it is empty text when "notif" is absent.
        textView.setText(bundle.getString("notif")); 

	}
}

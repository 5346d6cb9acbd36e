/*
 * Shows a record passed in through the launching Intent's string extras, masking the middle of two
 * identifier values and colouring the state and points fields. onCreate inflates the layout, binds
 * views through findIds, fills each TextView from an extra, and calls setTextColor last because it
 * needs the bound views. The back button only finishes the activity.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;

import roboguice.inject.InjectView;

public class DriverMessageVisitorActivity extends LockBaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	@InjectView(R.id.drivermessage_return_btn)
	private ImageButton mBtnBack;

	private TextView mTextDriverName;
    private TextView mTextCardNum;
    private TextView mTextFileNum;
    private TextView mTextPoints;
    private TextView mTextCardChangeDate;
    private TextView mTextPhoneNum;
    private TextView mTextAddr;
    private TextView mTextCardState;
    private TextView mTextQfrq;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because the injected title and back-button views and the
        // lookups in findIds all need the inflated layout.
        setContentView(R.layout.drivermessage_visitor);
        
        mTxtTitle.setText("驾驶证基本信息");
        mBtnBack.setOnClickListener(this);
        
        Intent intent = getIntent();
        findIds();
        mTextDriverName.setText(intent.getStringExtra("xm"));
        // Mask the ID number, keeping the first 6 and last 4 characters
        String cardNum = intent.getStringExtra("sfzmhm");
        // substring(0, 6) throws if the value has fewer than 6 characters, and a missing extra
        // leaves cardNum null, so the call fails here.
        String cardNumFont = cardNum.substring(0, 6);
        String cardNumLast = cardNum.substring(cardNum.length()-4, cardNum.length());
        // The asterisk count is the length of the hidden middle. For example, an 18-character
        // value gives 6 kept, 8 asterisks and 4 kept. Below 10 characters x is zero or negative,
        // so the loop adds nothing and the kept head and tail overlap.
        int x = cardNum.length()-10;
        StringBuffer StringBufferNumber = new StringBuffer();
        for(int i=0; i<x; i++){
        	StringBufferNumber.append("*");
        }
        cardNum = cardNumFont + StringBufferNumber.toString() + cardNumLast;
        mTextCardNum.setText(cardNum);
        // Mask the file number, keeping the first 4 and last 4 characters
        String fileNum = intent.getStringExtra("dabh");
        String fileNumFont = fileNum.substring(0, 4);
        String fileNumLast = fileNum.substring(fileNum.length()-4, fileNum.length());
        // This uses the same scheme with 4 characters kept at each end, so a 12-character value
        // becomes 4 characters, 4 asterisks and 4 characters.
        int y = fileNum.length()-8;
        StringBuffer StringBufferFileNumber = new StringBuffer();
        for(int i=0; i<y; i++){
        	StringBufferFileNumber.append("*");
        }
        fileNum = fileNumFont + StringBufferFileNumber.toString() + fileNumLast;
        mTextFileNum.setText(fileNum);
        mTextPoints.setText(intent.getStringExtra("ljjf"));
        // Only the first 10 characters of this extra and of qfrq are shown, and a shorter value
        // makes substring throw.
        mTextCardChangeDate.setText(intent.getStringExtra("syrq").substring(0, 10));
        mTextPhoneNum.setText(intent.getStringExtra("sjhm"));
        mTextAddr.setText(intent.getStringExtra("lxdz"));
        mTextCardState.setText(intent.getStringExtra("zt"));
        mTextQfrq.setText(intent.getStringExtra("qfrq").substring(0, 10));
        setTextColor(intent.getStringExtra("zt"), intent.getStringExtra("ljjf"));
        
    }
	
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drivermessage_return_btn:
			finish();
			break;
		}
	}
    
    /**
     * Binds the views that are not injected. It must run after setContentView and before onCreate
     * writes to these fields.
     */
    public void findIds(){
    	mTextDriverName = (TextView) findViewById(R.id.driver_visitor_textview_name);
    	mTextCardNum = (TextView) findViewById(R.id.driver_visitor_textview_card_number);
    	mTextFileNum = (TextView) findViewById(R.id.driver_visitor_textview_file_number);
    	mTextPoints = (TextView) findViewById(R.id.driver_visitor_textview_points);
    	mTextCardChangeDate = (TextView) findViewById(R.id.driver_visitor_textview_card_change_date);
    	mTextPhoneNum = (TextView) findViewById(R.id.driver_visitor_textview_phone_number);
    	mTextAddr = (TextView) findViewById(R.id.driver_visitor_textview_addr);
    	mTextCardState = (TextView) findViewById(R.id.driver_visitor_textview_card_state);
    	mTextQfrq = (TextView) findViewById(R.id.driver_visitor_textview_qfrq);
    }
    
    /**
     * The state text is coloured only when it equals the literal. Points are coloured by range: 6
     * or less uses driver_points_small, 7 to 11 uses driver_points_middle, and 12 or more keeps
     * the layout colour. For example, "8" gives the middle colour. A non-numeric or null points
     * string makes parseInt throw.
     */
    public void setTextColor(String state, String points) {
		if ("正常".equals(state)) {
			mTextCardState.setTextColor(this.getResources().getColor(R.color.driver_card_state));
		}
		int pointsInt = Integer.parseInt(points);
		if (pointsInt <= 6) {
			mTextPoints.setTextColor(this.getResources().getColor(R.color.driver_points_small));
		} else if (6 < pointsInt && pointsInt <= 11) {
			mTextPoints.setTextColor(this.getResources().getColor(R.color.driver_points_middle));
		}
	}
}

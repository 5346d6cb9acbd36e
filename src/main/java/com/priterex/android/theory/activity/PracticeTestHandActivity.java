/*
 * Shows the result of a submitted practice test. It reads the right and error lists, total, time
 * and subject from the intent and derives the score from the number of right answers. The score
 * text then chooses the pass or fail message, its colour and a face image. The watch button passes
 * the same lists on to PracticeTestAnswerActivity in answer view. The back button and back key
 * return to StudySubjectActivity, and home returns to TheoryLearningActivity, both with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.priterex.android.theory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.StudySubjectActivity;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class PracticeTestHandActivity extends LockBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.bt_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.bt_home)
	private ImageButton mBtnHome;

	@InjectView(R.id.tv_title)
	private TextView mTitle;

	@InjectView(R.id.exam_all)
	private TextView mExamAll;

	@InjectView(R.id.exam_point)
	private TextView mExamPoint;

	@InjectView(R.id.exam_text)
	private TextView mExamText;

	@InjectView(R.id.exam_time)
	private TextView mExamTime;

	@InjectView(R.id.exam_wrong)
	private TextView mExamWrong;

	@InjectView(R.id.id_bt_watch)
	private Button mBtnWatch;

	@InjectView(R.id.iv_xianShi)
	private ImageView mImgXiao;

	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	private String sub;
	private String randList;
	/**
	 * These empty lists are replaced in onCreate by the intent's lists.
	 */
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	private ArrayList<Integer> mRights = new ArrayList<Integer>();
	private ArrayList<String> mAnswerList = new ArrayList<String>();
	private ArrayList<Integer> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_test_hand);
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();

		mTitle.setText("查看答案");

		mBtnBack.setOnClickListener(this);
		mBtnWatch.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);

		Intent intent = getIntent();

		randList = intent.getStringExtra("randlist");

		mRights = intent.getIntegerArrayListExtra("right");
		mErrors = intent.getIntegerArrayListExtra("error");
		mAnswerList = intent.getStringArrayListExtra("answerlist");
		sub = intent.getStringExtra("subject");
		ids = intent.getIntegerArrayListExtra("ids");

		// 设置题目总数
		mExamAll.setText(String.valueOf(intent.getIntExtra("dole", 0)));
		// Subject "1" gives one point per right answer. Any other subject gives two points, so 45
		// right answers score 90.
		if (sub.equals("1")) {
			mExamPoint.setText(String.valueOf(mRights.size()));
		} else {
			mExamPoint.setText(String.valueOf(mRights.size() * 2));
		}
		mExamTime.setText(intent.getStringExtra("time"));
		mExamWrong.setText(String.valueOf(mErrors.size()));

		// 得分不少于90分
		if (Integer.parseInt(mExamPoint.getText().toString()) >= 90) {
			mExamText.setText("恭喜您顺利通过考试，再接再厉");
			mExamPoint.setTextColor(Color.GREEN);
			if (Integer.parseInt(mExamPoint.getText().toString()) == 100) {
				mImgXiao.setBackgroundResource(R.drawable.test_face_full);
			} else {
				mImgXiao.setBackgroundResource(R.drawable.test_face_pass);
			}

		} else {
			mExamText.setText("请您继续努力学习理论知识！");
			mExamPoint.setTextColor(Color.RED);
			mImgXiao.setBackgroundResource(R.drawable.test_face_fail);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			Intent back = new Intent();
			back.setClass(this, StudySubjectActivity.class);
			back.putExtra("subject", sub);
			// CLEAR_TOP returns to an existing StudySubjectActivity and drops the screens above
			// it.
			startActivity(back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.bt_home:
			startActivity(new Intent(this, TheoryLearningActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.id_bt_watch:
			Intent intent = (getSubmitIntent(this));
			startActivity(intent);
			break;
		}
	}

	/**
	 * The keys here must match the ones PracticeTestAnswerActivity.getIntentArgument reads. Type
	 * "2" opens that screen in answer view, so tapping a cell there leads to
	 * PracticeTestLookAnswerActivity.
	 */
	public Intent getSubmitIntent(Context currentActivity) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("err_list", mErrors);
		intent.putIntegerArrayListExtra("right_list", mRights);
		intent.putExtra("randlist", randList);
		intent.putIntegerArrayListExtra("practice_ids", ids);
		intent.putExtra("type", "2");
		intent.putExtra("subject", sub);
		intent.putStringArrayListExtra("answerlist", mAnswerList);
		intent.setClass(currentActivity, PracticeTestAnswerActivity.class);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same navigation as the back button, and super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, StudySubjectActivity.class);
			intent.putExtra("subject", sub);
			startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		return super.onKeyDown(keyCode, event);
	}
}

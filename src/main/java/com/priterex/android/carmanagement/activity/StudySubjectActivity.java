/*
 * Menu screen for one driving-theory subject. The "subject" extra sets the title and is passed to
 * every activity launched from here. A three-item grid opens practice or exam screens by position.
 * The favorites button opens the favorites list. The wrong-answers button first queries saved
 * questions flagged save_error=1 and opens PracticeWrongActivity only if there is at least one.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.model.persistence.QuestionSavePersister;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.theory.activity.PracticeTestActivity;
import com.priterex.android.theory.activity.PracticeWrongActivity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class StudySubjectActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.tv_title)
	private TextView mTxtTitle;
	@InjectView(R.id.ib_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.button_wrong)
	private Button mBtnWrong;
	/**
	 * Indexed by grid position, so the order must match createGrideItems: 0 random practice →
	 * StudyTestActivity, 1 sequential → StudyTestorderActivity, 2 mock exam →
	 * PracticeTestActivity.
	 */
	private Class[] mClasses = { StudyTestActivity.class,
			StudyTestorderActivity.class,
			PracticeTestActivity.class };
	@InjectView(R.id.gridView)
	private GridView mGridView;
	@InjectView(R.id.button_fav)
	private Button mButton_fav;
	@InjectView(R.id.button_wrong)
	private Button mButton_erros;
	private CommonGrideViewAdapt mAdapt;
	private CommonGrideViewAdapt.GrideItem[] mGrideItems;
	private String sub;
	private ArrayList<Integer> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_subject_layout);
		// The "subject" extra is required, since sub.equals is called on it; "1" gives the 科目一
		// title and any other value 科目三.
		sub = getIntent().getStringExtra("subject");
		mButton_fav.setOnClickListener(this);
		mButton_erros.setOnClickListener(this);
		if (sub.equals("1")) {
			mTxtTitle.setText("科目一");
		    } else{
			mTxtTitle.setText("科目三");
		}
		mBtnBack.setOnClickListener(this);
		mBtnWrong.setOnClickListener(this);

		mGrideItems = createGrideItems(createGrideItem(R.drawable.liaotian_q,
				"随机练习"), createGrideItem(R.drawable.liaotian_i, "顺序练习"),
				createGrideItem(R.drawable.liaotian_a, "模拟考试")
				);
		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Collects the question ids of saved rows with save_error = 1, in cursor order, with no
	 * shuffling. Returns null when the query gives no cursor and an empty list when no row
	 * matches.
	 */
	public ArrayList<Integer> getRandomPracticeIds() {
		ArrayList<Integer> ids = null;
		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister qsPersister = new QuestionSavePersister(
				contentResolver);

		Cursor cursor = contentResolver.query(
				qsPersister.getContentUri(),
				QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS,
				"save_error=?",
				new String[] { "1" }, null);
		if (cursor != null) {
			ids = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				QuestionSave qs = new QuestionSave();
				// The persister builds a fresh QuestionSave from the current row, so the object
				// created on the line above is discarded.
				qs = qsPersister.read(cursor);
				ids.add(qs.getQuestion_id());

			}
			cursor.close();

		}

		return ids;
	}

	public CommonGrideViewAdapt.GrideItem createGrideItem(int r, String text) {
		CommonGrideViewAdapt.GrideItem item = new CommonGrideViewAdapt.GrideItem();
		item.setImgRes(r);
		item.setTxt(text);
		return item;
	}

	/**
	 * The varargs array is returned as is, so argument order becomes grid position order.
	 */
	public CommonGrideViewAdapt.GrideItem[] createGrideItems(
			CommonGrideViewAdapt.GrideItem... items) {

		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.button_fav:
			startActivity(new Intent(this, ThoryTest_myFavActivity.class)
					.putExtra("subject", sub));
			break;

		case R.id.button_wrong:
			// The ids only decide whether to launch; PracticeWrongActivity receives the subject,
			// not this list.
			ids = getRandomPracticeIds();
			if (ids == null || ids.isEmpty()) {
				Toast.makeText(getApplicationContext(), "您错题库还没有题，请您先做题",
						3000).show();
			} else
				startActivity(new Intent(this, PracticeWrongActivity.class)
						.putExtra("subject", sub));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Class cs = mClasses[position];
		// Each grid choice passes the subject plus "type" set to "1".
		startActivity(new Intent(this, cs).putExtra("subject", sub).putExtra(
				"type", "1"));
	}

}

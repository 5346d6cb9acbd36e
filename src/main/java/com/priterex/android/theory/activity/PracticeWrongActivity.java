/*
 * Shows the saved wrong questions for the subject passed in the intent, one per page in a
 * ViewPager, and lets the user reveal answers, enlarge question images and mark questions for
 * removal. onCreate first collects the question_id values of saved rows with save_error '1' for
 * question_type 1 or 4. It formats them into an SQL IN list kept in a static field and starts a
 * CursorLoader that reads those rows. When loading finishes, MyAdapter creates one ErrorsFragment
 * per cursor row on demand. Removal marks are kept per page and written to the database only when
 * the back button or back key is pressed.
 */
package com.priterex.android.theory.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.EntityEncoder;
import com.priterex.android.model.persistence.EntityPersister;
import com.priterex.android.model.persistence.QuestionSavePersister;
import com.priterex.android.model.persistence.selector.WrongPracticeSelector;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.theory.R;
import com.priterex.android.theory.fragment.ErrorsFragment;
import com.priterex.android.theory.fragment.PracticeTestFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * Implements AddPracticeIdListener so the question fragments can report answered question ids
 * through addError, addRight and checkAlreadyAnswered.
 */
public class PracticeWrongActivity extends LockBaseFragmentActivity
		implements View.OnClickListener, PracticeTestFragment.AddPracticeIdListener {

	@Inject
	EntityEncoder<QuestionSave> mEncoder;

	@InjectView(R.id.btn_progress)
	private Button mBtnprogress;

	@InjectView(R.id.btn_sear_answers)
	private Button mBtnsear_answers;

	@InjectView(R.id.btn_store_questions)
	private Button mBtnstore_questions;

	/**
	 * Counts runs of the timer task and is shown as minutes and seconds.
	 */
	private int recLen = 0;
	Timer timer = new Timer();

	private Boolean flag1, flag2, flag3, flag4;
	private Button mBtnClose;
	private LinearLayout mLinBg;
	private ImageView mImage;
	private View.OnClickListener mDialogCloseLinster;
	MyAdapter mAdapter;
	ViewPager mPager;
	private ProgressDialog pd;
	private ArrayList<Integer> ids;
	private Handler handler;
	private String sub;
	/**
	 * Page to open first, taken from the intent extra "position"; -1 when the extra is absent, in
	 * which case the pager starts at page 0.
	 */
	private int mCheckAnsPosi;
	private TextView mTextLable;
	private ContentResolver mContentResolver;
	private AlertDialog dlg;
	private EntityPersister<QuestionSave> mPersister;
	/**
	 * Static so the static nested PracticeCursorLoader can read it; it must be set in onCreate
	 * before startLoading runs.
	 */
	private static String randomSqlInString;
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	private ArrayList<Integer> mRights = new ArrayList<Integer>();
	/**
	 * Pager positions marked for removal; a position appears at most once, because pressing the
	 * store button on a marked page removes the mark instead of adding it again.
	 */
	private ArrayList<Integer> mCancle = new ArrayList<Integer>();
	private ImageButton mBtnBack;
	/**
	 * Maps each marked pager position to its question_id; these ids are the rows deleted when the
	 * screen is left.
	 */
	private Map<Integer, Integer> mCancleMap = new HashMap<Integer, Integer>();
	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;
	private RadioButton radioButton4 = null;
	private CheckBox checkBox = null;
	private CheckBox checkBox1 = null;
	private CheckBox checkBox2 = null;
	private CheckBox checkBox3 = null;
	private CheckBox checkBox4 = null;
	private TextView head_text;
	private CheckBox[] checkBoxs = new CheckBox[4];

	// 计时：每秒刷新显示，到达科目时限后停止
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Timer runs its tasks on a background thread, so the counter and label are updated on
			// the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recLen++;
					// For example, recLen 75 is shown as "1：15".
					mTextLable.setText(recLen / 60 + "：" + recLen % 60);
					int time;
					if (sub.equals("1")) {
						time = 45;
					} else {
						time = 30;
					}
					// The limit is 45 minutes (2700 runs) for subject "1" and 30 minutes (1800
					// runs) otherwise; cancelling stops further runs, so the final label stays.
					if (recLen == time * 60) {
						timer.cancel();
						mTextLable.setText("时间到");
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		changeText();
		init();
		// Message 0 is sent by MyAdapter.getItem, so the loading dialog opened in init closes once
		// the pager first asks for a page.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					pd.dismiss();
				}
			}
		};
		// The order below matters: getRandomPracticeIds reads sub, and getRandomString reads the
		// ids it returns.
		sub = getIntent().getStringExtra("subject");
		ids = (ArrayList<Integer>) getRandomPracticeIds();
		randomSqlInString = getRandomString();
		mPersister = new QuestionSavePersister(getContentResolver());
		mContentResolver = getContentResolver();
		// mPager must be set before loading starts, because the MyAdapter constructor registers a
		// page listener on it.
		mPager = (ViewPager) findViewById(R.id.pager);
		mCheckAnsPosi = getIntent().getIntExtra("position", -1);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mBtnprogress.setOnClickListener(this);
		mBtnsear_answers.setOnClickListener(this);
		mBtnstore_questions.setOnClickListener(this);
		startLoading();
		Log.d("PracticeTestActivity", "-onCreate");
	}

	// 图片放大
	public void bigImage() {
		// getItem returns the cached fragment for the current page; its view is null until the
		// fragment has created it, and then nothing is set up.
		ErrorsFragment fragment = (ErrorsFragment) mAdapter.getItem(mPager
				.getCurrentItem());
		if (fragment.getView() == null) {
			return;
		}
		QuestionSave mQuestion = ((ErrorsFragment) mAdapter.getItem(mPager
				.getCurrentItem())).getQuestion();
		// Only questions with file_type 1 get the enlarge handler; the bytes are decoded each time
		// this runs for the page.
		if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0, mQuestion.getFile_content().length,
					null);
			final Drawable drawable = new BitmapDrawable(bitmap);
			mImage = (ImageView) fragment.getView().findViewById(
					com.priterex.android.theory.R.id.question_image);
			// Each tap opens a new dialog whose background is the decoded image and which is
			// closed by tapping outside it or by its close button.
			mImage.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					dlg = new AlertDialog.Builder(PracticeWrongActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();

					window.setContentView(R.layout.image_big);
					mBtnClose = (Button) window
							.findViewById(R.id.btn_bigimage_close);

					mLinBg = (LinearLayout) window
							.findViewById(R.id.lin_bg_bigimage);
					mLinBg.setBackgroundDrawable(drawable);
					dlg.setCanceledOnTouchOutside(true);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.dimAmount = 0.6f;
					lp.alpha = 1.0f;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);
					// 关闭按钮关闭大图对话框
					mBtnClose.setOnClickListener(mDialogCloseLinster);
				}
			});
			// Assigned after the image listener is registered, which works because it is read only
			// when the image is tapped.
			mDialogCloseLinster = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			};
		}
	}

	public void init() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		pd.setTitle("正在读取");// 设置标题
		pd.setMessage("请稍等...");
		pd.setIndeterminate(false);// 设置进度条是否为不明确
		pd.setCancelable(true);// 设置进度条是否可以按退回键取消
		pd.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// finish only schedules the activity to close, so the pending removals below still
			// run.
			finish();
			Iterator it = mCancleMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				// The key is turned into a string and parsed back to look it up; the value is the
				// question_id stored by the store button.
				int value = mCancleMap.get(Integer.parseInt(key));
				deleteFavor(value);
			}
			break;
		case R.id.btn_sear_answers:
			QuestionSave bQuestion = ((ErrorsFragment) mAdapter.getItem(mPager
					.getCurrentItem())).getQuestion();
			flag4 = true;
			flag3 = true;
			flag2 = true;
			flag1 = true;
			ErrorsFragment fragment = ((ErrorsFragment) mAdapter
					.getItem(mPager.getCurrentItem()));
			radioButton1 = (RadioButton) fragment.getView().findViewById(
					R.id.question_options_radio_a);
			radioButton2 = (RadioButton) fragment.getView().findViewById(
					R.id.question_options_radio_b);
			radioButton3 = (RadioButton) fragment.getView().findViewById(
					R.id.question_options_radio_c);
			radioButton4 = (RadioButton) fragment.getView().findViewById(
					R.id.question_options_radio_d);
			// 判断单选题
			if (bQuestion.getAnswer() < 10) {
				if (bQuestion.getAnswer() == 1) {
					radioButton1
							.setButtonDrawable(R.drawable.correct_answer);
				} else if (bQuestion.getAnswer() == 2) {
					radioButton2
							.setButtonDrawable(R.drawable.correct_answer);
				} else if (bQuestion.getAnswer() == 3) {
					radioButton3
							.setButtonDrawable(R.drawable.correct_answer);
				} else if (bQuestion.getAnswer() == 4) {
					radioButton4
							.setButtonDrawable(R.drawable.correct_answer);
				}
				radioButton1.setClickable(false);
				radioButton2.setClickable(false);
				radioButton3.setClickable(false);
				radioButton4.setClickable(false);
			} else {
				// 判断多选题
				List<String> list_rightAnswer = new ArrayList<String>();
				// A multiple-choice answer lists its option numbers as decimal digits; for example
				// 134 gives digits 0, 1, 3 and 4, so options 1, 3 and 4 are marked and the zero
				// digit is skipped.
				int qianwei = bQuestion.getAnswer() / 1000;
				int baiwei = bQuestion.getAnswer() % 1000 / 100;
				int shiwei = bQuestion.getAnswer() % 100 / 10;
				int gewei = bQuestion.getAnswer() % 10;
				if (qianwei != 0) {
					list_rightAnswer.add(String.valueOf(qianwei));
				}
				if (baiwei != 0) {
					list_rightAnswer.add(String.valueOf(baiwei));
				}
				if (shiwei != 0) {
					list_rightAnswer.add(String.valueOf(shiwei));
				}
				if (gewei != 0) {
					list_rightAnswer.add(String.valueOf(gewei));
				}
				checkBox1 = (CheckBox) fragment.getView().findViewById(
						R.id.question_options_check_a);
				checkBox2 = (CheckBox) fragment.getView().findViewById(
						R.id.question_options_check_b);
				checkBox3 = (CheckBox) fragment.getView().findViewById(
						R.id.question_options_check_c);
				checkBox4 = (CheckBox) fragment.getView().findViewById(
						R.id.question_options_check_d);
				// The user's ticks are cleared so that only the correct-answer icons show which
				// options are right.
				if (checkBox1.isChecked() == true) {
					checkBox1.setChecked(false);
				}
				if (checkBox2.isChecked() == true) {
					checkBox2.setChecked(false);
				}
				if (checkBox3.isChecked() == true) {
					checkBox3.setChecked(false);
				}
				if (checkBox4.isChecked() == true) {
					checkBox4.setChecked(false);
				}
				for (int z = 0; z < list_rightAnswer.size(); z++) {
					if (list_rightAnswer.get(z).equals("1")) {
						checkBox1
								.setButtonDrawable(R.drawable.correct_answer);
					}
					if (list_rightAnswer.get(z).equals("2")) {
						checkBox2
								.setButtonDrawable(R.drawable.correct_answer);
					}
					if (list_rightAnswer.get(z).equals("3")) {
						checkBox3
								.setButtonDrawable(R.drawable.correct_answer);
					}
					if (list_rightAnswer.get(z).equals("4")) {
						checkBox4
								.setButtonDrawable(R.drawable.correct_answer);
					}
				}
				checkBox1.setClickable(false);
				checkBox2.setClickable(false);
				checkBox3.setClickable(false);
				checkBox4.setClickable(false);
			}
			break;
		case R.id.btn_store_questions:
			QuestionSave dQuestion = ((ErrorsFragment) mAdapter
					.getItem(mPager.getCurrentItem())).getQuestion();
			int page = mPager.getCurrentItem();
			// Toggles the removal mark for the current page; the label then shows the action the
			// next press will take.
			if (isCancle(page)) {
				for (int i = 0; i < mCancle.size(); i++) {
					if (mCancle.get(i) == page) {
						mCancle.remove(i);
						mCancleMap.remove(page);
					}
				}
				mBtnstore_questions.setText("移除此题");
			} else {
				mCancle.add(page);
				mCancleMap.put(page, dQuestion.getQuestion_id());
				mBtnstore_questions.setText("添加错题");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same pending removals as the back button, then lets the default key handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Iterator it = mCancleMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				int value = mCancleMap.get(Integer.parseInt(key));
				deleteFavor(value);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Linear search of mCancle; returns true as soon as the position is found.
	 */
	public boolean isCancle(int page) {
		boolean x = false;
		for (int i = 0; i < mCancle.size(); i++) {
			if (mCancle.get(i) == page) {
				return x = true;
			}
		}
		return x;
	}

	// 头部字体更改
	private void changeText() {
		head_text = (TextView) findViewById(R.id.text_head_back);
		head_text.setText("错题集");
	}

	private void deleteFavor(int i) {
		// 操作数据库，将题目删除
		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		String qid = String.valueOf(i);
		// Deletes only the rows for this question id that are flagged save_error '1'.
		contentResolver.delete(questionSavePersister.getContentUri(),
				"question_id" + "=? and save_error='1'",
				new String[] { qid });
		Toast.makeText(getApplicationContext(), "移除成功", 1000).show();
	}

	private void startLoading() {
		Log.d("PracticeTestActivity", "Creating list cursor");
		LoaderManager lm = getSupportLoaderManager();
		// Loader id 1; initLoader reuses an existing loader with this id rather than starting a
		// new query.
		lm.initLoader(1, null, LOADER_CALLBACKS);
	}

	/**
	 * Loads the wrong-question cursor into the pager
	 */
	private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS = new LoaderManager.LoaderCallbacks<Cursor>() {

		int mInitialPosition = 0;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new PracticeCursorLoader(PracticeWrongActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// A new adapter is built for every cursor delivered, which resets the fragment cache
			// and progress label.
			mAdapter = new MyAdapter(getSupportFragmentManager(), cursor);
			mPager.setAdapter(mAdapter);
			if (mCheckAnsPosi != -1) {
				mPager.setCurrentItem(mCheckAnsPosi);
			} else {
				mPager.setCurrentItem(mInitialPosition);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	private static class PracticeCursorLoader extends CursorLoader {

		private WrongPracticeSelector mSelector = new WrongPracticeSelector();
		protected final Context mContext;

		public PracticeCursorLoader(Context context) {
			super(context, QuestionSaveProvider.QuestionsSave.CONTENT_URI,
					QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS, null, null, null);
			mContext = context;
		}

		@Override
		public Cursor loadInBackground() {
			// The selection is built when loading runs, from the id list prepared in onCreate; the
			// ids are written directly into the SQL, so no selection arguments are used.
			setSelection("save_error='1' and question_id in "
					+ randomSqlInString);
			setSelectionArgs(null); // the id list is included directly
									// in the selection
			return super.loadInBackground();
		}
	}

	/**
	 * ViewPager Adapter
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		Cursor mCursor;

		ErrorsFragment[] mFragments;

		public MyAdapter(FragmentManager fm, Cursor cursor) {
			super(fm);
			mCursor = cursor;
			// One cache slot per cursor row, filled by getItem and instantiateItem.
			mFragments = new ErrorsFragment[getCount()];

			// With no rows, the activity shows a message and closes instead of showing an empty
			// pager.
			if (getCount() == 0) {
				mBtnprogress.setText("0" + "/" + this.getCount());
				Toast.makeText(getApplicationContext(), "您目前还没有收藏错题，请您先做测试题", 1000)
						.show();
				finish();
			} else {
				mBtnprogress.setText("1" + "/" + this.getCount());
			}

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// Positions are zero-based, so page 0 shows as "1/count".
					mBtnprogress.setText((arg0 + 1) + "/"
							+ MyAdapter.this.getCount());
					// The label defaults to removal and switches to adding when this page is
					// already marked, matching the toggle in onClick.
					mBtnstore_questions.setText("移除此题");
					for (int i = 0; i < mCancle.size(); i++) {
						if (mCancle.get(i) == arg0) {
							mBtnstore_questions.setText("添加错题");
						}
					}
					// 添加图片放大的方法
					bigImage();
				}
			});
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			// Sent on every call; only the first one has an open dialog to dismiss.
			handler.sendEmptyMessage(0);
			ErrorsFragment fragment = mFragments[position];
			if (fragment == null) {
				Log.d("PracticeTestActivity", "Creating fragment item "
						+ position);
				// The shared cursor is moved to the row for this position before it is read into a
				// QuestionSave.
				mCursor.moveToPosition(position);
				QuestionSave question = mPersister.read(mCursor);
				Bundle args = new Bundle();
				args.putInt("ErrorsFragment.index", position);
				args.putInt("ErrorsFragment.count", mCursor.getCount());
				// The encoder stores the question in the same bundle as the index and count that
				// ErrorsFragment receives.
				mEncoder.save(args, question);
				fragment = ErrorsFragment.newInstance(args);
				mFragments[position] = fragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fragment actually attached (possibly restored by the FragmentManager).
			ErrorsFragment fragment = (ErrorsFragment) super.instantiateItem(container, position);
			mFragments[position] = fragment;
			return fragment;
		}
	}

	/**
	 * Joins the ids into an SQL IN list; for example [5, 9, 12] gives "(5,9,12)". The loop adds
	 * every id but the last with a trailing comma, and the last id is added after the loop, where
	 * j equals size - 1.
	 */
	public String getRandomString() {
		StringBuffer strBuffer = new StringBuffer();
		int j = 0;
		if (ids.size() > 0) {
			for (j = 0; j < ids.size() - 1; j++) {
				strBuffer.append(String.valueOf(ids.get(j)) + ",");
			}
			strBuffer.append(String.valueOf(ids.get(j)));
		}

		String sqlIn = strBuffer.toString();
		Log.d("questionId", sqlIn);
		return "(" + sqlIn + ")";
	}

	@Override
	public void addError(int id) {
		// Records a question id reported as answered wrongly.
		mErrors.add(id);
	}

	@Override
	public void addRight(int id) {
		mRights.add(id);

	}

	@Override
	public void checkAlreadyAnswered(int id) {
		// Removes the first matching id from each list, so that answering a question again does
		// not leave its earlier result behind; the break stops the for-each loop right after the
		// removal, before the changed list is iterated again.
		if (mErrors != null) {
			int i = 0;
			for (int temp : mErrors) {
				if (id == temp) {
					mErrors.remove(i);
					break;
				}
				i++;
			}
		}
		if (mRights != null) {
			int j = 0;
			for (int temp : mRights) {
				if (id == temp) {
					mRights.remove(j);
					break;
				}
				j++;
			}
		}
	}

	@Override
	public void addAnswerList(int currentPag, int answerPos) {

	}

	public List<Integer> getRandomPracticeIds() {
		String subject;
		// Subject "1" selects question_type 1 and any other value selects 4; sub must be set,
		// because equals is called on it.
		if (sub.equals("1")) {
			subject = "1";
		} else {
			subject = "4";
		}

		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		// No sort order is given, so ids come back in the provider's default order.
		Cursor cursor = contentResolver.query(
				questionSavePersister.getContentUri(), QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS,
				"save_error=? and question_type=?", new String[] { "1", subject },
				null);
		List<Integer> ids = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			QuestionSave saved = new QuestionSave();
			saved = questionSavePersister.read(cursor);
			ids.add(saved.getQuestion_id());
		}
		// The cursor is closed once every id has been copied into the list.
		cursor.close();
		return ids;
	}
}

/*
 * Runs a timed mock theory exam: it picks a random set of question ids from the local question
 * database, loads those questions through a cursor loader and shows one question per page in a
 * ViewPager of question fragments. The fragments report each answer through the listener methods,
 * which keep lists of right ids, wrong ids and "id,answer" strings; answering a question again
 * first clears its old entries. In exam mode a one-second timer counts down, and a confirmed
 * submit, a confirmed back press or the time running out each send the lists, the elapsed time and
 * the id set to the hand-in screen. A "type" extra of "2" opens a review mode with no timer. The
 * id string must be built before loading starts, because the loader reads it from a static field.
 */
package com.priterex.android.theory.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.data.DBManager;
import com.priterex.android.core.data.DataUtil;
import com.priterex.android.core.model.Question;
import com.priterex.android.core.model.encoding.EntityEncoder;
import com.priterex.android.model.persistence.EntityPersister;
import com.priterex.android.model.persistence.QuestionPersister;
import com.priterex.android.model.persistence.selector.OrderPracticeSelector;
import com.priterex.android.persistence.provider.QuestionProvider;
import com.priterex.android.theory.R;
import com.priterex.android.theory.fragment.PracticeTestFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * Serves as the AddPracticeIdListener for every question page, so all answer bookkeeping for the
 * exam lives in this activity.
 */
public class PracticeTestActivity extends LockBaseFragmentActivity implements
		OnClickListener, PracticeTestFragment.AddPracticeIdListener {

	@InjectView(R.id.practice_btn_number)
	private Button mBtnNum;
	@InjectView(R.id.practice_test_node_btn)
	private Button mBtnNotDo;
	@InjectView(R.id.practice_test_collect_btn)
	private Button mBtnFavor;
	@InjectView(R.id.practice_test_submit_btn)
	private Button mBtnSubmit;

	/** 答卷 */
	@InjectView(R.id.practice_test_lin)
	private LinearLayout mLinTest;

	/** 交卷 */
	@InjectView(R.id.practice_test_show_answer)
	private LinearLayout mLinAnswer;

	private ImageButton mBtnBack;
	private LinearLayout mLinBg;

	private Button mBtnClose;
	private TextView head_text;

	/**
	 * Seconds left in the exam; onCreate replaces the initial value by subject ("1" gives 2700,
	 * anything else 1800), and each timer tick subtracts one.
	 */
	private int recLen = 2700; // 递减时间=45min
	private TextView mTextLable;
	/**
	 * One timer for the whole exam; a cancelled Timer cannot be scheduled again, so cancelling it
	 * on submit or destroy ends the countdown for good.
	 */
	Timer timer = new Timer();

	@Inject
	EntityEncoder<Question> mEncoder;
	private EntityPersister<Question> mPersister;
	private ContentResolver mContentResolver;
	ViewPager mPager;
	MyAdapter mAdapter;

	/** 查看大图 */
	private ImageView mImage;

	/** 跳到答案界面 */
	private int mCheckAnsPosi;

	private DataUtil dataUtil = new DataUtil(this);

	/** 获取IDS的List，将此传给下一个练习考试界面 */
	private ArrayList<Integer> ids;

	/** 将错题数ID传给下个界面 */
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	/** 将对题数ID传给下个界面 */
	private ArrayList<Integer> mRights = new ArrayList<Integer>();

	/**
	 * Each entry is "id,answer"; checkAlreadyAnswered splits on the comma to find a question's
	 * entry.
	 */
	private ArrayList<String> mAnswerList = new ArrayList<String>();

	/** 100道题 */
	private static String randomSqlInString;

	/** 根据intent中的type进行判断 */
	private String type;
	/** 科目 */
	private String sub;

	/** 查看大图对话框 */
	private AlertDialog dlg;
	/** 加载等待框 */
	private ProgressDialog dialog;

	/** 交卷提示框 */
	private Dialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_test_main);
		changeText();
		startProgressDialog();

		// These two extras drive later branches: "type" selects review mode, and "subject" selects
		// the question mix and the time limit.
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}

		if (getIntent().getStringExtra("subject") != null) {
			sub = getIntent().getStringExtra("subject");
		}

		ids = (ArrayList<Integer>) dataUtil.getRandomPracticeIds();
		// getRandomString reads sub, so it has to run after the subject extra is read; the result
		// goes into the static field that PracticeCursorLoader uses.
		randomSqlInString = getRandomString();
		mPersister = new QuestionPersister(getContentResolver());
		mContentResolver = getContentResolver();
		mPager = (ViewPager) findViewById(R.id.practice_test_pager);
		// -1 means no page was asked for, and onLoadFinished then opens the first page.
		mCheckAnsPosi = getIntent().getIntExtra("position", -1);
		mTextLable = (TextView) findViewById(R.id.num_tv);

		mBtnBack = (ImageButton) findViewById(R.id.title_btn_back);

		// Subject "1" gets 45 minutes; any other subject gets 30.
		if (sub.equals("1")) {
			recLen = 45 * 60;
		} else {
			recLen = 30 * 60;
		}

		/**
		 * 顶部返回键
		 */
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnSubmit.setOnClickListener(this);
		mBtnNotDo.setOnClickListener(this);
		mBtnFavor.setOnClickListener(this);

		// Type "2" is review mode: the answer bar replaces the exam bar and the countdown never
		// starts.
		if (type.equals("2")) {
			mLinTest.setVisibility(View.GONE);
			mLinAnswer.setVisibility(View.VISIBLE);
			head_text.setText("查看答案");
		} else {
			// The first tick comes after one second and the rest follow every second; each tick
			// also closes the loading dialog.
			timer.schedule(task, 1000, 1000); // timeTask
			mLinTest.setVisibility(View.VISIBLE);
			mLinAnswer.setVisibility(View.GONE);
		}
		// Loading runs last because the loader callback fills the pager and needs the id string
		// already built.
		startLoading();
		Log.d("PracticeTestActivity", "-onCreate");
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
		// Stops the countdown so the task no longer touches this activity's views once it is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.practice_test_submit_btn: // 提交试卷
			alertDialog = new AlertDialog.Builder(this).setTitle("确定交卷？")
					.setMessage("您确定要交卷吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							timer.cancel();
							Intent intent = new Intent();
							intent.putIntegerArrayListExtra("error", mErrors); // 错题的ID
							intent.putExtra("dole",
									mErrors.size() + mRights.size()); // 已答题数
							intent.putIntegerArrayListExtra("right", mRights);
							// The label reads "MM：SS" with a single full-width colon, so
							// characters 0–1 hold the minutes left and characters 3–4 the seconds,
							// despite the variable names.
							String hour = mTextLable.getText().toString()
									.substring(0, 2);
							String min = mTextLable.getText().toString()
									.substring(3, 5);
							int usMis = (sub.equals("1")) ? 45 * 60 : 30 * 60;
							// Elapsed seconds equal the limit minus the time left. For subject
							// "1", a label of "44：30" leaves 2670 seconds, so 2700 - 2670 = 30 and
							// "time" becomes "0：30".
							int mis = usMis - (Integer.parseInt(hour) * 60 + Integer.parseInt(min));
							hour = mis / 60 + "";
							min = mis % 60 + "";
							intent.putExtra("time", hour + "：" + min); // 用时
							intent.putIntegerArrayListExtra("ids", ids);
							intent.putExtra("subject", sub);// 科目
							intent.putExtra("randlist", randomSqlInString);
							intent.putExtra("type", "2");
							intent.putStringArrayListExtra("answerlist", mAnswerList); // ID+答案
							intent.setClass(PracticeTestActivity.this, PracticeTestHandActivity.class);
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
			alertDialog.show();

			break;

		case R.id.practice_test_node_btn: // 未答
			// Opens the answer sheet for a result; onActivityResult then jumps to the page chosen
			// there.
			startActivityForResult(getSubmitIntent(this), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {// KEYCODE_BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back builds the same confirm dialog as the submit button, so leaving the exam always
			// asks for a hand-in.
			alertDialog = new AlertDialog.Builder(this).setTitle("确定交卷？")
					.setMessage("您确定要交卷吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							timer.cancel();
							Intent intent = new Intent();
							intent.putIntegerArrayListExtra("error", mErrors); // 错题的ID
							intent.putExtra("dole",
									mErrors.size() + mRights.size()); // 已答题数
							intent.putIntegerArrayListExtra("right", mRights);
							String hour = mTextLable.getText().toString()
									.substring(0, 2);
							String min = mTextLable.getText().toString()
									.substring(3, 5);
							int usMis = (sub.equals("1")) ? 45 * 60 : 30 * 60;
							int mis = usMis - (Integer.parseInt(hour) * 60 + Integer.parseInt(min));
							hour = mis / 60 + "";
							min = mis % 60 + "";
							intent.putExtra("time", hour + "：" + min); // 用时
							intent.putIntegerArrayListExtra("ids", ids);
							intent.putExtra("subject", sub);// 科目
							intent.putExtra("randlist", randomSqlInString);
							intent.putExtra("type", "2");
							intent.putStringArrayListExtra("answerlist", mAnswerList); // ID+答案
							intent.setClass(PracticeTestActivity.this, PracticeTestHandActivity.class);
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
			alertDialog.show();
			// Consuming the key stops the default back handling, so the activity does not finish
			// here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * 跳转activity
	 * 
	 * @param context
	 * @return
	 */
	public Intent getSubmitIntent(Context context) {
		// The answer sheet gets the current lists and page with type "1", taken as they stand at
		// the moment of the click.
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("err_list", mErrors);
		intent.putIntegerArrayListExtra("right_list", mRights);
		intent.putIntegerArrayListExtra("practice_ids", ids);
		intent.putExtra("type", "1");
		intent.putExtra("subject", sub);
		intent.putExtra("position", mPager.getCurrentItem());
		intent.setClass(context, PracticeTestAnswerActivity.class);
		return intent;
	}

	/**
	 * 查看大图
	 */
	public void bigImage() {
		// mAdapter.getItem returns the cached fragment for the page, which instantiateItem keeps
		// in step with the one the pager actually shows.
		final PracticeTestFragment fragment = (PracticeTestFragment) mAdapter
				.getItem(mPager.getCurrentItem());
		// The page's view may not exist yet, and without it there is no image view to attach the
		// enlarge handler to.
		if (fragment.getView() == null) {
			return;
		}
		Question mQuestion = ((PracticeTestFragment) mAdapter.getItem(mPager
				.getCurrentItem())).getQuestion();
		// Only file type 1 is decoded here as a bitmap; for other types no enlarge handler is set.
		if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0,
					mQuestion.getFile_content().length, null);
			final Drawable drawable = new BitmapDrawable(bitmap);
			// The image view belongs to the current page's fragment, whose view exists by now.
			mImage = (ImageView) fragment.getView().findViewById(
					R.id.question_image);
			// Only the handler is attached now; the enlarged-image dialog is built on each click
			// of the image.
			mImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dlg = new AlertDialog.Builder(
							PracticeTestActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.practice_test_big_image);

					mBtnClose = (Button) window
							.findViewById(R.id.root_close_btn);
					mLinBg = (LinearLayout) window
							.findViewById(R.id.root_bg_lin);
					// The decoded question image becomes the dialog's background, stretched to the
					// layout.
					mLinBg.setBackgroundDrawable(drawable);

					dlg.setCanceledOnTouchOutside(true);
					WindowManager.LayoutParams lp = window
							.getAttributes();
					// Dims the screen behind the dialog to 60% and makes the dialog fill the
					// height of the screen.
					lp.dimAmount = 0.6f;
					lp.alpha = 1.0f;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);

					mBtnClose.setOnClickListener(mDialogCloseLinster);
				}
			});
		}
	}

	private void changeText() {
		head_text = (TextView) findViewById(R.id.head_text);
		// The header starts at zero answered; onPageSelected refreshes the count on each page
		// change.
		head_text.setText("模拟考试（已答0题）");
	}

	/** 关闭大图对话框 */
	private OnClickListener mDialogCloseLinster = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dlg.dismiss();
		}
	};

	private void startLoading() {
		Log.d("PracticeTestActivity", "Creating list cursor");
		LoaderManager lm = getSupportLoaderManager();
		// initLoader with id 1 reuses an existing loader of that id rather than creating a new
		// one.
		lm.initLoader(1, null, LOADER_CALLBACKS);
	}

	public void startProgressDialog() {
		// Indeterminate and not cancelable by the user; it closes on the first timer tick or when
		// loading finishes.
		dialog = ProgressDialog.show(this, "正在读取", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * 倒计时，每秒在UI线程更新剩余时间，时间到自动交卷。
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			if (dialog != null) {
				stopProgressDialog();
			}
			// A TimerTask runs on the timer's own thread, so the countdown and any view changes
			// are posted to the UI thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// From 2700 the first tick gives 2699, which 2699 / 60 = 44 and 2699 % 60 = 59
					// turn into "44：59".
					recLen--;
					int minutes = recLen / 60;
					int seconds = recLen % 60;
					String minStr = (minutes < 10 ? "0" + minutes : minutes + "");
					String secStr = (seconds < 10 ? "0" + seconds : seconds + "");
					mTextLable.setText(minStr + "：" + secStr);
					// The check comes after the decrement, so the hand-in fires on the tick that
					// takes recLen to -1, one second after "00：00" is shown.
					if (recLen < 0) {
						timer.cancel();
						mTextLable.setText("时间到");
						Intent intent = new Intent();
						intent.putIntegerArrayListExtra("error", mErrors); // 错题的ID
						intent.putExtra("dole",
								mErrors.size() + mRights.size()); // 已答题数
						intent.putIntegerArrayListExtra("right", mRights);
						String hour;
						String min;
						int usMis = (sub.equals("1")) ? 45 * 60 : 30 * 60;
						// On a timeout the elapsed time is the whole limit, for example "45：0" for
						// subject "1".
						int mis = usMis; // 时间到，用时即为全部考试时间
						hour = mis / 60 + "";
						min = mis % 60 + "";
						intent.putExtra("time", hour + "：" + min); // 用时
						intent.putIntegerArrayListExtra("ids", ids);
						intent.putExtra("subject", sub);// 科目
						intent.putExtra("randlist", randomSqlInString);
						intent.putExtra("type", "2");
						intent.putStringArrayListExtra("answerlist", mAnswerList); // ID+答案
						intent.setClass(PracticeTestActivity.this, PracticeTestHandActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	};

	/**
	 * 题目分页适配器
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		/**
		 * The loaded questions cursor; its row count is the page count.
		 */
		Cursor mCursor;
		/**
		 * One slot per page, filled lazily by getItem or by instantiateItem.
		 */
		PracticeTestFragment[] mFragments;

		public MyAdapter(FragmentManager fm, Cursor c) {
			super(fm);
			mCursor = c;
			mFragments = new PracticeTestFragment[getCount()];
			// The page-number button starts at page one of the total.
			mBtnNum.setText("1/" + getCount());
			/** 对应按钮上标数字 */
			/**
			 * 翻页时更新标题中的已答题数
			 */
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// Answered count is right plus wrong ids; checkAlreadyAnswered keeps a
					// re-answered question from counting twice.
					int s = (mErrors.size() + mRights.size()); // 已答题数
					head_text.setText("模拟考试（已答" + s + "题）");
					// Re-attaches the enlarge handler for the newly selected page.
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
			PracticeTestFragment f = mFragments[position];
			if (f == null) {
				Log.d("PracticeTestActivity", "Creating fragment item "
						+ position);
				// Moves the shared cursor to the page's row before reading, since every page reads
				// from the same cursor.
				mCursor.moveToPosition(position);
				Question q = mPersister.read(mCursor);
				Bundle args = new Bundle();
				args.putInt("PracticeTestFragment.index", position);
				args.putInt("PracticeTestFragment.count",
						mCursor.getCount());

				// The question goes into the fragment's arguments alongside its index and the
				// total count.
				mEncoder.save(args, q);
				f = PracticeTestFragment.newInstance(args);
				mFragments[position] = f;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fragment actually attached (possibly restored by the FragmentManager).
			PracticeTestFragment f = (PracticeTestFragment) super.instantiateItem(container, position);
			// After a restore the FragmentManager may hand back an existing fragment instead of
			// calling getItem, so the cache is updated to that instance.
			mFragments[position] = f;
			return f;
		}
	}

	/**
	 * 获取100道题的随机方法
	 * 
	 * @return
	 */
	public String getRandomString() {

		Cursor cursor_2 = null;
		Cursor cursor_1 = null;
		Cursor cursor_3 = null;
		// Always 100 slots. Subject "2" fills at most 25 + 20 + 5 = 50, and unfilled slots keep 0,
		// which is joined into the list as well.
		int[] randoms = new int[100]; // 随机数数组
		int i = 0;
		int trueFalseCount, choiceCount;
		SQLiteDatabase db = DBManager.openQuestionDatabase(this);
		// Subject "2" draws true/false, choice and case questions of question_type 4; any other
		// subject draws 60 true/false and 40 choice questions of question_type 1.
		if (sub.equals("2")) { // 科目四
			trueFalseCount = 25;
			choiceCount = 20;
			cursor_2 = db.rawQuery(" select id from question where option_type = 2 and question_type=4 order by random() limit " + choiceCount + " ", null);
			cursor_3 = db.rawQuery(" select id from question where option_type = 3 and question_type=4 order by random() limit 5 ", null);
			cursor_1 = db.rawQuery(" select id from question where option_type = 1 and question_type=4 order by random() limit " + trueFalseCount + "  ", null);
		} else { // 科目一
			choiceCount = 40;
			trueFalseCount = 60;
			cursor_2 = db.rawQuery(" select id from question where option_type = 2 and question_type=1 order by random() limit " + choiceCount + " ", null);
			cursor_1 = db.rawQuery(" select id from question where option_type = 1 and question_type=1 order by random() limit " + trueFalseCount + "  ", null);
		}

		// Ids are copied in the order true/false, choice, then case; the LIMIT clauses keep the
		// total at or below 100.
		while (cursor_1.moveToNext()) { // 判断题
			randoms[i] = cursor_1.getInt(0);
			i++;
		}

		while (cursor_2.moveToNext()) { // 选择题
			randoms[i] = cursor_2.getInt(0);
			i++;
		}

		if (cursor_3 != null) {
			while (cursor_3.moveToNext()) { // 案例题
				randoms[i] = cursor_3.getInt(0);
				i++;
			}
		}

		DBManager.closeQuestionDatabase(db);
		StringBuffer strBuffer = new StringBuffer();
		if (randoms.length > 0) {
			// The loop stops at index 99, so only the last element is added without a trailing
			// comma.
			for (i = 0; i < randoms.length - 1; i++) {
				strBuffer.append(String.valueOf(randoms[i]) + ",");
			}
			strBuffer.append(String.valueOf(randoms[i]));
		}
		String sqlIn = strBuffer.toString();

		Log.d("questionId", sqlIn);
		// Parentheses make the string usable directly after "id in", for example "(12,7,30)".
		sqlIn = "(" + sqlIn + ")";
		return sqlIn;
	}

	@Override
	public void addError(int id) {
		// Called by a fragment when an answer is wrong; fragments are expected to call
		// checkAlreadyAnswered first so that an id appears only once.
		mErrors.add(id);
	}

	@Override
	public void addRight(int id) {
		mRights.add(id);
	}

	@Override
	public void addAnswerList(int id, int answer) {
		// Stored as "id,answer" so that it can be parsed back by id later.
		mAnswerList.add(id + "," + answer);
	}

	@Override
	public void checkAlreadyAnswered(int id) {
		if (mErrors != null) {
			int i = 0;
			for (int errorId : mErrors) {
				if (id == errorId) {
					// Removal is by index; with an Integer list, remove(i) picks the position and
					// not the value.
					mErrors.remove(i);
					// Leaving the loop right after removing is required, because the for-each
					// iterator would throw when stepped after the list changed.
					break;
				}
				i++;
			}
		}
		if (mRights != null) {
			int i = 0;
			for (int rightId : mRights) {
				if (id == rightId) {
					mRights.remove(i);
					break;
				}
				i++;
			}
		}
		if (mAnswerList != null) {
			int i = 0;
			for (String answerEntry : mAnswerList) {
				// The id is the text before the first comma of "id,answer".
				int ids = Integer.parseInt(answerEntry.split(",")[0]);
				if (ids == id) {
					mAnswerList.remove(i);
					break;
				}
				i++;
			}
		}
	}

	/**
	 * 从答题卡返回后，跳到选中的那道题
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data, for example when the answer sheet is closed by back, the current page
		// stays as it is.
		if (data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		mCheckAnsPosi = data.getIntExtra("position", -1);
		mTextLable = (TextView) findViewById(R.id.num_tv);
		// Jumps to the question picked on the answer sheet.
		mPager.setCurrentItem(mCheckAnsPosi);
		// Review mode disables submitting and the answer sheet; exam mode enables them again.
		if (type.equals("2")) {
			mBtnSubmit.setClickable(false);
			mBtnNotDo.setClickable(false);
		} else {
			mBtnSubmit.setClickable(true);
			mBtnNotDo.setClickable(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 加载题目游标 */
	private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS = new LoaderManager.LoaderCallbacks<Cursor>() {

		// Page opened when no position came in the intent.
		int mInitialPosition = 0;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new PracticeCursorLoader(PracticeTestActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
			// A new adapter is built over each delivered cursor, and the loading dialog is closed.
			mAdapter = new MyAdapter(getSupportFragmentManager(), c);
			mPager.setAdapter(mAdapter);
			stopProgressDialog();
			// A position passed by the caller wins over the first page.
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

	/**
	 * Loads the question rows whose ids are in the random set; it passes no sort order, so page
	 * order is not tied to the order of the ids in the string.
	 */
	private static class PracticeCursorLoader extends CursorLoader {

		private OrderPracticeSelector mSelector = new OrderPracticeSelector();
		protected final Context mContext;

		public PracticeCursorLoader(Context context) {
			super(context, QuestionProvider.Questions.CONTENT_URI,
					QuestionProvider.Questions.ALL_NEEDED_COLUMNS, null, null,
					null);
			mContext = context;
		}

		@Override
		public Cursor loadInBackground() {
			// The selection is set just before each load, so it uses whatever randomSqlInString
			// holds at that moment.
			setSelection(" id in " + randomSqlInString);
			setSelectionArgs(null);
			return super.loadInBackground();
		}
	}
}

/*
 * Shows the user's saved favourite questions for one subject, one per ViewPager page, and lets the
 * user reveal a question's answer or toggle its favourite mark. onCreate reads the "subject" extra
 * and collects the ids of favourite questions of the matching question_type. It turns them into a
 * SQL IN list held in a static field, then starts a loader whose query uses that list. When
 * loading finishes, MyAdapter builds one ErrorsFragment per cursor row on demand, packing each
 * QuestionSave into the fragment's arguments. Pages the user unmarks are tracked by page index and
 * question id, and those favourites are deleted from the provider when the user leaves through the
 * back button or back key.
 */
package com.priterex.android.carmanagement.activity;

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

import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.EntityEncoder;
import com.priterex.android.model.persistence.EntityPersister;
import com.priterex.android.model.persistence.QuestionSavePersister;
import com.priterex.android.model.persistence.selector.WrongPracticeSelector;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.theory.fragment.ErrorsFragment;
import com.priterex.android.theory.fragment.PracticeTestFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import roboguice.inject.InjectView;

/**
 * Shows the user's favourite questions one per page and lets the user
 * unmark them; unmarked favourites are deleted when the screen is left.
 */
public class ThoryTest_myFavActivity extends LockBaseFragmentActivity implements
		View.OnClickListener, PracticeTestFragment.AddPracticeIdListener {
	Timer timer = new Timer();
	private int recLen = 0;
	private TextView head_text;
	/**
	 * Question ids reported by the fragments through addError and addRight; checkAlreadyAnswered
	 * removes one earlier entry before a question is re-answered.
	 */
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	private ArrayList<Integer> mRights = new ArrayList<Integer>();
	/**
	 * Page indices the user has unmarked in this session; onClick adds or removes an entry here
	 * together with the matching mCancleMap entry.
	 */
	private ArrayList<Integer> mCancle = new ArrayList<Integer>();
	/**
	 * Maps an unmarked page index to its question id; every id still in here is deleted when the
	 * screen is left.
	 */
	private Map<Integer, Integer> mCancleMap = new HashMap<Integer, Integer>();

	@InjectView(R.id.btn_progress)
	private Button mBtnprogress;
	@InjectView(R.id.btn_correct)
	private Button mBtnsear_answers;
	@InjectView(R.id.btn_stores)
	private Button mBtnstore_questions;
	/**
	 * Page to open after loading, from the "position" extra; -1 means none was given and page 0 is
	 * used.
	 */
	private int mCheckAnsPosi;
	private ContentResolver mContentResolver;
	private ImageButton mBtnBack;
	/**
	 * Turns the current cursor row into a QuestionSave in getItem.
	 */
	private EntityPersister<QuestionSave> mPersister;
	/**
	 * Writes a QuestionSave into the Bundle that becomes a fragment's arguments.
	 */
	@Inject
	EntityEncoder<QuestionSave> mEncoder;

	private ProgressDialog pd;// 进度条
	private Handler handler;// 异步消息处理
	/**
	 * Image dialog from the latest tap on a question image; mDialogCloseLinster dismisses
	 * whichever dialog this refers to.
	 */
	private AlertDialog dlg;
	private ImageView mImage;
	private Button mBtnClose;
	private LinearLayout mLinBg;

	public ThoryTest_myFavActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before changeText and the findViewById calls below, which look up
		// views in it.
		setContentView(R.layout.activity_error_list);
		changeText();// change the header text
		init();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					pd.dismiss();
					break;

				}
			}
		};
		// The "subject" extra must be present, because getRandomPracticeIds calls equals on it.
		sub = this.getIntent().getStringExtra("subject");
		ids = (ArrayList<Integer>) getRandomPracticeIds();
		// Must run after ids is filled and before startLoading, because the loader reads this
		// static string when it queries.
		randomSqlInString = getRandomString();
		mPersister = new QuestionSavePersister(this.getContentResolver());
		mContentResolver = this.getContentResolver();
		mPager = (ViewPager) findViewById(R.id.vp_errortest);
		mCheckAnsPosi = this.getIntent().getIntExtra("position", -1);
		mBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mBtnBack.setOnClickListener(this);
		mBtnprogress.setOnClickListener(this);
		mBtnstore_questions.setOnClickListener(this);
		mBtnsear_answers.setOnClickListener(this);

		// Loading starts last, since the loader callbacks use mPager, mCheckAnsPosi and the button
		// listeners set up above.
		startLoading();
		Log.d("ThoryTest_myFavActivity", "-onCreate");
	}

	/**
	 * Queries the question-save provider for all needed columns with no sort order; the selection
	 * is only set when the background load runs.
	 */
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
			// For ids 5 and 9 the selection becomes "in_favor = '1' and question_id in (5,9)";
			// with no ids the list is "()".
			setSelection("in_favor = '1' and question_id in "
					+ randomSqlInString);
			// No arguments are bound, because the ids are written straight into the selection.
			setSelectionArgs(null);
			return super.loadInBackground();
		}

	}

	/**
	 * Pages one ErrorsFragment per cursor row and caches each fragment in mFragments by position.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		ErrorsFragment[] mFragments;
		Cursor mCursor;

		public MyAdapter(FragmentManager fm, Cursor cursor) {
			super(fm);
			mCursor = cursor;
			// mCursor is assigned first because getCount reads it to size the cache.
			mFragments = new ErrorsFragment[getCount()];
			// With no favourites the counter shows "0/0", a toast is shown and the activity
			// finishes.
			if (getCount() == 0) {
				mBtnprogress.setText("0/" + getCount());
				Toast.makeText(getApplicationContext(), "您目前还没有收藏题，请您先做测试题", 1000).show();
				ThoryTest_myFavActivity.this.finish();
			} else
				mBtnprogress.setText("1/" + getCount());

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// Page indices start at 0, so selecting index 2 of 10 shows "3/10"; pos turns
					// the number back into the index that mCancle stores.
					position++;
					mBtnprogress.setText(position + "/" + getCount());
					// Each page starts with the remove-favourite label and switches to the
					// add-favourite label if the user has already unmarked it.
					mBtnstore_questions.setText("取消收藏");
					int pos = position - 1;
					for (int i = 0; i < mCancle.size(); i++) {
						if (mCancle.get(i) == pos) {
							mBtnstore_questions.setText("添加收藏");
						}
					}

					// Re-attaches the image tap handler for the newly shown page.
					bigImage();

				}
			});

		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every item as changed whenever the
			// adapter's data set changes, so pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Dismisses the loading dialog; this is sent on every call, including those from
			// bigImage and onClick.
			handler.sendEmptyMessage(0);
			ErrorsFragment f = mFragments[position];
			if (f == null) {
				Log.d("ThoryTest_myFavActivity", "Creating fragment item "
						+ position);
				// The persister reads the cursor's current row, so the cursor is moved to the
				// page's row first.
				mCursor.moveToPosition(position);
				QuestionSave question = mPersister.read(mCursor);
				Bundle args = new Bundle();
				// The fragment receives its own index and the total count along with the encoded
				// question.
				args.putInt("ErrorsFragment.index", position);
				args.putInt("ErrorsFragment.count", mCursor.getCount());
				mEncoder.save(args, question);
				f = ErrorsFragment.newInstance(args);
				mFragments[position] = f;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fragment actually attached (possibly restored by the FragmentManager).
			ErrorsFragment f = (ErrorsFragment) super.instantiateItem(container, position);
			mFragments[position] = f;
			return f;
		}
	}

	ViewPager mPager;

	MyAdapter mAdapter;

	/**
	 * Fetches the current page's fragment from the adapter cache and does nothing if its view is
	 * not created yet. For file_type 1 it decodes file_content as image bytes and makes a tap on
	 * the question image open them full height in a dialog.
	 */
	public void bigImage() {
		ErrorsFragment f = (ErrorsFragment) mAdapter.getItem(mPager
				.getCurrentItem());
		if (f.getView() == null) {
			return;
		}
		QuestionSave mQuestion = ((ErrorsFragment) mAdapter.getItem(mPager
				.getCurrentItem())).getQuestion();
		if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0,
					mQuestion.getFile_content().length, null);
			Drawable drawable = new BitmapDrawable(bitmap);
			// The fragment's view exists by now; pages not laid out yet returned above.
			mImage = (ImageView) f.getView().findViewById(R.id.question_image);
			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap and shown before its window content is
					// replaced with the dg_img layout.
					dlg = new AlertDialog.Builder(ThoryTest_myFavActivity.this)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dg_img);
					mBtnClose = (Button) window.findViewById(R.id.btn_img_close);
					mLinBg = (LinearLayout) window.findViewById(R.id.layout_img_bg);
					mLinBg.setBackgroundDrawable(drawable);
					dlg.setCanceledOnTouchOutside(true); // 设置window属性
					WindowManager.LayoutParams a = window.getAttributes();
					// Dims the screen behind the dialog by 0.6, keeps the dialog opaque and
					// stretches it to full height.
					a.dimAmount = 0.6f;
					a.alpha = 1.0f; // 设置透明度
					a.height = ViewGroup.LayoutParams.MATCH_PARENT;
					window.setAttributes(a);
					mBtnClose.setOnClickListener(mDialogCloseLinster);

				}
			});
		}
	}

	private View.OnClickListener mDialogCloseLinster = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dlg.dismiss();

		}
	};
	/**
	 * Favourite question ids from getRandomPracticeIds; getRandomString joins them into the
	 * loader's IN list.
	 */
	private ArrayList<Integer> ids;
	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;
	private RadioButton radioButton4 = null;

	private CheckBox checkBox = null;
	private CheckBox checkBox1 = null;
	private CheckBox checkBox2 = null;
	private CheckBox checkBox3 = null;
	private CheckBox checkBox4 = null;
	private CheckBox[] checkBoxs = new CheckBox[4];
	private Boolean flag1, flag2, flag3, flag4;
	private String sub;

	/**
	 * Creates loader id 1 and, on every finished load, builds a new adapter over the returned
	 * cursor and jumps to the starting page.
	 */
	private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS = new LoaderManager.LoaderCallbacks<Cursor>() {
		int mInitialPosition = 0;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new PracticeCursorLoader(ThoryTest_myFavActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			mAdapter = new MyAdapter(getSupportFragmentManager(), data);
			mPager.setAdapter(mAdapter);

			if (mCheckAnsPosi != -1) {
				mPager.setCurrentItem(mCheckAnsPosi);
			} else
				mPager.setCurrentItem(mInitialPosition);

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	/**
	 * Shows a cancelable spinner while the cursor loads; the handler dismisses it once the adapter
	 * supplies a fragment.
	 */
	public void init() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("正在读取");
		pd.setMessage("请稍等...");
		pd.setIndeterminate(false);
		pd.setCancelable(true);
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

	/**
	 * Handles the back button, the favourite toggle and the show-answer button, always acting on
	 * the pager's current page.
	 */
	@Override
	public void onClick(View v) {
		QuestionSave dQuestion = null;
		int page = 0;
		switch (v.getId()) {
		case R.id.ib_back:

			// finish only schedules the activity's end, so the deletions below still run.
			ThoryTest_myFavActivity.this.finish();
			// Keys are page indices; each is mapped to its question id, which is then deleted. For
			// example, an entry 3 to 812 removes favourite 812.
			Iterator it = mCancleMap.keySet().iterator();
			while (it.hasNext()) {
				String s = it.next().toString();
				int questionId = mCancleMap.get(Integer.parseInt(s));
				deleteFavor(questionId);
			}

			break;
		case R.id.btn_stores:
			int currentPage = mPager.getCurrentItem(); // 得到当前题号，即用户所收藏或取消收藏的题号
			dQuestion = ((ErrorsFragment) mAdapter.getItem(mPager
					.getCurrentItem())).getQuestion();
			page = currentPage;
			// Toggles the page: an unmarked page is restored and removed from both collections,
			// otherwise it is recorded in both.
			if (isCancle(page)) {
				for (int i = 0; i < mCancle.size(); i++) {
					if (mCancle.get(i) == page) {
						mCancle.remove(i);
						mCancleMap.remove(page);
					}
				}
				mBtnstore_questions.setText("取消收藏");

			} else {
				mCancle.add(page);
				mCancleMap.put(page, dQuestion.getQuestion_id());
				mBtnstore_questions.setText("添加收藏");
			}
			break;

		// Reveals the current question's answer by marking the correct options and locking every
		// option so it can no longer be chosen.
		case R.id.btn_correct:

			ErrorsFragment f = (ErrorsFragment) mAdapter.getItem(mPager
					.getCurrentItem());
			QuestionSave a = ((ErrorsFragment) mAdapter.getItem(mPager
					.getCurrentItem())).getQuestion();
			flag4 = flag2 = flag3 = flag1 = true;
			radioButton1 = (RadioButton) f.getView().findViewById(
					R.id.question_options_radio_a);
			radioButton2 = (RadioButton) f.getView().findViewById(
					R.id.question_options_radio_b);
			radioButton3 = (RadioButton) f.getView().findViewById(
					R.id.question_options_radio_c);
			radioButton4 = (RadioButton) f.getView().findViewById(
					R.id.question_options_radio_d);

			// single-choice answers are stored as one digit, multiple-choice as several
			if (a.getAnswer() < 10) {
				// Answers 1 to 4 highlight options a to d; any other value highlights none, but
				// the options are still locked.
				if (a.getAnswer() == 1) {
					radioButton1
							.setButtonDrawable(R.drawable.run_radiobox_on_selected);

				} else if (a.getAnswer() == 2) {
					radioButton2
							.setButtonDrawable(R.drawable.run_radiobox_on_selected);

				} else if (a.getAnswer() == 3) {
					radioButton3
							.setButtonDrawable(R.drawable.run_radiobox_on_selected);

				} else if (a.getAnswer() == 4) {
					radioButton4
							.setButtonDrawable(R.drawable.run_radiobox_on_selected);

				}
				radioButton1.setClickable(false);
				radioButton2.setClickable(false);
				radioButton3.setClickable(false);
				radioButton4.setClickable(false);
			} else {
				ArrayList<String> list_rightAnswer = new ArrayList<String>();
				// Splits the answer into decimal digits, so 1340 gives 1, 3, 4, 0; zero digits are
				// skipped, giving ["1","3","4"] and marking options a, c and d.
				int qianwei = a.getAnswer() / 1000;
				int baiwei = a.getAnswer() % 1000 / 100;
				int shiwei = a.getAnswer() % 100 / 10;
				int gewei = a.getAnswer() % 10;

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
				checkBox1 = (CheckBox) f.getView().findViewById(R.id.question_options_check_a);
				checkBox2 = (CheckBox) f.getView().findViewById(R.id.question_options_check_b);
				checkBox3 = (CheckBox) f.getView().findViewById(R.id.question_options_check_c);
				checkBox4 = (CheckBox) f.getView().findViewById(R.id.question_options_check_d);
				// The user's own ticks are cleared so that only the highlighted correct options
				// stand out.
				if (checkBox1.isChecked()) {
					checkBox1.setChecked(false);
				}
				if (checkBox2.isChecked()) {
					checkBox2.setChecked(false);
				}
				if (checkBox3.isChecked()) {
					checkBox3.setChecked(false);
				}
				if (checkBox4.isChecked()) {
					checkBox4.setChecked(false);
				}
				for (int i = 0; i < list_rightAnswer.size(); i++) {
					if (list_rightAnswer.get(i).equals("1")) {
						checkBox1
								.setButtonDrawable(R.drawable.run_radiobox_on_selected);

					}

					if (list_rightAnswer.get(i).equals("2")) {
						checkBox2
								.setButtonDrawable(R.drawable.run_radiobox_on_selected);

					}

					if (list_rightAnswer.get(i).equals("3")) {
						checkBox3
								.setButtonDrawable(R.drawable.run_radiobox_on_selected);

					}
					if (list_rightAnswer.get(i).equals("4")) {
						checkBox4
								.setButtonDrawable(R.drawable.run_radiobox_on_selected);

					}

				}
				checkBox1.setClickable(false);
				checkBox2.setClickable(false);
				checkBox3.setClickable(false);
				checkBox4.setClickable(false);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same deletions as the back button, then the default handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ThoryTest_myFavActivity.this.finish();
			Iterator it = mCancleMap.keySet().iterator();
			while (it.hasNext()) {
				String s = it.next().toString();
				int questionId = mCancleMap.get(Integer.parseInt(s));
				deleteFavor(questionId);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans mCancle for the page and returns true at the first match; an empty list returns false.
	 */
	public boolean isCancle(int page) {
		boolean found = false;
		if (mCancle.size() > 0) {
			for (int i = 0; i < mCancle.size(); i++) {
				if (mCancle.get(i) == page) {
					found = true;
					break;
				} else
					found = false;
			}

		}
		return found;
	}

	private void changeText() {
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText("我的收藏");
		mBtnstore_questions.setText("取消收藏");
	}

	/**
	 * Deletes the favourite rows for one question id through the provider and shows a toast for
	 * each deletion.
	 */
	private void deleteFavor(int id) {
		ContentResolver cr = this.getContentResolver();
		QuestionSavePersister persister = new QuestionSavePersister(cr);
		String where = "question_id=? and in_favor = '1'";
		String[] selection = { String.valueOf(id) };
		cr.delete(persister.getContentUri(), where, selection);
		Toast.makeText(getApplicationContext(), "取消收藏成功", 1000).show();
	}

	/**
	 * Static so the static loader class can read it; each onCreate overwrites it.
	 */
	private static String randomSqlInString;

	protected final static String TAG = "ThoryTest_myFavActivity";

	private void startLoading() {
		Log.d(TAG, "Creating list cursor");
		LoaderManager lm = getSupportLoaderManager();
		// Uses loader id 1; if a loader with that id already exists, the LoaderManager reuses it
		// and its data is delivered again.
		lm.initLoader(1, null, LOADER_CALLBACKS);
	}

	/**
	 * Joins ids into a parenthesised list, so [5, 9, 12] gives "(5,9,12)" and an empty list gives
	 * "()".
	 */
	public String getRandomString() {
		StringBuffer strBuffer = new StringBuffer();
		if (ids.size() > 0) {
			int j;
			// Every id except the last is followed by a comma, and the last is appended after the
			// loop.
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
	public void addError(int wrongId) {
		mErrors.add(wrongId);
	}

	@Override
	public void addRight(int rightId) {
		mRights.add(rightId);
	}

	/**
	 * Removes the first matching entry from each list; the loop breaks right after removing, so it
	 * never keeps iterating a list it has changed.
	 */
	@Override
	public void checkAlreadyAnswered(int questionId) {
		int i = 0;
		if (mErrors != null) {
			for (int errorId : mErrors) {
				if (questionId == errorId) {
					mErrors.remove(i);
					break;
				}
				i++;
			}
		}

		if (mRights != null) {
			int j = 0;
			for (int rightIds : mRights) {
				if (questionId == rightIds) {
					mRights.remove(j);
					break;
				}
				j++;
			}
		}

	}

	/**
	 * Subject "1" selects question_type "1", and any other subject selects "4". The method
	 * collects the question ids of every favourite of that type and closes the cursor before
	 * returning them.
	 */
	public List<Integer> getRandomPracticeIds() {
		String subject;
		if (sub.equals("1")) {
			subject = "1";
		} else {
			subject = "4";
		}
		ContentResolver cr = this.getContentResolver();
		QuestionSavePersister p = new QuestionSavePersister(cr);
		Cursor c = cr.query(p.getContentUri(),
				QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS,
				"in_favor=? and question_type=?", new String[] { "1", subject },
				null);

		List<Integer> ids = new ArrayList<Integer>();
		while (c.moveToNext()) {
			QuestionSave q = new QuestionSave();
			int id = p.read(c).getQuestion_id();
			ids.add(id);
		}
		c.close();
		return ids;
	}

	/**
	 * Answers reported through this callback are ignored here.
	 */
	@Override
	public void addAnswerList(int id, int answer) {
	}

}

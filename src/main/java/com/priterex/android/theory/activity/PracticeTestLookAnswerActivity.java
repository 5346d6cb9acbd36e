/*
 * Shows a pageable review of practice questions whose ids arrive in the launching intent, with one
 * answer fragment per question. onCreate reads the intent extras and then starts a loader whose
 * PracticeCursorLoader turns the "randlist" extra into a parameterised "id in (?,...)" query. When
 * the cursor arrives, the loader callbacks build MyAdapter over it and move the pager to the
 * requested page. On every page change, bigImage attaches a tap-to-enlarge dialog to the current
 * question's image. The favourite button copies the current question into the saved-questions
 * provider unless it is already marked there, and then closes the screen.
 */
package com.priterex.android.theory.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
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
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.data.DataUtil;
import com.priterex.android.core.model.Question;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.EntityEncoder;
import com.priterex.android.model.persistence.EntityPersister;
import com.priterex.android.model.persistence.QuestionPersister;
import com.priterex.android.model.persistence.QuestionSavePersister;
import com.priterex.android.model.persistence.selector.OrderPracticeSelector;
import com.priterex.android.persistence.provider.QuestionProvider;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.theory.R;
import com.priterex.android.theory.fragment.PracticeTestAnswerFragment;
import com.priterex.android.theory.fragment.PracticeTestAnswerFragment.AddPracticeIdListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class PracticeTestLookAnswerActivity extends LockBaseFragmentActivity
		implements OnClickListener, AddPracticeIdListener {
	private TextView head_text;
	private String type;
	private String sub;
	private ArrayList<Integer> ids;
	private Button mBtnClose;
	private LinearLayout mLinBg;
	private ImageView mImage;
	/**
	 * Static because the static PracticeCursorLoader reads it in loadInBackground, so onCreate
	 * must set it before startLoading runs.
	 */
	private static String randomSqlInString;

	private ImageButton mBtnBack;
	@InjectView(R.id.tv_question_num)
	private Button mBtnNum;
	@InjectView(R.id.tv_favor)
	private Button mBtnFavor;
	private TextView mTextLable;
	private OnClickListener mDialogCloseLinster;
	private AlertDialog dlg;
	/**
	 * Tick count advanced by task; it is shown as minutes and seconds.
	 */
	private int recLen = 0;
	Timer timer = new Timer();
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	private ArrayList<Integer> mRights = new ArrayList<Integer>();
	private ArrayList<String> mAnswerList = new ArrayList<String>();
	private Map<Integer, Integer> mAnswerMap = new HashMap<Integer, Integer>();

	TimerTask task = new TimerTask() {
		public void run() {
			// TimerTask runs on the Timer's own thread, so the label update is posted to the UI
			// thread.
			runOnUiThread(new Runnable() { // UI thread

				@Override
				public void run() {
					recLen++;
					// Shows recLen/60 and recLen%60 joined by a full-width colon, so 125 displays
					// as 2：5 with no zero padding.
					mTextLable.setText(new StringBuilder(String.valueOf(recLen
							/ 60)).append("：")
							.append(recLen % 60).toString());
					// On the 2700th tick the timer is cancelled, and the label is replaced with a
					// fixed message.
					if (recLen == 2700) {
						timer.cancel();
						mTextLable.setText("时间到");
					}
				}

			});
		}
	};

	private DataUtil dataUtil = new DataUtil(this);

	private EntityPersister<Question> mPersister;
	ViewPager mPager;
	MyAdapter mAdapter;
	private ContentResolver mContentResolver;

	@Inject
	EntityEncoder<Question> mEncoder;
	/**
	 * Page to open first; -1 means the extra was absent, and onLoadFinished then falls back to
	 * mInitialPosition.
	 */
	private int mCheckAnsPosi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pager);
		changeText();

		// type and sub are only assigned when the extra is present; otherwise they stay null.
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");

		}

		if (getIntent().getStringExtra("subject") != null) {
			sub = getIntent().getStringExtra("subject");

		}

		ids = (ArrayList<Integer>) dataUtil.getRandomPracticeIds();
		randomSqlInString = getIntent().getStringExtra("randlist");
		// Each entry is expected to be "key,value"; setAnswerMap iterates this list directly, so
		// the extra must be present.
		mAnswerList = getIntent().getStringArrayListExtra("answerlist");
		setAnswerMap(mAnswerList);

		mPersister = new QuestionPersister(getContentResolver());
		mContentResolver = getContentResolver();
		mPager = (ViewPager) findViewById(R.id.content_pager);
		mCheckAnsPosi = getIntent().getIntExtra("position", -1);

		mTextLable = (TextView) findViewById(R.id.tv_les_time);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);

		mBtnFavor.setOnClickListener(this);

		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last, because onLoadFinished needs mPager, mCheckAnsPosi and randomSqlInString to
		// be set already.
		startLoading();
		Log.d("PracticeTestLookAnswerActivity", "-onCreate");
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
		// The toast and finish run whether updateFavor inserted a row or reported that the
		// question was already saved.
		case R.id.tv_favor:
			updateFavor();
			Toast.makeText(PracticeTestLookAnswerActivity.this, "您已收藏此题",
					Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Caches one fragment per cursor row in mFragments, so getItem and the activity's direct
	 * lookups return the same instance for a position.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		Cursor mCursor;
		PracticeTestAnswerFragment[] mFragments;

		public MyAdapter(FragmentManager fm, Cursor c) {
			super(fm);
			mCursor = c;
			// getCount reads mCursor, so the cursor must be assigned before the array is sized.
			mFragments = new PracticeTestAnswerFragment[getCount()];

			// Set from the constructor, so each new adapter replaces the pager's previous page
			// listener.
			mPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					int answerListSize = mErrors.size() + mRights.size();
					// Shows the one-based position of the selected page.
					mBtnNum.setText((mPager.getCurrentItem() + 1) + "/"
							+ 100);
					// Runs on every page change and uses the current fragment's view once the
					// selected page has been created.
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
			// Called by the pager when it needs a fragment, and also directly by bigImage and
			// updateFavor; the cache prevents a fresh fragment being built on each direct call.
			PracticeTestAnswerFragment f = mFragments[position];
			if (f == null) {
				Log.d("PracticeTestLookAnswerActivity", "Creating fragment item "
						+ position);

				// The persister reads whichever row the cursor is positioned on, so the move must
				// come first.
				mCursor.moveToPosition(position);
				Question question = mPersister.read(mCursor);
				Bundle args = new Bundle();
				args.putStringArrayList("testanswer", mAnswerList);
				args.putInt("PracticeTestAnswerFragment.index", position);
				args.putInt("PracticeTestAnswerFragment.count",
						mCursor.getCount());
				// Writes the question into args; the fragment exposes it later through
				// getQuestion.
				mEncoder.save(args, question);
				f = PracticeTestAnswerFragment.newInstance(args);
				mFragments[position] = f;
			}

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fragment actually attached (possibly restored by the FragmentManager).
			PracticeTestAnswerFragment f = (PracticeTestAnswerFragment) super.instantiateItem(container, position);
			// Stores the fragment that is actually attached, which may be one restored by the
			// FragmentManager rather than one built by getItem, so bigImage reads the view on
			// screen.
			mFragments[position] = f;
			return f;
		}
	}

	private static class PracticeCursorLoader extends CursorLoader {
		private final OrderPracticeSelector mSelector = new OrderPracticeSelector();

		protected final Context mContext;

		public PracticeCursorLoader(Context context) {
			super(context, QuestionProvider.Questions.CONTENT_URI,
					QuestionProvider.Questions.ALL_NEEDED_COLUMNS, null, null,
					null);
			mContext = context;
		}

		@Override
		public Cursor loadInBackground() {
			// For example, "(12, '7',3)" yields ["12","7","3"] and the selection " id in (?,?,?)".
			String[] idArgs = parseIdList(randomSqlInString);
			StringBuilder selection = new StringBuilder(" id in (");
			for (int i = 0; i < idArgs.length; i++) {
				if (i > 0) {
					selection.append(",");
				}
				selection.append("?");
			}
			selection.append(")");
			// Selection and arguments must be set before super.loadInBackground, which runs the
			// query with them.
			setSelection(selection.toString());
			setSelectionArgs(idArgs);
			return super.loadInBackground();
		}

		/**
		 * Strips one leading "(" and one trailing ")", splits on commas, then trims each part and
		 * removes a single quote or double quote at either end; null or blank input gives an empty
		 * array.
		 */
		private static String[] parseIdList(String value) {
			if (value == null) {
				return new String[0];
			}
			String s = value.trim();
			if (s.startsWith("(")) {
				s = s.substring(1);
			}
			if (s.endsWith(")")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.trim().length() == 0) {
				return new String[0];
			}
			String[] parts = s.split(",");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim().replaceAll("^['\"]|['\"]$", "");
			}
			return parts;
		}
	}

	private final LoaderCallbacks<Cursor> LOADER_CALLBACKS = new LoaderCallbacks<Cursor>() {
		// Fixed at 0, so without a "position" extra the pager opens on the first question.
		int mInitialPosition = 0;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new PracticeCursorLoader(PracticeTestLookAnswerActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
			// Each delivered cursor gets a new adapter; the loader, not the adapter, owns the
			// cursor.
			mAdapter = new MyAdapter(getSupportFragmentManager(), c);
			mPager.setAdapter(mAdapter);
			if (mCheckAnsPosi != -1) {
				mPager.setCurrentItem(mCheckAnsPosi);
			} else {
				mPager.setCurrentItem(mInitialPosition);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Do nothing.
		}
	};

	public void bigImage() {
		PracticeTestAnswerFragment f = (PracticeTestAnswerFragment) mAdapter
				.getItem(mPager.getCurrentItem());
		// The selected page's fragment may not have created its view yet; in that case nothing is
		// attached.
		if (f.getView() == null) {
			return;
		}
		final Question mQuestion = ((PracticeTestAnswerFragment) mAdapter
				.getItem(mPager.getCurrentItem())).getQuestion();
		// Only questions with file type 1 get the enlarge behaviour; their bytes are decoded once
		// per page selection, and the drawable is captured by the click listener.
		if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0,
					mQuestion.getFile_content().length, null);
			final Drawable drawable = new BitmapDrawable(bitmap);

			mImage = (ImageView) f.getView().findViewById(R.id.question_image);
			mImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap. setContentView follows show() so that the
					// custom layout replaces the content the AlertDialog installs when shown.
					dlg = new AlertDialog.Builder(
							PracticeTestLookAnswerActivity.this)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_bg);
					mBtnClose = (Button) window.findViewById(R.id.btn_close);
					mLinBg = (LinearLayout) window.findViewById(R.id.lin_bg);

					mLinBg.setBackgroundDrawable(drawable);

					dlg.setCanceledOnTouchOutside(true);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.dimAmount = 0.6f;
					lp.alpha = 1f;
					lp.height = WindowManager.LayoutParams.FILL_PARENT;
					window.setAttributes(lp);
					// mDialogCloseLinster is assigned later in the same bigImage call, before any
					// tap can occur, so it is set by the time this runs.
					mBtnClose.setOnClickListener(mDialogCloseLinster);
				}
			});

			mDialogCloseLinster = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			};
		}
	}

	/**
	 * Returns true when at least one saved row has this question_id and in_favor '1'.
	 */
	public boolean isInfavor(String localId) {
		ContentResolver cr = getContentResolver();
		QuestionSavePersister persister = new QuestionSavePersister(cr);
		Cursor c = cr.query(persister.getContentUri(),
				QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS,
				" question_id = " + localId + " and in_favor = '1' ", null,
				null);
		boolean isInLocal;
		if (c.getCount() == 0) {
			isInLocal = false;
		} else {
			isInLocal = true;
		}
		c.close();
		return isInLocal;
	}

	public void updateFavor() {
		QuestionSave mQuestionSave = new QuestionSave();
		PracticeTestAnswerFragment f = (PracticeTestAnswerFragment) mAdapter
				.getItem(mPager.getCurrentItem());
		final Question mQuestion = ((PracticeTestAnswerFragment) mAdapter
				.getItem(mPager.getCurrentItem())).getQuestion();

		// Uses the hash code of the local id, the same value stored as question_id below, so this
		// check matches rows this method inserts.
		if (isInfavor(String.valueOf(mQuestion.getLocalId().hashCode())) == false) {

			mQuestionSave.setQuestion_type(mQuestion.getQuestion_type());
			mQuestionSave.setQuestion(mQuestion.getQuestion());
			mQuestionSave.setFile_content(mQuestion.getFile_content());
			mQuestionSave.setFile_type(mQuestion.getFile_type());
			mQuestionSave.setOption_type(mQuestion.getOption_type());
			mQuestionSave.setOptiona(mQuestion.getOptiona());
			mQuestionSave.setOptionb(mQuestion.getOptionb());
			mQuestionSave.setOptionc(mQuestion.getOptionc());
			mQuestionSave.setOptiond(mQuestion.getOptiond());
			mQuestionSave.setAnswer(mQuestion.getAnswer());

			mQuestionSave.setQuestion_id(mQuestion.getLocalId().hashCode());
			mQuestionSave.setIn_favor("1");

			ContentResolver cr = getContentResolver();
			QuestionSavePersister persister = new QuestionSavePersister(cr);
			persister.insert(mQuestionSave);
		} else {
			Toast.makeText(PracticeTestLookAnswerActivity.this, "您已收藏此题！",
					Toast.LENGTH_LONG).show();
		}
	}

	private void changeText() {
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText("查看答案");
	}

	/**
	 * Starts the Loader.
	 */
	private void startLoading() {
		Log.d("PracticeTestLookAnswerActivity", "Creating list cursor");
		final LoaderManager lm = getSupportLoaderManager();

		// With loader id 1, an existing loader is reused and its last result is delivered to
		// LOADER_CALLBACKS again.
		lm.initLoader(1, null, LOADER_CALLBACKS);
	}

	/**
	 * For example, "3,2" maps 3 to 2; a repeated key keeps the last value; an entry without a
	 * comma or with a non-numeric part throws.
	 */
	public void setAnswerMap(ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++) {
			int key = Integer.parseInt(list.get(i).split(",")[0]);
			int value = Integer.parseInt(list.get(i).split(",")[1]);
			mAnswerMap.put(key, value);
		}
	}

}

/*
 * Runs a random-order practice session for one subject. onCreate reads the "type" and "subject"
 * extras, picks a question_type filter from the subject, and starts a loader. The loader returns a
 * cursor of questions sorted by random(), and MyAdapter turns each row into a
 * RandomPracticeFragment page in a ViewPager. The activity can reveal the right answer on the
 * current page and toggle a favourite row in the saved-question provider. It keeps each page's
 * check-box states in hashMap so the marks are redrawn when that page is selected again.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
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
import com.priterex.android.theory.fragment.OrderPracticeFragment;
import com.priterex.android.theory.fragment.RandomPracticeFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Implements the fragment callback interfaces, so pages report answers, saved box states and
 * page-switch requests back to the activity.
 */
public class StudyTestActivity extends LockBaseFragmentActivity  
				implements View.OnClickListener,OrderPracticeFragment.Saveresult,RandomPracticeFragment.AddPracticeIdListener,RandomPracticeFragment.PageSwitch{
	
	/**
	 * Dismisses the loading dialog pd when it receives message 0, which MyAdapter.getItem sends
	 * each time a page fragment is requested.
	 */
	private Handler handler;
	/**
	 * Spinner dialog shown by init while the question cursor loads.
	 */
	private ProgressDialog pd;
	private int size = 0;
	/**
	 * True while the store button is in its "remove favourite" state for the current page.
	 * onPageSelected resets it to false on every page change, so it is not read back from the
	 * provider.
	 */
	private boolean flag = false;

	private CheckBox[] checkBoxs = new CheckBox[4];
	private CheckBox checkBox1 = null;
	private CheckBox checkBox2 = null;
	private CheckBox checkBox3 = null;
	private CheckBox checkBox4 = null;
	private DataUtil dataUtil = new DataUtil(this);
	private ArrayList<Integer> mErrors = new ArrayList<Integer>();
	private ArrayList<Integer> mRights = new ArrayList<Integer>();
	private ArrayList<Integer> msaves = new ArrayList<Integer>();
	private Question question = new Question();
	private StringBuffer stringBuffer = null;
	private StringBuffer stringBuffer1 = null;
	private Button mBtnClose;
	private ImageButton mBtnBack;
	private View.OnClickListener mDialogCloseLinster;
	private AlertDialog dlg;
	private ImageView mImage;
	private LinearLayout mLinBg;

	/**
	 * Maps a pager position to the four check-box states saved by tosave. In each list, 1 draws a
	 * right mark, -1 draws a wrong mark, and any other value draws nothing.
	 */
	private Map hashMap;

	private String type;
	ViewPager mPager;
	@InjectView(R.id.btn_search_answers)
	private Button mBtnsear_answers;
	@InjectView(R.id.btn_store_questions)
	private Button mBtnstore_questions;
	@InjectView(R.id.btnprogress)
	private Button mBtnprogress;
	/**
	 * Page to open after loading, taken from the "position" extra. The value -1 means none was
	 * passed, so the pager opens at mInitialPosition.
	 */
	private int mCheckAnsPosi;
	private EntityPersister<Question> mPersister;
	private ContentResolver mContentResolver;
	
	private ArrayList<Integer> ids;
	private static String randomSqlInString1= "";
	/**
	 * Selection clause read by PracticeCursorLoader. It is static so the static loader class can
	 * reach it, and it must be set before startLoading runs.
	 */
	private static String randomSqlInString;
	MyAdapter mAdapter;
	@Inject
	EntityEncoder<Question> mEncoder;
	private String sub;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypractice);
		// type keeps its default of null when the extra is absent.
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		if (getIntent().getStringExtra("subject") != null) {
			sub = getIntent().getStringExtra("subject");
		}
		// changeText reads sub, so the "subject" extra has to be copied into sub before this call.
		changeText();
		hashMap = new HashMap<Integer,ArrayList<Integer>>();
		stringBuffer = new StringBuffer();
		stringBuffer1= new StringBuffer();
		// The progress dialog is shown here and stays up until the adapter first builds a page and
		// the handler dismisses it.
		init();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					pd.dismiss();
				}
			}
		};
		ids =  (ArrayList<Integer>) dataUtil.getRandomPracticeIds();
		
		// Subject "2" selects question_type=4, and any other subject value selects
		// question_type=1.
		if(sub.equals("2") ){
			randomSqlInString = "question_type=4";
		}else {
			randomSqlInString = "question_type=1";
		}
		mPersister = new QuestionPersister(getContentResolver());
		mContentResolver = getContentResolver();
		//搜索答案
		mBtnsear_answers.setOnClickListener(this);
		//收藏题目
		mBtnstore_questions.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mCheckAnsPosi = getIntent().getIntExtra("position", -1);

		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}
				);
		mBtnprogress.setOnClickListener(this);
		// Loading starts last, after the pager and the button listeners are in place, because
		// onLoadFinished uses mPager.
		startLoading();

		Log.d("RandomPracticeFragment", "-onCreate");

	}
	     
	/**
	 * 点击题目图片时弹出大图
	 */
	public void bigImage(){
		// Does nothing until the current page's fragment has a view. For a question whose
		// file_type is 1, its file bytes are decoded to a bitmap and the problem image gets a
		// click listener that opens that bitmap full-height in a dialog.
		RandomPracticeFragment fragment = (RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem());
		if (fragment.getView() == null) {
			return;
		}
		Question mQuestion = ((RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
		// Questions with any other file_type get no image listener.
		if(mQuestion.getFile_type() == 1){
			Bitmap bitmap=BitmapFactory.decodeByteArray(mQuestion.getFile_content(), 0, mQuestion.getFile_content().length, null);
			final Drawable drawable=new BitmapDrawable(bitmap);
			mImage=(ImageView)fragment.getView().findViewById(R.id.imgProblem);
			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// The dialog is shown first and its window content is replaced afterwards with
					// the custom dialog layout.
					dlg = new AlertDialog.Builder(StudyTestActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog);
					mBtnClose = (Button) window.findViewById(R.id.dialog_button);
					mLinBg = (LinearLayout) window.findViewById(R.id.imgLinearLayout);
					mLinBg.setBackgroundDrawable(drawable);
					dlg.setCanceledOnTouchOutside(true);
					
					WindowManager.LayoutParams lp = window.getAttributes();
					// Dims the screen behind the dialog to 0.6, keeps the dialog fully opaque and
					// stretches it to the full window height.
					lp.dimAmount =0.6f;
					lp.alpha = 1.0f;
					lp.height = WindowManager.LayoutParams.FILL_PARENT;
					window.setAttributes(lp);
					
					// mDialogCloseLinster is assigned below, after this listener is built. Both
					// are set before any tap can open the dialog, so it is already in place by
					// then.
					mBtnClose.setOnClickListener(mDialogCloseLinster);
					
				}
			});
	    
		mDialogCloseLinster = new View.OnClickListener() {         //设置点击监听器
			public void onClick(View view) {
				dlg.dismiss();
			}   	    
		};
		}
	    
	}
	                      
	/**
	 * Builds and shows a cancellable spinner dialog. The user may dismiss it early, or the handler
	 * dismisses it once pages exist.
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
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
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

	private  Boolean flag1,flag2,flag3,flag4;
	private RadioButton radioButton = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//搜索答案
		case R.id.btn_search_answers:
		  // The fragment for the current pager position is fetched from the adapter's cache, or
		  // created if it is not cached yet.
		  RandomPracticeFragment fragment = (RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem());
		  Question updateQuestion = ((RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
		  //单选
		  flag4=flag3=flag2=flag1=true;
		  // An answer below 10 is single choice, and its value 1 to 4 names the one right radio
		  // button. A larger answer packs the right options of a multiple-choice question as
		  // decimal digits.
		  if(updateQuestion.getAnswer()<10){
			  if(updateQuestion.getAnswer() == 1){
				  radioButton = (RadioButton) fragment.getView().findViewById(R.id.radiobtn1);
				  radioButton.setButtonDrawable(R.drawable.checked);
				  }else if(updateQuestion.getAnswer() == 2){
					  radioButton = (RadioButton) fragment.getView().findViewById(R.id.radiobtn2);
					  radioButton.setButtonDrawable(R.drawable.checked);

				  }else if(updateQuestion.getAnswer() == 3){
					  radioButton = (RadioButton) fragment.getView().findViewById(R.id.radiobtn3);
					  radioButton.setButtonDrawable(R.drawable.checked);

				  }else if(updateQuestion.getAnswer() == 4 ){
					  radioButton = (RadioButton) fragment.getView().findViewById(R.id.radiobtn4);
					  radioButton.setButtonDrawable(R.drawable.checked);

				  }
		  }else 
		   {
			  ArrayList<String> list_rightAnswer = new ArrayList<String>();
			  int qianwei,baiwei,shiwei,gewei;
			  // Splits the answer into its thousands, hundreds, tens and units digits and keeps
			  // the non-zero ones. For example, 1340 gives 1, 3 and 4, and 124 gives 1, 2 and 4.
			  qianwei=updateQuestion.getAnswer()/1000;
			  baiwei=updateQuestion.getAnswer()%1000/100;
			  shiwei=updateQuestion.getAnswer()%100/10;
			  gewei=updateQuestion.getAnswer()%10;
			  if( qianwei != 0){
				  list_rightAnswer.add(String.valueOf(qianwei));
			  }
			  if( baiwei != 0){
				  list_rightAnswer.add(String.valueOf(baiwei));  
			  }
			  if( shiwei != 0){
				  list_rightAnswer.add(String.valueOf(shiwei));
			  }
			  if( gewei != 0){
				  list_rightAnswer.add(String.valueOf(gewei));
			  }
			  
				
				checkBox1 = (CheckBox) fragment.getView().findViewById(R.id.checkbox1);
				checkBox2 = (CheckBox) fragment.getView().findViewById(R.id.checkbox2);
				checkBox3 = (CheckBox) fragment.getView().findViewById(R.id.checkbox3);
				checkBox4 = (CheckBox) fragment.getView().findViewById(R.id.checkbox4);
				// Clears any boxes the user ticked before the right-answer marks are drawn.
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
			    // Each kept digit from 1 to 4 marks the matching check box. Any other digit
			    // matches no box and draws nothing.
			    for(int i = 0; i < list_rightAnswer.size(); i++){
				  if(list_rightAnswer.get(i).equals("1") ){
						checkBox1.setButtonDrawable(R.drawable.checked);
				  }
				  if(list_rightAnswer.get(i).equals("2")){
						checkBox2.setButtonDrawable(R.drawable.checked);
				  }
				  if(list_rightAnswer.get(i).equals("3")){
						checkBox3.setButtonDrawable(R.drawable.checked);
				  }
				  if(list_rightAnswer.get(i).equals("4")){
						checkBox4.setButtonDrawable(R.drawable.checked);
				  }
			    }
			  // Locks all four boxes after the answer is shown, so they cannot be changed.
			  checkBox1.setClickable(false);
			  checkBox2.setClickable(false);
			  checkBox3.setClickable(false);
			  checkBox4.setClickable(false);
			  
		}
		  
		  break;
		  
		//收藏题目
		case R.id.btn_store_questions:
			// On the first tap the question is stored as a favourite. The row is inserted only
			// when isFavorite finds no existing favourite row for the same key, so repeat taps
			// after revisiting a page add no duplicate.
			if(!flag){
				mBtnstore_questions
						.setText("取消收藏");
				RandomPracticeFragment item = (RandomPracticeFragment) mAdapter
						.getItem(mPager.getCurrentItem());
				Question xQuestion = ((RandomPracticeFragment) mAdapter
						.getItem(mPager.getCurrentItem())).getQuestion();
			// The saved-question key is the hashCode of the question's local id. updateFavor and
			// deleteFavor store and match the same value.
			if(!isFavorite(String
					.valueOf(xQuestion.getLocalId().hashCode()))){
				
				updateFavor();

			}
			flag = true;
			}else{
				// The second tap deletes the favourite row and resets flag, so the next tap saves
				// the question again.
				mBtnstore_questions
				.setText("收藏此题 ");
				deleteFavor();
				flag = false;
			}
			break;
		default:
			break;
		}
	}
	//取消收藏
	private void deleteFavor() {
		// Builds a QuestionSave copy of the current question only to derive its question_id. The
		// delete then removes every saved row with that id.
		QuestionSave mQuestionSave = new QuestionSave();
		RandomPracticeFragment item = (RandomPracticeFragment) mAdapter
				.getItem(mPager.getCurrentItem());
		Question xQuestion = ((RandomPracticeFragment) mAdapter
				.getItem(mPager.getCurrentItem())).getQuestion();
		mQuestionSave.setQuestion_type(xQuestion.getQuestion_type());
		mQuestionSave.setQuestion(xQuestion.getQuestion());
		mQuestionSave.setFile_content(xQuestion.getFile_content());
		mQuestionSave.setFile_type(xQuestion.getFile_type());
		mQuestionSave.setOption_type(xQuestion.getOption_type());
		mQuestionSave.setOptiona(xQuestion.getOptiona());
		mQuestionSave.setOptionb(xQuestion.getOptionb());
		mQuestionSave.setOptionc(xQuestion.getOptionc());
		mQuestionSave.setOptiond(xQuestion.getOptiond());
		mQuestionSave.setAnswer(xQuestion.getAnswer());
		mQuestionSave.setQuestion_id(xQuestion.getLocalId().hashCode());
		// 从数据库删除
		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		String selectionArgs =  String.valueOf(mQuestionSave.getQuestion_id());
		contentResolver.delete(questionSavePersister.getContentUri(),
				"question_id=?",new String[]{selectionArgs});
		Toast.makeText(getApplicationContext(), "取消成功", 1000).show();
	}
	//收藏
	public void updateFavor() {

		// Copies every displayed field of the current question into a new saved-question row and
		// inserts it through the persister.
		QuestionSave mQuestionSave = new QuestionSave();

		RandomPracticeFragment item = (RandomPracticeFragment) mAdapter
				.getItem(mPager.getCurrentItem());
		Question xQuestion = ((RandomPracticeFragment) mAdapter
				.getItem(mPager.getCurrentItem())).getQuestion();
		mQuestionSave.setQuestion_type(xQuestion.getQuestion_type());
		mQuestionSave.setQuestion(xQuestion.getQuestion());
		mQuestionSave.setFile_content(xQuestion.getFile_content());
		mQuestionSave.setFile_type(xQuestion.getFile_type());
		mQuestionSave.setOption_type(xQuestion.getOption_type());
		mQuestionSave.setOptiona(xQuestion.getOptiona());
		mQuestionSave.setOptionb(xQuestion.getOptionb());
		mQuestionSave.setOptionc(xQuestion.getOptionc());
		mQuestionSave.setOptiond(xQuestion.getOptiond());
		mQuestionSave.setAnswer(xQuestion.getAnswer());
		mQuestionSave.setQuestion_id(xQuestion.getLocalId().hashCode());
		// in_favor must be "1" for the selection in isFavorite to find this row.
		mQuestionSave.setIn_favor("1");
		Log.d("insert8888888888",String.valueOf(mQuestionSave.getLocalId().toString()));
		// 插入数据库
		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		
		questionSavePersister.insert(mQuestionSave);

		Toast.makeText(getApplicationContext(), "收藏成功", 1000).show();
}
	
	/**
	 * Returns true when at least one saved row has this question_id with in_favor '1'. The cursor
	 * is closed before returning.
	 */
	public boolean isFavorite(String questionId) {
		boolean result = false;
		ContentResolver contentResolver = getContentResolver();
		QuestionSavePersister questionPersister = new QuestionSavePersister(
		contentResolver);

		Cursor cursor = contentResolver.query(
				questionPersister.getContentUri(),
				QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS, " question_id = ? and in_favor = '1' ",
				new String[]{questionId}, null);

		if (cursor.getCount() == 0) {
			result = false;
		} else {
			result = true;
		}
		cursor.close();
		return result;
	}
	
	private void changeText() {
		TextView head_text = (TextView) findViewById(R.id.head_text);
		// Subject "1" shows the subject-one random practice title, and any other value shows the
		// subject-three title.
		if (sub.equals("1")) {
			head_text.setText("科目一随机练习");
		}else{
			head_text.setText("科目三随机练习");
		}
	}

	/**
	 * Each finished load replaces mAdapter with a new MyAdapter over the fresh cursor, which
	 * empties the fragment cache. The pager then jumps to the requested page, or to
	 * mInitialPosition, which stays 0.
	 */
	private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS
	= new LoaderManager.LoaderCallbacks<Cursor>() {
		int mInitialPosition = 0;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new PracticeCursorLoader(StudyTestActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
			mAdapter = new MyAdapter(getSupportFragmentManager(), c);
			mPager.setAdapter(mAdapter);
			/**
			 * 有传入位置时跳转到该题
			 */
			if(mCheckAnsPosi != -1){
				mPager.setCurrentItem(mCheckAnsPosi);
			}else {
				mPager.setCurrentItem(mInitialPosition);
			}

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	/**
	 * Load up the list of questions
	 */
	private void startLoading() {
		Log.d("RandomPracticeFragment", "Creating list cursor");
		LoaderManager lm = getSupportLoaderManager();
		// Uses loader id 1. If a loader with that id already exists, initLoader reuses it instead
		// of querying again.
		lm.initLoader(1, null, LOADER_CALLBACKS);
	}
	

	/**
	 * Caches one fragment per cursor row in mFragments, an array sized from the cursor count at
	 * construction. The constructor also installs the page-change listener that updates the
	 * progress label, resets the favourite state and redraws saved marks.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		Cursor mCursor;
		RandomPracticeFragment[] mFragments;

		public MyAdapter(FragmentManager fm, Cursor c) {
			super(fm);
			mCursor = c;
			mFragments = new RandomPracticeFragment[getCount()];
			// The label starts at the first page, so a 20-question cursor shows "1/20".
			mBtnprogress.setText("1/"+getCount());
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// The label is one-based, so selecting index 4 of 20 shows "5/20".
					mBtnprogress.setText(String.valueOf(position+1)+"/"+getCount());
					mBtnstore_questions.setText("收藏此题");
					// Attaches the image-zoom listener for the newly selected page.
					bigImage();
					flag = false;
					mBtnstore_questions.setBackgroundColor(1);
					// For a page that has states saved by tosave, re-applies the marks to its four
					// check boxes. List index i maps to checkbox i+1.
					if (hashMap.containsKey(mPager.getCurrentItem())) {
						
						ArrayList<Integer> list_right = new ArrayList<Integer>();
						list_right = (ArrayList<Integer>)hashMap.get(mPager.getCurrentItem());
						
						RandomPracticeFragment fragment = (RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem());
						Question updateQuestion = ((RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
						checkBox1 = (CheckBox) fragment.getView().findViewById(R.id.checkbox1);
						checkBox2 = (CheckBox) fragment.getView().findViewById(R.id.checkbox2);
						checkBox3 = (CheckBox) fragment.getView().findViewById(R.id.checkbox3);
						checkBox4 = (CheckBox) fragment.getView().findViewById(R.id.checkbox4);
						checkBoxs[0] = checkBox1;
						checkBoxs[1] = checkBox2;
						checkBoxs[2] = checkBox3;
						checkBoxs[3] = checkBox4;
						for (int i = 0; i < 4; i++) {
							// For example, states [1, 0, -1, 0] draw a right mark on box 1 and a
							// wrong mark on box 3, and leave boxes 2 and 4 unchanged.
							if (list_right.get(i) == 1) {
								checkBoxs[i].setButtonDrawable(R.drawable.checked);
							}
							if (list_right.get(i) == -1) {
								checkBoxs[i].setButtonDrawable(R.drawable.checked_wrong);
							}
						}
						
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			// Every call sends message 0, cache hits included, so the loading dialog is dismissed
			// as soon as any page is requested.
			handler.sendEmptyMessage(0);
			RandomPracticeFragment fragment = mFragments[position];
			if (fragment == null) {
				// A page that is not cached is built from its cursor row. The row is read into a
				// Question, encoded into the arguments with its index and the total count, and the
				// resulting fragment is cached.
				mCursor.moveToPosition(position);
				Question question = mPersister.read(mCursor);

				Bundle args = new Bundle();
				args.putInt("RandomPracticeFragment.index", position);
				args.putInt("RandomPracticeFragment.count", mCursor.getCount());

				mEncoder.save(args, question);

				fragment = RandomPracticeFragment.newInstance(args);
				mFragments[position] = fragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fragment actually attached (possibly restored by the FragmentManager).
			RandomPracticeFragment fragment = (RandomPracticeFragment) super.instantiateItem(container, position);
			// Replaces the cached entry with the fragment FragmentPagerAdapter actually attached,
			// which may be a restored instance. Later getItem calls then return the live page.
			mFragments[position] = fragment;
			return fragment;
		}

	}
	
	/**
	 * Cursor loader for the practice questions, loaded in random order.
	 */
	private static class PracticeCursorLoader extends CursorLoader {
		/**
		 * Queries the questions provider for every needed column. The selection and sort are set
		 * inside loadInBackground, so each load reads the current static selection and gets a
		 * fresh random order.
		 */
		protected final Context mContext;
		private OrderPracticeSelector mSelector = new OrderPracticeSelector();

		public PracticeCursorLoader(Context context) {
			super(context, QuestionProvider.Questions.CONTENT_URI,
					QuestionProvider.Questions.ALL_NEEDED_COLUMNS, null, null, null);
			mContext = context;
		}

		@Override
		public Cursor loadInBackground() {
			setSelection(randomSqlInString);
			// random() is passed as the SQL ORDER BY clause, so the rows come back in a new
			// shuffled order on each query.
			setSortOrder(" random( ) ");
			setSelectionArgs(null);
			return super.loadInBackground();
		}

	}
	
	/**
	 * 保存对错标志
	 */
    @Override
	public void addError(int id) {
		// Appends the id without checking for it first, so callers run checkAlreadyAnswered
		// beforehand to avoid keeping two results for one question.
		mErrors.add(id);
	}
    
    @Override
	public void addRight(int id) {
		mRights.add(id);
	}
	
		@Override
		public void checkAlreadyAnswered(int id) {
			int i = 0;
			if (mErrors != null) {
				for (int a : mErrors) {
					if (id == a) {
						mErrors.remove(i);
						break;
					}
					i++;
				}
			}
			int j = 0;
			if (mRights != null) {
				for (int b : mRights) {
					if (id == b) {
						mRights.remove(j);
						break;
					}
					j++;
				}
			}

	}
	@Override
	public void switchPage() {
		// Moves the pager one page forward from the current position.
		int mgetPosition = mPager.getCurrentItem() + 1;
	    mPager.setCurrentItem(mgetPosition);
		
	}

	/**
	 * Records the four check-box states for the current page, replacing any earlier list for that
	 * position. onPageSelected reads them to redraw the marks.
	 */
	@Override
	public void tosave(int box1state, int box2state, int box3state, int box4state) {
		RandomPracticeFragment fragment = (RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem());
		Question updateQuestion = ((RandomPracticeFragment) mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
		updateQuestion.getQuestion();
		ArrayList<Integer> list_right = new ArrayList <Integer>();
		// The list is stored before it is filled. The map holds that same list object, so the four
		// values added next are visible through it.
		hashMap.put(mPager.getCurrentItem(), list_right);
		list_right.add(box1state);
		list_right.add(box2state);
		list_right.add(box3state);
		list_right.add(box4state);
		
	}

}

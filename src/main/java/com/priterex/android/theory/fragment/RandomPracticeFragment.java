/*
 * Shows one practice question rebuilt from the fragment arguments and grades the user's answer on
 * the spot. onActivityCreated binds the views, then getQuestion restores the question so
 * updateUIFromItem can choose a single-choice radio group or a multi-choice checkbox panel, fill
 * the option texts and show an image or looping video. A radio pick is graded at once in
 * onChecked, which reports right or wrong to the host activity, writes the outcome to Declare and
 * stores a wrongly answered question once through the content provider. Checkbox picks are
 * collected by their listeners and graded when the check button is tapped, which sends a
 * per-option state to the host. A correct answer leads to a delayed page switch by the host.
 */
package com.priterex.android.theory.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.priterex.android.core.model.Question;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.QuestionEncoder;
import com.priterex.android.core.util.Mp4File;
import com.priterex.android.model.persistence.QuestionSavePersister;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.theory.R;
import com.priterex.android.util.Declare;

import java.util.ArrayList;

public class RandomPracticeFragment extends Fragment implements View.OnClickListener, //
		RadioGroup.OnCheckedChangeListener {
	/**
	 * The host activity must implement all three callback interfaces; a host that doesn't fails
	 * here with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAddPracticeIdListener = (AddPracticeIdListener) activity;
		mpaPageSwitch = (PageSwitch) activity;
		mSaveresult = (OrderPracticeFragment.Saveresult) activity;
	}

	/**
	 * Each callback takes the 1-based position of the question in the practice run (mPosition +
	 * 1), not a stored question id.
	 */
	public interface AddPracticeIdListener {
		public void addRight(int questionId);

		public void addError(int questionId);

		public void checkAlreadyAnswered(int questionId);
	}

	/**
	 * Called on the host to move to the next question after a correct answer, once a 500 ms sleep
	 * has passed.
	 */
	public interface PageSwitch {
		public void switchPage();
	}

	private AddPracticeIdListener mAddPracticeIdListener;
	private PageSwitch mpaPageSwitch;
	private OrderPracticeFragment.Saveresult mSaveresult;
	private QuestionEncoder mEncoder;
	private TextView mQuestionContent;
	private ImageView mQestionImage;
	private VideoView mQestionVideoView;
	private LinearLayout mLinCheck;
	private TextView dButton;
	private Button tButton;
	private CheckBox mCheckBtn1;
	private CheckBox mCheckBtn2;
	private CheckBox mCheckBtn3;
	private CheckBox mCheckBtn4;
	private RadioGroup mAnswerGroup;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private RadioButton mRadioBtn3;
	private RadioButton mRadioBtn4;
	private TextView txt_label;
	private int mQuestionCount;
	private boolean flagOne = false;
	private boolean flagTwo = false;
	/**
	 * Per-checkbox selection: "1" to "4" while box A to D is checked, "" otherwise; onClick
	 * compares these by reference, which holds only because they are only ever set to these
	 * literals.
	 */
	String isAnswer1 = "";
	String isAnswer2 = "";
	String isAnswer3 = "";
	String isAnswer4 = "";
	private Question mQuestion;
	private int mPosition;
	/**
	 * Built while the radio fields are still null, so the array holds real buttons only after
	 * updateUIFromItem copies them in; onChecked indexes it with option - 1.
	 */
	private RadioButton[] mRadioButtons = { mRadioBtn1, mRadioBtn2, //
			mRadioBtn3, mRadioBtn4 };
	private CheckBox[] mCheckBoxs = { mCheckBtn1, mCheckBtn2, mCheckBtn3,
			mCheckBtn4 };

	/**
	 * The arguments must carry what QuestionEncoder.restore reads plus the
	 * RandomPracticeFragment.count and RandomPracticeFragment.index ints.
	 */
	public static RandomPracticeFragment newInstance(Bundle args) {
		RandomPracticeFragment f = new RandomPracticeFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before onActivityCreated restores the question from the
		// arguments.
		mEncoder = new QuestionEncoder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_randompractice_pane,
				container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before updateUIFromItem, and getQuestion must run first because
		// updateUIFromItem reads mQuestion directly rather than only its parameter.
		findViews();
		updateUIFromItem(getQuestion());
	}

	public void findViews() {
		mQuestionContent = (TextView) getView().findViewById(R.id.txtQuestion);
		mQestionImage = (ImageView) getView().findViewById(R.id.imgProblem);
		mAnswerGroup = (RadioGroup) getView().findViewById(R.id.group);
		mRadioBtn1 = (RadioButton) getView().findViewById(R.id.radiobtn1);
		mRadioBtn2 = (RadioButton) getView().findViewById(R.id.radiobtn2);
		mRadioBtn3 = (RadioButton) getView().findViewById(R.id.radiobtn3);
		mRadioBtn4 = (RadioButton) getView().findViewById(R.id.radiobtn4);
		mLinCheck = (LinearLayout) getView().findViewById(R.id.linear_mCheck);
		dButton = (TextView) getView().findViewById(R.id.determinate);
		tButton = (Button) getView().findViewById(R.id.checkbutton);

		tButton.setOnClickListener(this);
		mCheckBtn1 = (CheckBox) getView().findViewById(R.id.checkbox1);
		mCheckBtn2 = (CheckBox) getView().findViewById(R.id.checkbox2);
		mCheckBtn3 = (CheckBox) getView().findViewById(R.id.checkbox3);
		mCheckBtn4 = (CheckBox) getView().findViewById(R.id.checkbox4);

		mQestionImage = (ImageView) getView().findViewById(R.id.imgProblem);
		mQestionVideoView = (VideoView) getView().findViewById(R.id.videoquestion);
		// This label is looked up in the activity's layout, not in the fragment's own view.
		txt_label = (TextView) getActivity().findViewById(R.id.txt_random_label);
	}

	public void updateUIFromItem(Question question) {
		// Answers above 10 hold several option digits, e.g. 134 for A, C and D, so they use the
		// checkbox panel and check button; one-digit answers use the radio group.
		if (mQuestion.getAnswer() > 10) {
			mAnswerGroup.setVisibility(View.GONE);
			mLinCheck.setVisibility(View.VISIBLE);
			dButton.setVisibility(View.VISIBLE);
			tButton.setVisibility(View.VISIBLE);
		} else {
			mAnswerGroup.setVisibility(View.VISIBLE);
			mLinCheck.setVisibility(View.GONE);
		}
		mRadioButtons[0] = mRadioBtn1;
		mRadioButtons[1] = mRadioBtn2;
		mRadioButtons[2] = mRadioBtn3;
		mRadioButtons[3] = mRadioBtn4;
		// mPosition is 0-based, so index 0 shows as "1." and a missing index (-1) shows as "0.".
		int questionLable = mPosition+1;
		updateQuestionContent(questionLable + ".", question.getQuestion());
		updateAnswerGroup(getOptions(), mQuestion.getAnswer());
		updateQuestionImage();
	}

	/**
	 * Index i holds option i + 1, matching the 1-based option numbers used in grading.
	 */
	public String[] getOptions() {
		String[] options = { mQuestion.getOptiona(), mQuestion.getOptionb(),
				mQuestion.getOptionc(), mQuestion.getOptiond() };
		return options;
	}

	public void updateQuestionImage() {
		// File type 0 shows no media, 1 decodes the stored bytes as an image, and any other value
		// is treated as a video.
		if (mQuestion.getFile_type() == 0) {
			mQestionImage.setVisibility(View.GONE);
			mQestionVideoView.setVisibility(View.GONE);
		} else if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0,
					mQuestion.getFile_content().length, null);
			Drawable drawable = new BitmapDrawable(bitmap);
			mQestionImage.setImageDrawable(drawable);
			mQestionImage.setVisibility(View.VISIBLE);
		}else {
			mQestionImage.setVisibility(View.GONE);
			// The video is played from the same directory and file name (local id plus .mp4) that
			// are handed to Mp4File.getFile with the stored bytes.
			String mp4Path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/ZSCG/MP4file/";
			Mp4File.getFile(mQuestion.getFile_content(), mp4Path,
					mQuestion.getLocalId().toString() + ".mp4");
			MediaController mediactrl = new MediaController(getActivity());
			mQestionVideoView.setVisibility(View.VISIBLE);
			mQestionVideoView.setVideoPath(mp4Path + mQuestion.getLocalId().toString()+".mp4");
			mQestionVideoView.setMediaController(mediactrl);
			mediactrl.setMediaPlayer(mQestionVideoView);
			mQestionVideoView.start();// 开始播放
			// Once prepared, playback starts and is set to loop.
			mQestionVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					mp.setLooping(true);//循环播放
				}
			});
			mQestionVideoView.requestFocus();
		}
	}

	public void updateAnswerGroup(String[] options, int answer) {
		if (mQuestion.getAnswer() < 10) {
			// With no fourth option, the first two options are shown without letter prefixes.
			if (options[3] == null) {
				mRadioBtn1.setText("" + options[0]);
				mRadioBtn2.setText("" + options[1]);
			} else {
				mRadioBtn1.setText("A、" + options[0]);
				mRadioBtn2.setText("B、" + options[1]);
				mRadioBtn3.setText("C、" + options[2]);
				mRadioBtn4.setText("D、" + options[3]);
			}

			// Missing options are hidden with INVISIBLE, which keeps their space in the layout.
			if (options[0] == null)
				mRadioBtn1.setVisibility(View.INVISIBLE);
			if (options[1] == null)
				mRadioBtn2.setVisibility(View.INVISIBLE);
			if (options[2] == null)
				mRadioBtn3.setVisibility(View.INVISIBLE);
			if (options[3] == null) {
				Log.d("option4", "i am option4" + options[3]);
				mRadioBtn4.setVisibility(View.INVISIBLE);

			}
            mAnswerGroup.setOnCheckedChangeListener(RandomPracticeFragment.this);
		}else{
			mCheckBtn1.setText("A、" + options[0]);
			mCheckBtn2.setText("B、" + options[1]);
			mCheckBtn3.setText("C、" + options[2]);
			mCheckBtn4.setText("D、" + options[3]);
			
			// Each listener records its option digit so onClick can compare the selection with the
			// answer's digits.
			mCheckBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(mCheckBtn1.isChecked()){
						isAnswer1 = "1";
					} else {
						isAnswer1 = "";
					}
				}
			});
			
			mCheckBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(mCheckBtn2.isChecked()){
						isAnswer2 = "2";
					} else {
						isAnswer2 = "";
					}
				}
			});
			
			mCheckBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(mCheckBtn3.isChecked()){
						isAnswer3 = "3";
					} else {
						isAnswer3 = "";
					}
				}
			});
			
			mCheckBtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(mCheckBtn4.isChecked()){
						isAnswer4 = "4";
					} else {
						isAnswer4 = "";
					}
				}
			});
			
		}
	}

	/**
	 * The label and text are joined with no space between them, e.g. "3." followed by the
	 * question.
	 */
	public void updateQuestionContent(String question_lable, String question) {
		Log.d("question", question);
		mQuestionContent.setText(question_lable + question);
	}

	private void initializeArgCache() {
		// Runs only once; later calls keep the first restored question, and a missing count or
		// index defaults to -1.
		if (mQuestion == null) {
			Bundle args = getArguments();
			mQuestion = mEncoder.restore(args);
			mQuestionCount = args.getInt("RandomPracticeFragment.count", -1);
			mPosition = args.getInt("RandomPracticeFragment.index", -1);
		}
	}

	public Question getQuestion() {
		if (mQuestion == null) {
			initializeArgCache();
		}
		return mQuestion;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its 1-based option number; any other id is ignored.
		switch (checkedId) {
		case R.id.radiobtn1:
			onChecked(1);
			break;
		case R.id.radiobtn2:
			onChecked(2);
			break;
		case R.id.radiobtn3:

			onChecked(3);
			break;
		case R.id.radiobtn4:
			onChecked(4);
			break;
		}
	}

	public void onChecked(int option) {
		// The right answer and, below, the outcome are written to static Declare fields.
		Declare.mRightAnswer = mQuestion.getAnswer();
		mAddPracticeIdListener.checkAlreadyAnswered(mPosition + 1);
		// For single choice the answer is one digit from 1 to 4; with answer 3, picking option 3
		// is right, while picking 2 marks B wrong and C right.
		if (option == mQuestion.getAnswer()) {
			mAddPracticeIdListener.addRight(mPosition + 1);
			Declare.isright = true;
			mRadioButtons[option - 1]
					.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
			// A second tap on the correct button posts a page switch that runs after a 500 ms
			// sleep.
			mRadioButtons[option-1].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					getView().post(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.currentThread().sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mpaPageSwitch.switchPage();
						}

					});
					}
			});
			// All buttons are locked, then the chosen one is unlocked so only it reacts to the
			// second tap.
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
			mRadioButtons[option-1].setClickable(true);

		} else {
			mAddPracticeIdListener.addError(mPosition + 1);
			Declare.isright = false;
			mRadioButtons[option - 1]
					.setButtonDrawable(R.drawable.radiobutton_backgroud_error);
			// The correct option's button is marked right too, so both the wrong pick and the
			// answer are shown.
			mRadioButtons[mQuestion.getAnswer() - 1]
					.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
            
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
			// The key is the hash of the local id, the same value insertError stores as
			// question_id, so a question answered wrongly again is not saved twice.
			if(!isSaveError(String.valueOf((mQuestion.getLocalId().hashCode())))){
				insertError();
			}
		}
	}
	
	/**
	 * Copies the question into a QuestionSave flagged with save_error "1" and inserts it through
	 * QuestionSavePersister.
	 */
	public void insertError(){
		QuestionSave mQuestionSave = new QuestionSave();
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
		mQuestionSave.setSave_error("1");
		
		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		questionSavePersister.insert(mQuestionSave);
	}
	/**
	 * Returns true when at least one row has this question_id and save_error '1'; id is pasted
	 * into the where clause, so it must be a plain number string.
	 */
	public boolean isSaveError(String id){
		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionPersister = new QuestionSavePersister(
				contentResolver);

		String where = " question_id = " + id + " and save_error = '1' ";
		boolean flag;
		Cursor cursor = contentResolver.query(
				questionPersister.getContentUri(),
				QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS, where,
				null, null);
		// The cursor is closed on both branches before the result is returned.
		int count = cursor.getCount();
		if (count == 0) {
			cursor.close();
			flag = false;
		} else {
			cursor.close();
			flag = true;
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbutton:
			ArrayList<String> list_rightAnswer = new ArrayList<String>();
			ArrayList<String> list_mAnswer = new ArrayList<String>();
			int optionAState = 0; int optionBState = 0; int optionCState = 0; int optionDState = 0;//答案选项返回
			
			// Splits the answer into decimal digits, each naming a correct option; zero digits are
			// skipped, so 134 gives [1, 3, 4].
			int qianwei = mQuestion.getAnswer()/1000;
			int baiwei = (mQuestion.getAnswer()%1000)/100;
			int shiwei = (mQuestion.getAnswer()%100)/10;
			int gewei = mQuestion.getAnswer()%10;
			//将四个整数位上的数作为正确答案
			if(qianwei != 0){
				list_rightAnswer.add(String.valueOf(qianwei));
			}
			if(baiwei != 0){
				list_rightAnswer.add(String.valueOf(baiwei));
			}
			if(shiwei != 0){
				list_rightAnswer.add(String.valueOf(shiwei));
			}
			if(gewei != 0){
				list_rightAnswer.add(String.valueOf(gewei));
			}
			//将作为用户选择作为选择答案
            String[] isAnswers = {isAnswer1,isAnswer2,isAnswer3,isAnswer4};
            for (int i = 0; i < 4; i++) {
				// Checked boxes are gathered in A-to-D order, so the List.equals comparison below
				// matches only when the answer's digits are in ascending order with no repeats.
				if(isAnswers[i] != ""){
					list_mAnswer.add(isAnswers[i]);
				}
			}
            //判断答案是否一致
            if(!list_rightAnswer.equals(list_mAnswer)){
 			    // On a mismatch, picks outside the correct set are marked wrong with state -1,
 			    // then every correct option is marked right with state 1, picked or not; e.g.
 			    // answer 13 with picks A and B gives states 1, -1, 1, 0.
 			    for (int j = 0; j < list_mAnswer.size(); j++) {
 				  if(!list_rightAnswer.contains(list_mAnswer.get(j))){
 					 if(list_mAnswer.get(j) == "1"){
 						optionAState = -1;
 					 	mCheckBtn1.setButtonDrawable(R.drawable.radiobutton_backgroud_error);
 					 }
 					if(list_mAnswer.get(j) == "2"){
 						optionBState = -1;
 					 	mCheckBtn2.setButtonDrawable(R.drawable.radiobutton_backgroud_error);
 					 }
 					if(list_mAnswer.get(j) == "3"){
 						optionCState = -1;
 					 	mCheckBtn3.setButtonDrawable(R.drawable.radiobutton_backgroud_error);
 					 }
 					if(list_mAnswer.get(j) == "4"){
 						optionDState = -1;
 					 	mCheckBtn4.setButtonDrawable(R.drawable.radiobutton_backgroud_error);
 					 }
 				  }
			}
 			
 			for (int i = 0; i < list_rightAnswer.size(); i++) {
 				if(list_rightAnswer.get(i).equals("1")){
 					optionAState = 1;
 					mCheckBtn1.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
 				}
 				if(list_rightAnswer.get(i).equals("2")){
 					optionBState = 1;
 					mCheckBtn2.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
 				}
 				if(list_rightAnswer.get(i).equals("3")){
 					optionCState = 1;
 					mCheckBtn3.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
 				}
 				if(list_rightAnswer.get(i).equals("4")){
 					optionDState = 1;
 					mCheckBtn4.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
 				}
 			}
            }else{
            	// On a match the page switch is posted to run after a 500 ms sleep, and each
            	// picked box is marked right with state 1.
            	getView().post(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.currentThread().sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mpaPageSwitch.switchPage();
					}

				});
            	if(isAnswer1 != ""){
            		optionAState = 1;
					mCheckBtn1.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
				}
            	if(isAnswer2 != ""){
            		optionBState = 1;
					mCheckBtn2.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
				}
            	if(isAnswer3 != ""){
            		optionCState = 1;
					mCheckBtn3.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
				}
            	if(isAnswer4 != ""){
            		optionDState = 1;
					mCheckBtn4.setButtonDrawable(R.drawable.radiobutton_backgroud_right);
				}
            }
            
          //用户答案及正确，错误状态值
          mSaveresult.tosave(optionAState,optionBState,optionCState,optionDState);
			// Everything is locked after grading, so the check button grades only once per
			// question.
			tButton.setClickable(false);
			mCheckBtn1.setClickable(false);
			mCheckBtn2.setClickable(false);
			mCheckBtn3.setClickable(false);
			mCheckBtn4.setClickable(false);
			
			
			break;

		default:
			break;
		}

	}
    
	

}

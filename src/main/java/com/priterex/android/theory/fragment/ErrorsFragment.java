/*
 * Shows one saved question restored from the fragment's arguments and lets the user answer it
 * once. The question's text, options and any image or looping video are shown. Answers under 10
 * name a single option: a radio click goes through onClick to onChecked, which marks the picked
 * and correct buttons with drawables. Larger answers list several option digits: checkbox
 * listeners record picks in the isAnswer fields, and the confirm button compares them with the
 * answer's digits. The question is loaded lazily into mQuestion, which most methods read directly,
 * and results are also written to static fields on Declare.
 */
package com.priterex.android.theory.fragment;

import android.app.Activity;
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

import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.QuestionSaveEncoder;
import com.priterex.android.core.util.Mp4File;
import com.priterex.android.theory.R;
import com.priterex.android.util.Declare;

import java.util.ArrayList;

// 错题
public class ErrorsFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Filled once by initializeArgCache; updateUIFromItem, updateAnswerGroup, updateQuestionImage
	 * and onChecked read this field rather than any parameter, so getQuestion must have run before
	 * them.
	 */
	private QuestionSave mQuestion;

	private ImageView mQestionImage;
	private TextView   mQuestionContent;

	private VideoView mQestionVideoView;

	private RadioGroup mAnswerGroup;

	/**
	 * Created in onCreate; initializeArgCache uses it to rebuild the question from the arguments
	 * bundle.
	 */
	private QuestionSaveEncoder mEncoder;

	/**
	 * Zero-based index read from "ErrorsFragment.index" (-1 when absent); the shown label is this
	 * plus one.
	 */
	private int mPosition;
	/**
	 * Read from "ErrorsFragment.count", defaulting to -1.
	 */
	private int mQuestionCount;

	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private RadioButton mRadioBtn3;
	private RadioButton mRadioBtn4;

	private CheckBox mCheckBtn1;
	private CheckBox mCheckBtn2;
	private CheckBox mCheckBtn3;
	private CheckBox mCheckBtn4;

	/**
	 * Looked up in the host activity's view tree, not in this fragment's layout.
	 */
	private TextView txt_label;
	private TextView dButton;
	/**
	 * Confirm button for multiple-choice questions; its click reaches onClick under button_true.
	 */
	private Button tButton;

	private LinearLayout mLinCheck;

	/**
	 * The bundle must carry the encoded question plus the count and index keys read in
	 * initializeArgCache.
	 */
	public static ErrorsFragment newInstance(Bundle args) {
		ErrorsFragment f = new ErrorsFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEncoder = new QuestionSaveEncoder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; widgets are looked up later in onActivityCreated, once
		// getView returns this layout.
		return inflater.inflate(R.layout.fragment_errors, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must come first because updateUIFromItem uses the widget fields, and
		// evaluating getQuestion() as the argument loads mQuestion before updateUIFromItem reads
		// it.
		findViews();
		updateUIFromItem(getQuestion());
	}

	/**
	 * Radio buttons and the confirm button report clicks to this fragment's onClick; checkbox
	 * listeners are attached later in updateAnswerGroup.
	 */
	public void findViews() {
		mQuestionContent = (TextView) getView().findViewById(R.id.question_content);
		mQestionImage = (ImageView) getView()
				.findViewById(R.id.question_image);
		mAnswerGroup = (RadioGroup) getView().findViewById(
				R.id.question_options_group);
		mRadioBtn1 = (RadioButton) getView().findViewById(
				R.id.question_options_radio_a);
		mRadioBtn2 = (RadioButton) getView().findViewById(
				R.id.question_options_radio_b);
		mRadioBtn3 = (RadioButton) getView().findViewById(
				R.id.question_options_radio_c);
		mRadioBtn4 = (RadioButton) getView().findViewById(
				R.id.question_options_radio_d);
		mRadioBtn1.setOnClickListener(this);
		mRadioBtn2.setOnClickListener(this);
		mRadioBtn3.setOnClickListener(this);
		mRadioBtn4.setOnClickListener(this);

		mLinCheck = (LinearLayout) getView().findViewById(
				R.id.question_options_linearlayout);
		mCheckBtn1 = (CheckBox) getView().findViewById(
				R.id.question_options_check_a);
		mCheckBtn2 = (CheckBox) getView().findViewById(
				R.id.question_options_check_b);
		mCheckBtn3 = (CheckBox) getView().findViewById(
				R.id.question_options_check_c);
		mCheckBtn4 = (CheckBox) getView().findViewById(
				R.id.question_options_check_d);

		mQestionImage = (ImageView) getView()
				.findViewById(R.id.question_image);
		mQestionVideoView = (VideoView) getView().findViewById(R.id.video_View);
		txt_label = (TextView) getActivity().findViewById(R.id.txt_label);
		tButton = (Button) getView().findViewById(R.id.button_true);
		dButton = (TextView) getView().findViewById(R.id.question_tips);
		tButton.setOnClickListener(this);
	}

	/**
	 * Example: answer 3 shows the radio group, answer 124 shows the checkbox panel plus the tips
	 * text and confirm button; the single-choice branch leaves those two as the layout sets them.
	 */
	public void updateUIFromItem(QuestionSave question) {
		// Answers above 10 encode several correct options (multiple choice)
		if (mQuestion.getAnswer() > 10) {
			mAnswerGroup.setVisibility(View.GONE);
			mLinCheck.setVisibility(View.VISIBLE);
			dButton.setVisibility(View.VISIBLE);
			tButton.setVisibility(View.VISIBLE);
		} else {
			mAnswerGroup.setVisibility(View.VISIBLE);
			mLinCheck.setVisibility(View.GONE);
		}
		
		// 初始化题目答案区域
		mRadioButtons[0] = mRadioBtn1;
		// The array's field initializer runs at construction, while the button fields are still
		// null, so the slots are set here before onChecked indexes them by option minus one.
		mRadioButtons[1] = mRadioBtn2;
		mRadioButtons[2] = mRadioBtn3;
		mRadioButtons[3] = mRadioBtn4;

		// Example: mPosition 0 gives the prefix "1.".
		int questionLable = mPosition + 1;
		updateQuestionContent(questionLable + ".", question.getQuestion());
		updateAnswerGroup(getOptions(), mQuestion.getAnswer());
		updateQuestionImage();
	}

	/**
	 * Order A to D, so index i holds option number i + 1.
	 */
	public String[] getOptions() {
		String[] options = { mQuestion.getOptiona(), mQuestion.getOptionb(),
				mQuestion.getOptionc(), mQuestion.getOptiond() };
		return options;
	}

	/**
	 * file_type 0 means no media, 1 means image bytes decoded into a bitmap, and any other value
	 * is treated as video.
	 */
	public void updateQuestionImage() {
		if (mQuestion.getFile_type() == 0) {
			mQestionImage.setVisibility(View.GONE);
			mQestionVideoView.setVisibility(View.GONE);
		} else {
			if (mQuestion.getFile_type() == 1) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						mQuestion.getFile_content(), 0,
						mQuestion.getFile_content().length, null);
				Drawable drawable = new BitmapDrawable(bitmap);
				mQestionImage.setImageDrawable(drawable);
				mQestionImage.setVisibility(View.VISIBLE);
			} else {
				mQestionImage.setVisibility(View.GONE);
				String mp4Path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ZSCG/MP4file/";
				// Writes the video bytes to external storage as <localId>.mp4; the path passed to
				// setVideoPath below must name this same file.
				Mp4File.getFile(mQuestion.getFile_content(), mp4Path, mQuestion
						.getLocalId().toString()
						+ ".mp4");

				// 启用程序自带播放器
				final MediaController mediactrl = new MediaController(getActivity());

				// 对播放视频的区域进行显示
				mQestionVideoView.setVisibility(View.VISIBLE);
				mQestionVideoView.setVideoPath(mp4Path+ mQuestion.getLocalId().toString()+ ".mp4");

				mQestionVideoView.setMediaController(mediactrl);
				// The controller and view are linked both ways so the on-screen controls drive
				// this view's playback.
				mediactrl.setMediaPlayer(mQestionVideoView);
				mQestionVideoView.start();

				// 循环播放视频
				mQestionVideoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Starting in onPrepared and turning on looping makes the clip
								// repeat once it is ready.
								mp.start();
								// 循环播放
								mp.setLooping(true);
							}
						});

				// 获取视频文件焦点
				mQestionVideoView.requestFocus();
			}
		}
	}

	public void updateAnswerGroup(String[] options, int answer) {
		if (mQuestion.getAnswer() < 10) {
			// A null fourth option is taken as a two-option question: the first two buttons get no
			// letter prefix.
			if (options[3] == null) {
				// Concatenating with "" turns a null option into the text "null"; the checks below
				// hide such buttons with INVISIBLE, which keeps their space in the layout.
				mRadioBtn1.setText("" + options[0]);
				mRadioBtn2.setText("" + options[1]);
			} else {
				mRadioBtn1.setText("A、" + options[0]);
				mRadioBtn2.setText("B、" + options[1]);
				mRadioBtn3.setText("C、" + options[2]);
				mRadioBtn4.setText("D、" + options[3]);
			}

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
		} else {
			mCheckBtn1.setText("A、" + options[0]);
			mCheckBtn2.setText("B、" + options[1]);
			mCheckBtn3.setText("C、" + options[2]);
			mCheckBtn4.setText("D、" + options[3]);

			// Each listener stores its option number as a string ("1" to "4") in the matching
			// isAnswer field while checked and "" when unchecked; the confirm branch of onClick
			// reads these.
			mCheckBtn1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (mCheckBtn1.isChecked()) {
								isAnswer1 = "1";
							} else {
								isAnswer1 = "";
							}
						}
					});
			mCheckBtn2
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (mCheckBtn2.isChecked()) {
								isAnswer2 = "2";
							} else {
								isAnswer2 = "";
							}

						}
					});
			mCheckBtn3
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (mCheckBtn3.isChecked()) {
								isAnswer3 = "3";
							} else {
								isAnswer3 = "";
							}
						}
					});
			mCheckBtn4
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (mCheckBtn4.isChecked()) {
								isAnswer4 = "4";
							} else {
								isAnswer4 = "";
							}

						}
					});

		}

	}

	public void updateQuestionContent(String question_lable, String question) {
		Log.d("question", question);
		mQuestionContent.setText(question_lable+question);
	}

	/**
	 * Runs the restore only while mQuestion is null, and publishes the position to
	 * Declare.myposition for other code.
	 */
	private void initializeArgCache() {
		if (mQuestion == null) {
			Bundle bundle = getArguments();
			mQuestion = mEncoder.restore(bundle);
			mQuestionCount = bundle.getInt("ErrorsFragment.count", -1);
			mPosition = bundle.getInt("ErrorsFragment.index", -1);
			Declare.myposition = mPosition;
		}
	}

	public QuestionSave getQuestion() {
		if (mQuestion == null) {
			initializeArgCache();
		}
		return mQuestion;
	}

	/**
	 * Empty; single-choice answers arrive through onClick instead.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Per-checkbox selection state written by the listeners from updateAnswerGroup.
	 */
	String isAnswer1 = "";
	String isAnswer2 = "";
	String isAnswer3 = "";
	String isAnswer4 = "";

	private RadioButton[] mRadioButtons = { mRadioBtn1, mRadioBtn2,
			mRadioBtn3, mRadioBtn4 };

	/**
	 * option is 1 to 4 from onClick. Example: answer 2 and option 4 mark slot 3 with errors and
	 * slot 1 with errors_right. In both branches all four radio buttons stop taking clicks, so the
	 * first choice is final.
	 */
	public void onChecked(int option) {
		Declare.mRightAnswer = mQuestion.getAnswer();
		if (option == mQuestion.getAnswer()) {
			Declare.isright = true;
			mRadioButtons[option - 1]
					.setButtonDrawable(R.drawable.errors_right);
			
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
		} else {
			Declare.isright = false;
			mRadioButtons[option - 1].setButtonDrawable(R.drawable.errors);
			mRadioButtons[mQuestion.getAnswer() - 1]
					.setButtonDrawable(R.drawable.errors_right);
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The four radio ids map to options 1 to 4; button_true grades a multiple-choice answer.
		switch (v.getId()) {
		case R.id.question_options_radio_a:
			onChecked(1);
			break;
		case R.id.question_options_radio_b:
			onChecked(2);
			break;
		case R.id.question_options_radio_c:
			onChecked(3);
			break;
		case R.id.question_options_radio_d:
			onChecked(4);
			break;
		case R.id.button_true:

			ArrayList<String> list_rightAnswer = new ArrayList<String>();
			ArrayList<String> list_mAnswer = new ArrayList<String>();

			// Each decimal digit of the answer is one correct option
			int qianwei = mQuestion.getAnswer() / 1000;
			// Example: answer 124 gives digits 0, 1, 2, 4, so zeros are skipped and
			// list_rightAnswer becomes ["1", "2", "4"], read from the highest digit down.
			int baiwei = (mQuestion.getAnswer() % 1000) / 100;
			int shiwei=(mQuestion.getAnswer()%100)/10; 
			int gewei=mQuestion.getAnswer()%10;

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
			
            // Picks are gathered in checkbox order A to D, so list_mAnswer is ascending;
            // ArrayList.equals compares order too, e.g. picks A, B, D match answer 124.
            String[] isAnswers=new String[]{isAnswer1,isAnswer2,isAnswer3,isAnswer4};
            
			for (int i=0;i<4;i++) {
				if (isAnswers[i] != "") {
					list_mAnswer.add(isAnswers[i]);

				}
			}

			// On a mismatch, each pick not in the right list is marked with errors, then each
			// correct option is marked with errors_right.
			if (!list_rightAnswer.equals(list_mAnswer)) {
				for (int i = 0; i < list_mAnswer.size(); i++) {

					if (!list_rightAnswer.contains(list_mAnswer.get(i))) {

						if (list_mAnswer.get(i) == "1") {
							mCheckBtn1.setButtonDrawable(R.drawable.errors);
						}
						if (list_mAnswer.get(i) == "2") {
							mCheckBtn2.setButtonDrawable(R.drawable.errors);
						}
						if (list_mAnswer.get(i) == "3") {
							mCheckBtn3.setButtonDrawable(R.drawable.errors);
						}
						if (list_mAnswer.get(i) == "4") {
							mCheckBtn4.setButtonDrawable(R.drawable.errors);
						}
					}

				}
				for(int i=0;i<list_rightAnswer.size();i++){
					
					if(list_rightAnswer.get(i).equals("1")){
						mCheckBtn1.setButtonDrawable(R.drawable.errors_right);
						
					}
					if(list_rightAnswer.get(i).equals("2")){
						mCheckBtn2.setButtonDrawable(R.drawable.errors_right);
						
					}
					if(list_rightAnswer.get(i).equals("3")){
						mCheckBtn3.setButtonDrawable(R.drawable.errors_right);
						
					}
					if(list_rightAnswer.get(i).equals("4")){
						mCheckBtn4.setButtonDrawable(R.drawable.errors_right);
						
					}
				}
			} else {

				// Full match: every selected box is marked correct.
				if (isAnswer1 != "") {

					mCheckBtn1.setButtonDrawable(R.drawable.errors_right);
				}
				if (isAnswer2 != "") {

					mCheckBtn2.setButtonDrawable(R.drawable.errors_right);
				}
				if (isAnswer3 != "") {

					mCheckBtn3.setButtonDrawable(R.drawable.errors_right);
				}
				if (isAnswer4 != "") {

					mCheckBtn4.setButtonDrawable(R.drawable.errors_right);
				}

			}

			// Checkboxes are locked after grading, so a second confirm grades the same picks.
			mCheckBtn1.setClickable(false);
			mCheckBtn2.setClickable(false);
			mCheckBtn3.setClickable(false);
			mCheckBtn4.setClickable(false);
			break;
		}
	}

}

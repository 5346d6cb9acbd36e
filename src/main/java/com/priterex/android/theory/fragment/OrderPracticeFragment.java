/*
 * Shows one practice question taken from the fragment arguments and grades the user's answer.
 * onAttach binds the host activity as three callbacks. onActivityCreated looks up the views,
 * restores the question through getQuestion, and fills in the label, the options and any attached
 * image or video. Answers below 10 are single-choice radio questions, graded as soon as one is
 * checked. Larger answers hold one digit per correct option and are graded when the submit button
 * is pressed. Results go to the host through addRight, addError, checkAlreadyAnswered and tosave,
 * and into static fields of Declare; a wrong single-choice answer is also stored as a
 * saved-question record.
 */
package com.priterex.android.theory.fragment;

import android.app.Activity;
import android.content.ContentResolver;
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
import com.priterex.android.theory.R;
import com.priterex.android.util.Declare;

import java.util.ArrayList;
import java.util.List;

public class OrderPracticeFragment extends Fragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Host callbacks told about each graded question, always keyed by mPosition + 1.
	 */
	private OrderPracticeFragment.AddPracticeIdListener mAddPracticeIdListener;
	private QuestionEncoder mEncoder;
	private Question mQuestion;
	/**
	 * Both are read from the arguments in initializeArgCache and are -1 when the key is absent.
	 */
	private int mQuestionCount;
	private int mPosition;
	/**
	 * Host callback that moves on to the next page after a correct answer.
	 */
	private RandomPracticeFragment.PageSwitch mpaPageSwitch;
	private Saveresult mSaveresult;
	private TextView txt_label;
	private Button tButton;
	private TextView dButton;
	private TextView mQuestionContent;
	private RadioGroup mAnswerGroup;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private RadioButton mRadioBtn3;
	private RadioButton mRadioBtn4;
	private LinearLayout mLinCheck;
	private CheckBox mCheckBtn1;
	private CheckBox mCheckBtn2;
	private CheckBox mCheckBtn3;
	private CheckBox mCheckBtn4;

	private ImageView mQestionImage;
	private VideoView mQestionVideoView;
	private boolean answerFlag1 = false;
	private boolean answerFlag2 = false;
	/**
	 * Each holds its checkbox's digit string ("1" to "4") while that box is checked and ""
	 * otherwise; onClick reads these strings rather than the checkboxes themselves.
	 */
	String isAnswer1 = "";
	String isAnswer2 = "";
	String isAnswer3 = "";
	String isAnswer4 = "";
	/**
	 * The array is built while the four fields are still null, so its entries stay null until
	 * updateUIFromItem copies the found buttons in; onChecked indexes it by option - 1.
	 */
	private RadioButton mRadioButtons[] = { mRadioBtn1, mRadioBtn2, mRadioBtn3,
			mRadioBtn4 };
	public static OrderPracticeFragment newInstance(Bundle args) {
		OrderPracticeFragment fragment = new OrderPracticeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public interface AddPracticeIdListener {

		public void addError(int id);

		public void addRight(int id);

		public void checkAlreadyAnswered(int id);
	}

	public interface Saveresult {
		public void tosave(int optionAState, int optionBState, int optionCState, int optionDState);
	}

	/**
	 * Each cast throws ClassCastException unless the host activity implements all three
	 * interfaces.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAddPracticeIdListener = (OrderPracticeFragment.AddPracticeIdListener) activity;
		mpaPageSwitch = (RandomPracticeFragment.PageSwitch) activity;
		mSaveresult = (Saveresult) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The encoder must exist before getQuestion restores the question from the arguments,
		// which first happens in onActivityCreated.
		mEncoder = new QuestionEncoder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_item_order_practice, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must run first because updateUIFromItem writes to those views. getQuestion
		// also fills mQuestion, which updateUIFromItem reads directly alongside its parameter.
		findViews();
		updateUIFromItem(getQuestion());
	}

	public void findViews() {
		mQuestionContent = (TextView) getView().findViewById(
				R.id.question_content_view1);
		mQestionImage = (ImageView) getView().findViewById(R.id.small_image1);
		dButton = (TextView) getView().findViewById(R.id.delete_option1);
		tButton = (Button) getView().findViewById(R.id.tijiao_button1);
		tButton.setOnClickListener(this);

		mAnswerGroup = (RadioGroup) getView().findViewById(
				R.id.answer_group1);
		mRadioBtn1 = (RadioButton) getView().findViewById(R.id.answer1);
		mRadioBtn2 = (RadioButton) getView().findViewById(R.id.answer2);
		mRadioBtn3 = (RadioButton) getView().findViewById(R.id.answer3);
		mRadioBtn4 = (RadioButton) getView().findViewById(R.id.answer4);
		mLinCheck = (LinearLayout) getView().findViewById(R.id.linLayout_check);
		mCheckBtn1 = (CheckBox) getView().findViewById(R.id.checkbox_answer1);
		mCheckBtn2 = (CheckBox) getView().findViewById(R.id.checkbox_answer2);
		mCheckBtn3 = (CheckBox) getView().findViewById(R.id.checkbox_answer3);
		mCheckBtn4 = (CheckBox) getView().findViewById(R.id.checkbox_answer4);
		mQestionImage = (ImageView) getView().findViewById(R.id.small_image1);
		mQestionVideoView = (VideoView) getView().findViewById(
				R.id.id_video_small_view1);
		// This label is looked up in the activity's layout, not in this fragment's view.
		txt_label = (TextView) getActivity().findViewById(R.id.txt_label);
		}

	public void updateUIFromItem(Question question) {

		// An answer above 10 marks a multi-select question, for example 24 meaning B and D. Those
		// questions show the checkbox row and the submit controls; all others show the radio
		// group.
		if (mQuestion.getAnswer()>10) {
			mAnswerGroup.setVisibility(View.GONE);
			mLinCheck.setVisibility(View.VISIBLE);
			dButton.setVisibility(View.VISIBLE);
			tButton.setVisibility(View.VISIBLE);
			}
		else {
			mAnswerGroup.setVisibility(View.VISIBLE);
			mLinCheck.setVisibility(View.GONE);
		}
		// Fills the array now that findViews has found the buttons.
		mRadioButtons[0] = mRadioBtn1;
		mRadioButtons[1] = mRadioBtn2;
		mRadioButtons[2] = mRadioBtn3;
		mRadioButtons[3] = mRadioBtn4;

		// mPosition is zero-based, so the question at index 4 is labelled "5.".
		int questionLable = mPosition + 1;
		updateQuestionContent(questionLable + ".", question.getQuestion());

		updateAnswerGroup(getOptions(), mQuestion.getAnswer());

		updateQuestionImage();
	
	}

	/**
	 * Options are returned in A-to-D order, and any entry may be null.
	 */
	public String[] getOptions() {
		String[] options = { mQuestion.getOptiona(), mQuestion.getOptionb(),
				mQuestion.getOptionc(), mQuestion.getOptiond() };
		return options;

	}

	public void updateQuestionImage() {
		// A file type of 0 means no media, 1 means the bytes are an image, and any other value
		// means an MP4 video.
		if (mQuestion.getFile_type() == 0) {
			mQestionImage.setVisibility(View.GONE);
			mQestionVideoView.setVisibility(View.GONE);
		}

		else if (mQuestion.getFile_type() == 1) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					mQuestion.getFile_content(), 0,
					mQuestion.getFile_content().length, null);
			Drawable drawable = new BitmapDrawable(bitmap);
			mQestionImage.setImageDrawable(drawable);
			mQestionImage.setVisibility(View.VISIBLE);
		} else {
			mQestionImage.setVisibility(View.GONE);
			// Mp4File.getFile writes the video bytes to external storage as <localId>.mp4 in this
			// folder, and the video is then played from that path. start is called right away and
			// again once the player is prepared, where looping is also switched on.
			String path1 = (Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ZSCG/MP4file/");
			Mp4File.getFile(mQuestion.getFile_content(), path1, mQuestion
					.getLocalId().toString()
					+ ".mp4");
			MediaController mediactrl = new MediaController(getActivity());
			mQestionVideoView.setVisibility(View.VISIBLE);
			mQestionVideoView.setVideoPath(path1
					+ mQuestion.getLocalId().toString() + ".mp4");
			mQestionVideoView.setMediaController(mediactrl);
			mediactrl.setMediaPlayer(mQestionVideoView);
			mQestionVideoView.start();

			mQestionVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							mp.setLooping(true);
						}
					});
			mQestionVideoView.requestFocus();

		}
	}

	public void updateAnswerGroup(String[] options, int answer) {
		if (mQuestion.getAnswer() < 10) {
			// When the fourth option is null, only the first two buttons get text, and without
			// letter prefixes.
			if (options[3] == null) {
				mRadioBtn1
						.setText("" + (options[0]));
				mRadioBtn2
						.setText("" + (options[1]));
			} else {
				mRadioBtn1
						.setText("A、" + (options[0]));
				mRadioBtn2
						.setText("B、" + (options[1]));
				mRadioBtn3
						.setText("C、" + (options[2]));
				mRadioBtn4
						.setText("D、" + (options[3]));
			}
			// INVISIBLE hides a button but keeps its space, so the remaining buttons do not shift.
			if (options[0] == null) {
				mRadioBtn1.setVisibility(View.INVISIBLE);
			}
			if (options[1] == null) {
				mRadioBtn2.setVisibility(View.INVISIBLE);
			}
			if (options[2] == null) {
				mRadioBtn3.setVisibility(View.INVISIBLE);
			}
			if (options[3] == null) {
				Log.d("option4", "i am option4" + options[3]);
				mRadioBtn4.setVisibility(View.INVISIBLE);
			}

			// Grading for single-choice questions happens in onCheckedChanged, which this
			// registers.
			mAnswerGroup.setOnCheckedChangeListener(this);
		} else {
				mCheckBtn1.setText("A、" + (options[0]));
				mCheckBtn2.setText("B、" + (options[1]));
				mCheckBtn3.setText("C、" + (options[2]));
				mCheckBtn4.setText("D、" + (options[3]));

			// Each checkbox listener copies its checked state into the matching isAnswer string;
			// nothing is graded until the submit button is clicked.
			mCheckBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (mCheckBtn1.isChecked()) {
						isAnswer1 = "1";
					} else {
						isAnswer1 = "";
					}

				}
			});
			mCheckBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (mCheckBtn2.isChecked()) {
						isAnswer2 = "2";
					} else {
						isAnswer2 = "";
					}
				}
			});
			mCheckBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (mCheckBtn3.isChecked()) {
						isAnswer3 = "3";
					} else {
						isAnswer3 = "";
					}
				}
			});
			mCheckBtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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

		mQuestionContent.setText(question_lable + question);
	}

	/**
	 * Runs only while mQuestion is null, so later calls reuse the cached values. Without an index
	 * argument, mPosition stays -1 and the label becomes "0.".
	 */
	private void initializeArgCache() {
		if (mQuestion == null) {
			Bundle args = getArguments();
			mQuestion = mEncoder.restore(args);
			mQuestionCount = args.getInt("OrderPracticeFragment.count", -1);
			mPosition = args.getInt("OrderPracticeFragment.index", -1);
			// Publishes the position through a static field for other code to read.
			Declare.myposition = mPosition;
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
		// Maps the checked radio id to option numbers 1 to 4. Any other id, such as -1 when the
		// selection is cleared, is ignored.
		switch (checkedId) {
		case R.id.answer1:
			onChecked(1);
			break;
		case R.id.answer2:
			onChecked(2);
			break;
		case R.id.answer3:
			onChecked(3);
			break;
		case R.id.answer4:
			onChecked(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Declare.mRightAnswer is set and checkAlreadyAnswered is called before either addRight or
	 * addError.
	 */
	public void onChecked(int option) {
		Declare.mRightAnswer = mQuestion.getAnswer();
		mAddPracticeIdListener.checkAlreadyAnswered(mPosition + 1);
		if (option == mQuestion.getAnswer()) {
			mAddPracticeIdListener.addRight(mPosition + 1);
			Declare.isright = true;
			Declare.isnext = true;
			// On a correct pick, the chosen button gets the right icon. The other three stop
			// accepting clicks, but the chosen one stays clickable, and tapping it again posts a
			// page switch after a 500 ms pause on the UI thread.
			mRadioButtons[option - 1]
					.setButtonDrawable(R.drawable.answer_right);
			mRadioButtons[option - 1].setOnClickListener(new View.OnClickListener() {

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
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
			mRadioButtons[option - 1].setClickable(true);
		} else {
			mAddPracticeIdListener.addError(mPosition + 1);
			Declare.isright = false;
			// On a wrong pick, the chosen button gets the wrong icon and the correct one (answer -
			// 1) gets the right icon. All four are locked and the question is stored. For example,
			// with answer 3 and pick 1, index 0 is marked wrong and index 2 right.
			mRadioButtons[option - 1].setButtonDrawable(R.drawable.answer_wrong);
			mRadioButtons[mQuestion.getAnswer() - 1]
					.setButtonDrawable(R.drawable.answer_right);
			Declare.isnext = false;
			mRadioBtn1.setClickable(false);
			mRadioBtn2.setClickable(false);
			mRadioBtn3.setClickable(false);
			mRadioBtn4.setClickable(false);
			insertError();
		}

	}

	/**
	 * Copies the question fields into a QuestionSave whose question_id is the hash code of the
	 * local id. It inserts the record through a persister over the activity's content resolver, so
	 * the fragment must be attached.
	 */
	public void insertError() {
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
		mQuestionSave.setSave_error("1");// 1表示是错题，0表示不是错题
		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		questionSavePersister.insert(mQuestionSave);

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao_button1:
			int optionAState = 0,optionBState=0,optionCState=0,optionDState=0;
			
			List<String> list_rightAnswer = new ArrayList<String>();
			List<String> list_mAnswer = new ArrayList<String>();
			// Splits the answer into decimal digits, and each nonzero digit names an option. For
			// 134: thousands 0, hundreds 1, tens 3, units 4, giving ["1","3","4"]. Zero digits are
			// skipped, so no option can be encoded as 0.
			int qianwei=mQuestion.getAnswer()/1000;
			int baiwei=(mQuestion.getAnswer()%1000)/100;
			int shiwei=(mQuestion.getAnswer()%100)/10;
			int gewei=mQuestion.getAnswer()%10;
			if (qianwei !=0 ) {
				list_rightAnswer.add(String.valueOf(qianwei));
			}
			if (baiwei !=0 ) {
				list_rightAnswer.add(String.valueOf(baiwei));
			}
			if (shiwei !=0 ) {
				list_rightAnswer.add(String.valueOf(shiwei));
			}
			if (gewei !=0 ) {
				list_rightAnswer.add(String.valueOf(gewei));
			}
			
			// The chosen options are collected in A-to-D order, leaving out the empty strings.
			String[] isAnswers={isAnswer1,isAnswer2,isAnswer3,isAnswer4};
			for (int i = 0; i < 4; i++) {
				if (isAnswers[i]!="") {
					list_mAnswer.add(isAnswers[i]);
				}
				
			}
			// List equality depends on order, so a match needs the answer's digits in ascending
			// order. For example, 134 matches a choice of A, C and D.
			if (!list_rightAnswer.equals(list_mAnswer)) {
				// On a mismatch, each chosen option missing from the correct list gets -1 and the
				// wrong icon. Then each correct option, chosen or not, gets 1 and the right icon.
				// The page does not switch.
				for (int i = 0; i < list_mAnswer.size(); i++) {
					if (!list_rightAnswer.contains(list_mAnswer.get(i))) {
						if ( list_mAnswer.get(i)=="1") {
							optionAState=-1;
							mCheckBtn1.setButtonDrawable(R.drawable.answer_wrong);
						}
						if (list_mAnswer.get(i)=="2") {
							optionBState=-1;
							mCheckBtn2.setButtonDrawable(R.drawable.answer_wrong);
						}
						if (list_mAnswer.get(i)=="3") {
							optionCState=-1;
							mCheckBtn3.setButtonDrawable(R.drawable.answer_wrong);
						}
						if (list_mAnswer.get(i)=="4") {
							optionDState=-1;
							mCheckBtn4.setButtonDrawable(R.drawable.answer_wrong);
						}
					}
	
				}
				for (int i = 0; i < list_rightAnswer.size(); i++) {
					if (list_rightAnswer.get(i).equals("1")) {
						optionAState=1;
						mCheckBtn1.setButtonDrawable(R.drawable.answer_right);
					}
					if (list_rightAnswer.get(i).equals("2")) {
						optionBState=1;
						mCheckBtn2.setButtonDrawable(R.drawable.answer_right);
					}
					if (list_rightAnswer.get(i).equals("3")) {
						optionCState=1;
						mCheckBtn3.setButtonDrawable(R.drawable.answer_right);
					}
					if (list_rightAnswer.get(i).equals("4")) {
						optionDState=1;
						mCheckBtn4.setButtonDrawable(R.drawable.answer_right);
					}
				}
			
			
			}else {
				// On a match, a page switch is posted after a 500 ms pause, and every chosen
				// option is marked 1 with the right icon.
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
				if (isAnswer1 != "") {
					optionAState=1;
					mCheckBtn1.setButtonDrawable(R.drawable.answer_right);
				}
				if (isAnswer2 != "") {
					optionBState=1;
					mCheckBtn2.setButtonDrawable(R.drawable.answer_right);
				}
				if (isAnswer3 != "") {
					optionCState=1;
					mCheckBtn3.setButtonDrawable(R.drawable.answer_right);
				}
				if (isAnswer4 != "") {
					optionDState=1;
					mCheckBtn4.setButtonDrawable(R.drawable.answer_right);
				}
				
			}
			// Each argument is 1 for a correct option, -1 for a wrongly chosen one, and 0 for an
			// option that is neither chosen nor correct. After this the confirm button and the
			// checkboxes are locked, so each question is submitted once.
			mSaveresult.tosave(optionAState,optionBState,optionCState,optionDState);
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

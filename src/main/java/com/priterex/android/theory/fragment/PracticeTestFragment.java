/*
 * Shows one practice question, built from the fragment's argument Bundle, and grades the learner's
 * choice as soon as it is made. After the activity is created, the views are looked up and the
 * question's text, options and optional picture or video are filled in. Single-answer questions
 * use a radio group and multi-select ones use four check boxes. Each selection reports a one-based
 * question number and the chosen answer to the host activity through AddPracticeIdListener. Wrong
 * answers are also saved as error records through the content provider, and a later right answer
 * deletes them.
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

/**
 * Receives radio-group changes itself. Check-box changes are handled by anonymous listeners
 * registered in updateAnswerGroup.
 */
public class PracticeTestFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Zero-based index of this question, read from the arguments. It is -1 if the key is absent,
	 * and callers add 1 before showing or reporting it.
	 */
	private int mPosition;

	private RadioButton[] mRadioButtons;
	private CheckBox mCheckBtn1;
	private CheckBox mCheckBtn2;
	private CheckBox mCheckBtn3;
	private CheckBox mCheckBtn4;

	private LinearLayout mLinCheck;

	/**
	 * Stays null until initializeArgCache decodes it from the arguments. Most methods read it
	 * directly, so getQuestion must have run first.
	 */
	private Question mQuestion;
	/**
	 * Read from the arguments with -1 as the default when the key is missing.
	 */
	private int mQuestionCount;
	private TextView mQuestionContent;
	private ImageView mQestionImage;
	private VideoView mQestionVideoView;
	private RadioGroup mAnswerGroup;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private RadioButton mRadioBtn3;
	private RadioButton mRadioBtn4;
	/**
	 * The host activity, cast in onAttach, which receives every grading result.
	 */
	private AddPracticeIdListener mAddPracticeIdListener;

	/**
	 * Created in onCreate and used by initializeArgCache to rebuild the Question from the Bundle.
	 */
	private QuestionEncoder mEncoder;

	/**
	 * Looked up in the activity's layout rather than in this fragment's own view.
	 */
	private TextView txt_label;

	/**
	 * Shown only for multi-select questions.
	 */
	private TextView dButton;


	/**
	 * The Bundle must carry whatever QuestionEncoder.restore reads. It also holds the int keys
	 * "PracticeTestFragment.index" and "PracticeTestFragment.count".
	 */
	public static PracticeTestFragment newInstance(Bundle args) {
		PracticeTestFragment fragment = new PracticeTestFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement AddPracticeIdListener fails here with a
		// ClassCastException.
		mAddPracticeIdListener = (AddPracticeIdListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before getQuestion runs in onActivityCreated, which happens later in the
		// lifecycle.
		mEncoder = new QuestionEncoder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false lets the framework attach the view to the container, so it is not added
		// twice.
		View v = inflater.inflate(R.layout.practice_test_fragment, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is only non-null after onCreateView, which is why the lookups happen here
		// rather than in onCreate.
		findViews();
		// getQuestion() runs before updateUIFromItem's body, so mQuestion is already filled when
		// that method reads it.
		updateUIFromItem(getQuestion());
	}

	/**
	 * Caches every widget reference that the update and grading methods use. It must run before
	 * updateUIFromItem.
	 */
	public void findViews() {

		mQuestionContent = (TextView) getView()
				.findViewById(R.id.question_content);
		mQestionImage = (ImageView) getView().findViewById(R.id.question_image);
		mAnswerGroup = (RadioGroup) getView().findViewById(R.id.answer_group);
		mRadioBtn1 = (RadioButton) getView().findViewById(R.id.rb1);
		mRadioBtn2 = (RadioButton) getView().findViewById(R.id.rb2);
		mRadioBtn3 = (RadioButton) getView().findViewById(R.id.rb3);
		mRadioBtn4 = (RadioButton) getView().findViewById(R.id.rb4);
		mLinCheck = (LinearLayout) getView().findViewById(R.id.lin_check);
		mCheckBtn1 = (CheckBox) getView().findViewById(R.id.cb1);
		mCheckBtn2 = (CheckBox) getView().findViewById(R.id.cb2);
		mCheckBtn3 = (CheckBox) getView().findViewById(R.id.cb3);
		mCheckBtn4 = (CheckBox) getView().findViewById(R.id.cb4);
		mQestionImage = (ImageView) getView().findViewById(R.id.question_image);
		mQestionVideoView = (VideoView) getView().findViewById(
				R.id.question_video);
		// Resolved against the host activity's view tree, so it is null if the activity layout has
		// no such id.
		txt_label = (TextView) getActivity().findViewById(R.id.txt_label);
		
		// Made visible by updateUIFromItem only for multi-select questions.
		dButton = (TextView) getView().findViewById(R.id.txt_dian);

		
	
	}

	/**
	 * An answer above 10 marks a multi-select question, whose value lists the correct option
	 * numbers as digits.
	 */
	public void updateUIFromItem(Question question) {

		// 答案大于10表示多选题，显示复选框
		if (mQuestion.getAnswer() > 10) {
			// For multi-select questions, the radio group is hidden and the check-box row replaces
			// it.
			mAnswerGroup.setVisibility(View.GONE);
			mLinCheck.setVisibility(View.VISIBLE);
			dButton.setVisibility(View.VISIBLE);
		}

		else {
			mAnswerGroup.setVisibility(View.VISIBLE);
			mLinCheck.setVisibility(View.GONE);
		}

		// Built after the views are found, so it holds the four looked-up buttons.
		mRadioButtons = new RadioButton[] { mRadioBtn1, mRadioBtn2,
				mRadioBtn3, mRadioBtn4 };
		// 设置问题完整信息

		int questionLable = this.mPosition + 1;
		// Prefixes the one-based number, so position 0 shows as "1." before the question text.
		updateQuestionContent(questionLable + ".", question.getQuestion());
		// Grading setup depends on the same answer value that picked which control group is
		// visible above.
		updateAnswerGroup(getOptions(), this.mQuestion.getAnswer());
		updateQuestionImage();
	}

	/**
	 * Order matters: index 0 to 3 map to buttons 1 to 4 and to option numbers 1 to 4 in grading.
	 */
	public String[] getOptions() {
		String[] options = new String[] { mQuestion.getOptiona(),
				mQuestion.getOptionb(), mQuestion.getOptionc(),
				mQuestion.getOptiond() };
		return options;
	}

	public void updateQuestionImage() {
		// A file type of 0 means no media. A type of 1 means the file bytes are an image. Any
		// other value is treated as video bytes.
		if (mQuestion.getFile_type() == 0) {
			mQestionImage.setVisibility(View.GONE);
			mQestionVideoView.setVisibility(View.GONE);
		}

		else if (mQuestion.getFile_type() == 1) {
			// Decodes the stored bytes in memory. BitmapFactory returns null if the bytes are not
			// a decodable image.
			Bitmap bitmap = BitmapFactory.decodeByteArray(mQuestion
					.getFile_content(), 0, mQuestion.getFile_content().length,
					null);
			Drawable drawable = new BitmapDrawable(bitmap);
			mQestionImage.setImageDrawable(drawable);
			mQestionImage.setVisibility(View.VISIBLE);
		}

		else {
			mQestionImage.setVisibility(View.GONE);
			// Video bytes are given a file under the external storage directory, named after the
			// question's local id.
			String mp4Path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ZSCG/MP4file/";
			// Passes the bytes, the directory and the file name to Mp4File.getFile. The VideoView
			// below then opens the file at that same combined path.
			Mp4File.getFile(mQuestion.getFile_content(), mp4Path, mQuestion
					.getLocalId().toString()
					+ ".mp4");
			MediaController mediactrl = new MediaController(getActivity());
			mQestionVideoView.setVisibility(View.VISIBLE);
			// The path must match the directory plus file name given to Mp4File.getFile just
			// above.
			mQestionVideoView.setVideoPath(mp4Path
					+ mQuestion.getLocalId().toString() + ".mp4");
			mQestionVideoView.setMediaController(mediactrl);
			mediactrl.setMediaPlayer(mQestionVideoView);
			mQestionVideoView.start();
			// Playback is also started once the player is prepared, with looping off, so the clip
			// plays through once.
			mQestionVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							mp.setLooping(false);
						}
					});

			mQestionVideoView.requestFocus();
		}

	}

	public void updateAnswerGroup(String[] options, int answer) {

		// Single-answer questions are answer values below 10, where the answer is the option
		// number 1 to 4.
		if (mQuestion.getAnswer() < 10) {
			// A null third option is treated as a two-choice question. Those options are shown
			// without the A/B letter prefixes.
			if (options[2] == null) {
				this.mRadioBtn1.setText(options[0]);
				this.mRadioBtn2.setText(options[1]);
			}

			else {
				this.mRadioBtn1.setText("A、" + options[0]);
				this.mRadioBtn2.setText("B、" + options[1]);
				this.mRadioBtn3.setText("C、" + options[2]);
				this.mRadioBtn4.setText("D、" + options[3]);
			}

			// INVISIBLE rather than GONE, so missing options keep their space in the layout.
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

			// The radio group then routes each selection to onCheckedChanged, which calls
			// onChecked with 1 to 4.
			mAnswerGroup.setOnCheckedChangeListener(this);
		}

		else {

			// Same two-choice rule as the radio path. These check boxes are not hidden when their
			// option is null.
			if (options[2] == null) {
				this.mCheckBtn1.setText(options[0]);
				this.mCheckBtn2.setText(options[1]);
			}

			else {
				this.mCheckBtn1.setText("A、" + options[0]);
				this.mCheckBtn2.setText("B、" + options[1]);
				this.mCheckBtn3.setText("C、" + options[2]);
				this.mCheckBtn4.setText("D、" + options[3]);
			}

			// Each of the four check-box listeners regrades the whole selection on every tick or
			// untick. Each change therefore produces a new right or error report and a new
			// answer-list entry.
			mCheckBtn1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Checked boxes contribute their digit in ascending order. For
							// example, boxes 1 and 3 give "13", which parses to 13 and is compared
							// with an answer stored as 13.
							String isAnswer1 = "";
							String isAnswer2 = "";
							String isAnswer3 = "";
							String isAnswer4 = "";
							if (mCheckBtn1.isChecked()) {
								isAnswer1 = "1";
							}
							if (mCheckBtn2.isChecked()) {
								isAnswer2 = "2";
							}
							if (mCheckBtn3.isChecked()) {
								isAnswer3 = "3";
							}
							if (mCheckBtn4.isChecked()) {
								isAnswer4 = "4";
							}
							int OkAnswer;
							// With nothing checked the concatenated string would be empty, and
							// Integer.parseInt would throw. Zero is used instead, and zero never
							// equals a multi-select answer above 10.
							if (!mCheckBtn1.isChecked() == true
									&& !mCheckBtn2.isChecked() == true
									&& !mCheckBtn3.isChecked() == true
									&& !mCheckBtn4.isChecked() == true) {
								OkAnswer = 0;
							} else {
								// At most four digits are joined, so the largest value is 1234,
								// which fits in an int.
								OkAnswer = Integer.parseInt(isAnswer1
										+ isAnswer2 + isAnswer3 + isAnswer4);
							}
							// Only an exact match of the whole set counts as right. Checking 1
							// alone when the answer is 13 gives 1, which is graded as an error.
							if (OkAnswer == mQuestion.getAnswer()) {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addRight(mPosition + 1);

								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								// Error records are keyed by the hash code of the local id,
								// matching the question_id that insertError stores.
								if (isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									deleteError(String.valueOf(mQuestion
											.getLocalId().hashCode()));
								}
							} else {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addError(mPosition + 1);
								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								// An error record is inserted only if none exists yet, so repeated
								// wrong ticks do not pile up duplicates from this path.
								if (!isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									insertError();
								}
							}

						}
					});

			// Same grading as the first box's listener. It reads all four boxes, so the result
			// does not depend on which box changed.
			mCheckBtn2
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							String isAnswer1 = "";
							String isAnswer2 = "";
							String isAnswer3 = "";
							String isAnswer4 = "";
							if (mCheckBtn1.isChecked()) {
								isAnswer1 = "1";
							}
							if (mCheckBtn2.isChecked()) {
								isAnswer2 = "2";
							}
							if (mCheckBtn3.isChecked()) {
								isAnswer3 = "3";
							}
							if (mCheckBtn4.isChecked()) {
								isAnswer4 = "4";
							}
							int OkAnswer;
							if (!mCheckBtn1.isChecked() == true
									&& !mCheckBtn2.isChecked() == true
									&& !mCheckBtn3.isChecked() == true
									&& !mCheckBtn4.isChecked() == true) {
								OkAnswer = 0;
							} else {
								OkAnswer = Integer.parseInt(isAnswer1
										+ isAnswer2 + isAnswer3 + isAnswer4);
							}

							if (OkAnswer == mQuestion.getAnswer()) {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addRight(mPosition + 1);

								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									deleteError(String.valueOf(mQuestion
											.getLocalId().hashCode()));
								}
							} else {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addError(mPosition + 1);
								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (!isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									insertError();
								}
							}
						}

					});

			// Same whole-selection grading as the listeners above.
			mCheckBtn3
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							String isAnswer1 = "";
							String isAnswer2 = "";
							String isAnswer3 = "";
							String isAnswer4 = "";
							if (mCheckBtn1.isChecked()) {
								isAnswer1 = "1";
							}
							if (mCheckBtn2.isChecked()) {
								isAnswer2 = "2";
							}
							if (mCheckBtn3.isChecked()) {
								isAnswer3 = "3";
							}
							if (mCheckBtn4.isChecked()) {
								isAnswer4 = "4";
							}
							int OkAnswer;
							if (!mCheckBtn1.isChecked() == true
									&& !mCheckBtn2.isChecked() == true
									&& !mCheckBtn3.isChecked() == true
									&& !mCheckBtn4.isChecked() == true) {
								OkAnswer = 0;
							} else {
								OkAnswer = Integer.parseInt(isAnswer1
										+ isAnswer2 + isAnswer3 + isAnswer4);
							}

							if (OkAnswer == mQuestion.getAnswer()) {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addRight(mPosition + 1);

								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									deleteError(String.valueOf(mQuestion
											.getLocalId().hashCode()));
								}
							} else {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addError(mPosition + 1);
								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (!isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									insertError();
								}
							}
						}

					});

			// Same whole-selection grading as the listeners above.
			mCheckBtn4
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							String isAnswer1 = "";
							String isAnswer2 = "";
							String isAnswer3 = "";
							String isAnswer4 = "";
							if (mCheckBtn1.isChecked()) {
								isAnswer1 = "1";
							}
							if (mCheckBtn2.isChecked()) {
								isAnswer2 = "2";
							}
							if (mCheckBtn3.isChecked()) {
								isAnswer3 = "3";
							}
							if (mCheckBtn4.isChecked()) {
								isAnswer4 = "4";
							}

							int OkAnswer;
							if (!mCheckBtn1.isChecked() == true
									&& !mCheckBtn2.isChecked() == true
									&& !mCheckBtn3.isChecked() == true
									&& !mCheckBtn4.isChecked() == true) {
								OkAnswer = 0;
							} else {
								OkAnswer = Integer.parseInt(isAnswer1
										+ isAnswer2 + isAnswer3 + isAnswer4);
							}

							if (OkAnswer == mQuestion.getAnswer()) {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addRight(mPosition + 1);

								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									deleteError(String.valueOf(mQuestion
											.getLocalId().hashCode()));
								}
							} else {
								mAddPracticeIdListener
										.checkAlreadyAnswered(mPosition + 1);
								mAddPracticeIdListener.addError(mPosition + 1);
								mAddPracticeIdListener.addAnswerList(
										mPosition + 1, OkAnswer);
								if (!isSaveError(String.valueOf(mQuestion
										.getLocalId().hashCode()))) {
									insertError();
								}
							}
						}

					});

		}

	}

	public void updateQuestionContent(String question_lable, String question) {
		Log.d("question", question);
		// The label already ends with ".", so position 0 produces "1." followed directly by the
		// question text.
		mQuestionContent.setText(question_lable + question);
	}

	private void initializeArgCache() {
		// Decodes only once. Later calls reuse the cached question and indexes.
		if (mQuestion == null) {
			Bundle args = getArguments();
			mQuestion = mEncoder.restore(args);
			// Defaults to -1 when the key is absent.
			mQuestionCount = args.getInt("PracticeTestFragment.count", -1);
			mPosition = args.getInt("PracticeTestFragment.index", -1);
		}
	}

	/**
	 * Ensures the argument cache is filled before returning. It is the entry point that makes
	 * mQuestion non-null.
	 */
	public Question getQuestion() {
		if (mQuestion == null) {
			initializeArgCache();
		}
		return mQuestion;
	}

	/**
	 * Maps the four radio ids to option numbers 1 to 4. Other ids, including -1 when the group is
	 * cleared, are ignored.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:

			onChecked(1);

			break;
		case R.id.rb2:
			onChecked(2);

			break;
		case R.id.rb3:
			onChecked(3);
			break;

		case R.id.rb4:
			onChecked(4);
			break;
		}
	}

	/**
	 * Grades a single-answer pick by comparing the option number with the stored answer. For
	 * example, picking the third button gives 3, which is right only if getAnswer() returns 3.
	 */
	public void onChecked(int option) {
		// The listener is told about the question before the right or error report, in both
		// branches.
		mAddPracticeIdListener.checkAlreadyAnswered(mPosition + 1);

		if (option == mQuestion.getAnswer()) {
			mAddPracticeIdListener.addRight(mPosition + 1);

			mAddPracticeIdListener.addAnswerList(mPosition + 1, option);
			// A right answer removes any saved error record for this question.
			if (isSaveError(String.valueOf(mQuestion.getLocalId().hashCode()))) {
				deleteError(String.valueOf(mQuestion.getLocalId().hashCode()));
			}
		} else {

			mAddPracticeIdListener.addError(mPosition + 1);
			mAddPracticeIdListener.addAnswerList(mPosition + 1, option);

			// A wrong answer saves an error record unless one with save_error '1' already exists.
			if (!isSaveError(String.valueOf(mQuestion.getLocalId().hashCode()))) {
				insertError();
			}

		}

	}

	// 插入错误题
	public void insertError() {

		// Copies the question's content and answer into a save record, so the stored error can be
		// shown without the original Question object.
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
		// Stores the local id's hash code, the same key that isSaveError and deleteError match
		// against.
		mQuestionSave.setQuestion_id(mQuestion.getLocalId().hashCode());
		// The value "1" is what isSaveError filters on.
		mQuestionSave.setSave_error("1");

		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionSavePersister = new QuestionSavePersister(
				contentResolver);
		questionSavePersister.insert(mQuestionSave);

	}

	/**
	 * Returns true if at least one row has this question_id and save_error '1'. The cursor is
	 * closed on both paths.
	 */
	public boolean isSaveError(String question_id) {

		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionPersister = new QuestionSavePersister(
				contentResolver);
		// question_id is placed into the selection as an unquoted number, which matches the
		// String.valueOf of an int hash code used by every caller here.
		Cursor cursor = contentResolver.query(questionPersister
				.getContentUri(), QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS,
				" question_id = " + question_id + " and save_error = '1'  ",
				null, null);

		// Only the row count is used; no column values are read.
		if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	/**
	 * Deletes every row with this question_id. Unlike isSaveError, it does not filter on
	 * save_error.
	 */
	public void deleteError(String question_id) {
		ContentResolver contentResolver = getActivity().getContentResolver();
		QuestionSavePersister questionPersister = new QuestionSavePersister(
				contentResolver);
		// The return value, the number of rows deleted, is not used.
		contentResolver.delete(questionPersister.getContentUri(),
				"question_id = " + question_id, null);
	}

	/**
	 * Every index passed through this interface is the one-based question number, position plus
	 * one.
	 */
	public interface AddPracticeIdListener {

		/**
		 * 当练习题的某道题做对时将其position传递给宿主Activity
		 */
		public void addRight(int right);

		/**
		 * 当练习题的某道题做错时将其position传递给宿主Activity
		 */
		public void addError(int index);

		/**
		 * Called before each right or error report for the same question number.
		 */
		public void checkAlreadyAnswered(int index);

		/**
		 * Receives the graded answer value: 1 to 4 for single-answer questions, or the joined
		 * digits (or 0) for multi-select questions.
		 */
		public void addAnswerList(int index, int answer);
	}

}

/*
 * Shows one saved practice question with its stored answer already checked. On the first
 * getQuestion call, the question, its index and the question count are restored from the fragment
 * arguments through QuestionSaveEncoder. onActivityCreated binds the widgets with findViews first,
 * then calls updateUIFromItem, which fills the numbered text, the four option check boxes and the
 * optional image. Every update method reads the shared mQuestion field, so each depends on
 * getQuestion having filled it before it runs.
 */
package com.priterex.android.theory.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.QuestionSaveEncoder;
import com.priterex.android.util.Declare;

public class PracticeWrongFragment extends Fragment {
	private int mPosition;
	private int mQuestionCount;
	private QuestionSave mQuestion;
	private QuestionSaveEncoder mEncoder;
	private TextView mQuestionContent;
	private ImageView mQestionImage;
	private LinearLayout mLinCheck;
	private CheckBox mCheckBtn1;
	private CheckBox mCheckBtn2;
	private CheckBox mCheckBtn3;
	private CheckBox mCheckBtn4;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private RadioButton mRadioBtn3;
	private RadioButton mRadioBtn4;
	private TextView txt_label;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The encoder must exist before onActivityCreated, because getQuestion uses it to restore
		// the question from the arguments.
		mEncoder = new QuestionSaveEncoder();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_view_theory, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews(); // 找xml里控件
		// Java evaluates getQuestion before updateUIFromItem starts, so mPosition has already been
		// read from the arguments when the label is built.
		updateUIFromItem(getQuestion());
	}

    //找到试题显示的控件
	public void findViews() {
		mQuestionContent = (TextView) getView().findViewById(
				R.id.question_content);  //题目内容
		mQestionImage = (ImageView)getView().findViewById(R.id.image);
		mLinCheck = (LinearLayout) getView().findViewById(
				R.id.linearlayout_check_group);  //包容多选答案的布局
		mCheckBtn1 = (CheckBox) getView().findViewById(R.id.checkbox1);  //四个选项
		mCheckBtn2 = (CheckBox) getView().findViewById(R.id.checkbox2);
		mCheckBtn3 = (CheckBox) getView().findViewById(R.id.checkbox3);
		mCheckBtn4 = (CheckBox) getView().findViewById(R.id.checkbox4);
		mQestionImage = (ImageView)getView().findViewById(R.id.image);  //图片
		// This label is looked up in the hosting activity's layout, not in this fragment's own
		// view.
		txt_label=(TextView) getActivity().findViewById(R.id.txt_label);  //几道题的显示控件
	}

	/*
	 * 向试题空间里面放值，给试题内容填值
	 */
	public void updateUIFromItem(QuestionSave question) {
		
		// The stored index is zero-based, so index 0 produces the label "1." and a missing index
		// (-1) produces "0.".
		int questionLable = mPosition+1;
		
		updateQuestionContent(questionLable + ".", question.getQuestion());
		updateAnswerGroup(getOptions(), mQuestion.getAnswer());
		updateQuestionImage();

	}

    //以数组返回四个选项内容
	public String[] getOptions() {
		String options[] = { mQuestion.getOptiona(), mQuestion.getOptionb(),
				mQuestion.getOptionc(), mQuestion.getOptiond() };
		return options;
	}

	/*
	 * 给试题图片资源填值
	 */
	public void updateQuestionImage() {
		// When the byte array is null, the image is set to GONE so it takes no room in the layout.
		if(mQuestion.getFile_content() != null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(mQuestion.getFile_content(), 0,
	                mQuestion.getFile_content().length, null);
			Drawable drawable = new BitmapDrawable(bitmap);
			mQestionImage.setImageDrawable(drawable);
			mQestionImage.setVisibility(View.VISIBLE);
		}else{
			mQestionImage.setVisibility(View.GONE);
		}
	}

	
	/*
	 * 题目选项内容控件赋值，根据答案值，选中相应的单选或多选，选项隐藏与显示
	 */
	public void updateAnswerGroup(String options[], int answer) {
		int theAnswer = mQuestion.getAnswer();
			mCheckBtn1.setText(options[0]);
			mCheckBtn2.setText(options[1]);
			mCheckBtn3.setText(options[2]);
			mCheckBtn4.setText(options[3]);
			
			// Empty options become INVISIBLE rather than GONE, so the remaining boxes keep their
			// places.
			if(options[0] == null){
				mCheckBtn1.setVisibility(View.INVISIBLE);
			}
			if(options[1] == null){
				mCheckBtn2.setVisibility(View.INVISIBLE);
			}
			if(options[2] == null){
				mCheckBtn3.setVisibility(View.INVISIBLE);
			}
			if(options[3] == null){
				mCheckBtn4.setVisibility(View.INVISIBLE);
			}

		
					// A multiple-answer question stores each correct option as one digit of a
					// single integer. For 24, the text "24" is split into single characters, and
					// boxes 2 and 4 are checked. Values of 10 or less name a single option, and
					// only the values 1 to 4 check a box.
					if(theAnswer > 10){
						String[] sAnswer =  String.valueOf(theAnswer).split("");
						for (int j = 0; j < sAnswer.length; j++) {
							if (sAnswer[j].equals("1")) {
								mCheckBtn1.setChecked(true);
							}
							if (sAnswer[j].equals("2")) {
								mCheckBtn2.setChecked(true);
							}
							if (sAnswer[j].equals("3")) {
								mCheckBtn3.setChecked(true);
							}
							if (sAnswer[j].equals("4")) {
								mCheckBtn4.setChecked(true);
							}
						}
						
					}else {
						if (theAnswer == 1) {
							mCheckBtn1.setChecked(true);
						}
						if (theAnswer == 2) {
							mCheckBtn2.setChecked(true);
						}
						if (theAnswer == 3) {
							mCheckBtn3.setChecked(true);
						}
						if (theAnswer == 4) {
							mCheckBtn4.setChecked(true);
						}
					}
		
	}

	
	/* 
	 * 试题内容显示，题号显示，如1，这是一道问答题等 
	 */
	public void updateQuestionContent(String question_lable, String question) {
		Log.d("question", question);
		mQuestionContent.setText(question_lable + question);
	}

	/*
	 * 找到题目的题号，参数等
	 */
	private void initializeArgCache() {
		// The arguments are read only once; later calls keep the cached question.
		if (mQuestion == null) {
			Bundle args = getArguments();
			mQuestion = mEncoder.restore(args);
			// A missing count or index defaults to -1.
			mQuestionCount = args.getInt("PracticeWrongFragment.count", -1);
			mPosition = args.getInt("PracticeWrongFragment.index", -1);
			// Copies the index into the static field Declare.myposition.
			Declare.myposition=mPosition;
			// the radio buttons are never looked up in this layout
			if (mRadioBtn1 != null) {
				mRadioBtn1.setTag("option"+mPosition+"flag1");
				mRadioBtn2.setTag("option"+mPosition+"flag2");
				mRadioBtn3.setTag("option"+mPosition+"flag3");
				mRadioBtn4.setTag("option"+mPosition+"flag4");
			}
		}
	}

	public QuestionSave getQuestion() {
		// Other methods read mQuestion directly, so this lazy load must happen before any of them
		// runs.
		if (mQuestion == null) {
			initializeArgCache();
		}
		return mQuestion;
	}

}

/*
 * Shows one practice-test question in review mode: a one-based numbered question text, up to four
 * option boxes the user cannot tap, the user's earlier wrong choice marked with one drawable, the
 * correct answer marked by checking its box or with another drawable, and an image or looping
 * video built from the question's stored bytes. All input comes from the arguments bundle, which
 * getQuestion decodes on first use into the question, its page index and a "testanswer" list of
 * "number,answer" strings. The calls must run in order: onAttach, then onCreate creates the
 * encoder, then onActivityCreated finds the views before filling them.
 */
package com.priterex.android.theory.fragment;

import com.priterex.android.R;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.priterex.android.core.model.Question;
import com.priterex.android.core.model.encoding.QuestionEncoder;
import com.priterex.android.core.util.Mp4File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PracticeTestAnswerFragment extends Fragment {

    private TextView mQuestionContent;
    private QuestionEncoder mEncoder;

    private AddPracticeIdListener mAddPracticeIdListener;
    private CheckBox mCheckBtn1;
    private CheckBox mCheckBtn2;
    private CheckBox mCheckBtn3;
    private CheckBox mCheckBtn4;

    /**
     * Declares no methods; onAttach only requires the host activity to implement it.
     */
    public interface AddPracticeIdListener {

    }

    private LinearLayout mLinCheck;
    private Question mQuestion;
    private int mQuestionCount;
    private ImageView mQestionImage;
    private VideoView mQestionVideoView;
    /**
     * Zero-based page index from the arguments, or -1 when the key is absent; label and answer
     * lookups add one to it.
     */
    private int mPosition;

    //save testanswer
    private ArrayList<String> mAnswerList = new ArrayList<String>();
    /**
     * Keyed by one-based question number, holding the user's answer in the same digit coding as
     * Question.getAnswer; filled by setAnswerMap from the "testanswer" list.
     */
    private Map<Integer, Integer> mAnswerMap = new HashMap<Integer, Integer>();
    private TextView txt_label;

    /**
     * The bundle must hold what QuestionEncoder.restore reads plus the index, count and
     * "testanswer" keys; nothing is read here, only later in initializeArgCache.
     */
    public static PracticeTestAnswerFragment newInstance(Bundle args) {
        PracticeTestAnswerFragment f = new PracticeTestAnswerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement AddPracticeIdListener.
        mAddPracticeIdListener = (AddPracticeIdListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeArgCache calls restore on this encoder, and it runs from onActivityCreated,
        // which comes after onCreate.
        mEncoder = new QuestionEncoder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_answer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The update methods write into the view fields, so they must be found before
        // updateUIFromItem runs.
        findViews();
        updateUIFromItem(getQuestion());
    }

    public void findViews() {
        mQuestionContent = (TextView) getView().findViewById(R.id.txt_question_practice);
        mQestionImage = (ImageView) getView().findViewById(R.id.question_image);
        mLinCheck = (LinearLayout) getView().findViewById(R.id.radio_check_questionid);
        mCheckBtn1 = (CheckBox) getView().findViewById(R.id.radioButton1_practice_questionid);
        mCheckBtn2 = (CheckBox) getView().findViewById(R.id.radioButton2_practice_questionid);
        mCheckBtn3 = (CheckBox) getView().findViewById(R.id.radioButton3_practice_questionid);
        mCheckBtn4 = (CheckBox) getView().findViewById(R.id.radioButton4_practice_questionid);
        mQestionImage = (ImageView) getView().findViewById(R.id.question_image);
        mQestionVideoView = (VideoView) getView().findViewById(R.id.question_video);

        // Looked up in the activity's layout rather than this fragment's view, so it is null if
        // the activity has no such view.
        txt_label=(TextView) getActivity().findViewById(R.id.viewpager_position);

        // 设置选项为不可点击
        mCheckBtn1.setClickable(false);
        mCheckBtn2.setClickable(false);
        mCheckBtn3.setClickable(false);
        mCheckBtn4.setClickable(false);
    }

    public void updateUIFromItem(Question question) {
        // With mPosition 0 the text starts with "1.", and with the -1 default it starts with "0.".
        int questionLable = (this.mPosition) + 1;
        updateQuestionContent(questionLable + ".", question.getQuestion());
        // Options and answer come from mQuestion, not from the parameter, so getQuestion must have
        // filled mQuestion first.
        updateAnswerGroup(getOptions(), mQuestion.getAnswer());
        updateQuestionImage();
    }

    public String[] getOptions() {

        String[] options = {
                mQuestion.getOptiona(), mQuestion.getOptionb(), mQuestion.getOptionc(), mQuestion.getOptiond()
        };
        return options;

    }

    public void updateQuestionImage() {
        // File type 0 means no media, 1 means the bytes are an image, and any other value is
        // treated as MP4 video.
        if (mQuestion.getFile_type() == 0) {
            mQestionImage.setVisibility(View.GONE);
            mQestionVideoView.setVisibility(View.GONE);
        } else if (mQuestion.getFile_type() == 1) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(mQuestion.getFile_content(), 0, mQuestion.getFile_content().length, null);
            Drawable image = new BitmapDrawable(bitmap);
            mQestionImage.setImageDrawable(image);
            mQestionImage.setVisibility(View.VISIBLE);
        } else {
            mQestionImage.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZSCG/MP4file/";
            // 把题库mp4字段转换为file保存到本地
            Mp4File.getFile(mQuestion.getFile_content(), path, mQuestion.getLocalId().toString() + ".mp4");
            MediaController mediactrl = new MediaController(getActivity());
            mQestionVideoView.setVisibility(View.VISIBLE);
            mQestionVideoView.setVideoPath(path + mQuestion.getLocalId().toString() + ".mp4");// 设置视频路径,循环播放
            mQestionVideoView.setMediaController(mediactrl);
            mediactrl.setMediaPlayer(mQestionVideoView);
            mQestionVideoView.start();
            // The listener starts playback again once the player is ready and turns on looping.
            mQestionVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }

            });
            mQestionVideoView.requestFocus();
        }
    }

    public void updateAnswerGroup(String[] options, int answer) {
        //获取正确答案
        int theAnswer = mQuestion.getAnswer();
        boolean flag = false;
        // Each entry reads "number,answer", so "3,24" means question 3 was answered with options B
        // and D.
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (Integer.parseInt(mAnswerList.get(i).split(",")[0]) == (mPosition + 1)) {
                flag = true;
            }
        }
        // 用户答案显示
        if (flag) {
            // The map is built from the same list, so the key is present; if a number appears
            // twice, the later entry wins.
            int yAnswer = mAnswerMap.get(mPosition + 1);
            // Only a wrong answer is marked here; the correct one is drawn by the block further
            // down.
            if (yAnswer != theAnswer) {
                // Each digit names an option, so 24 gives the digits "2" and "4" and marks boxes B
                // and D.
                if (yAnswer > 10) {
                    String[] sAnswer = String.valueOf(yAnswer).split("");
                    for (int i = 0; i < sAnswer.length; i++) {
                        if (sAnswer[i].equals("1"))
                            mCheckBtn1.setButtonDrawable(R.drawable.select_box9);
                        if (sAnswer[i].equals("2"))
                            mCheckBtn2.setButtonDrawable(R.drawable.select_box9);
                        if (sAnswer[i].equals("3"))
                            mCheckBtn3.setButtonDrawable(R.drawable.select_box9);
                        if (sAnswer[i].equals("4"))
                            mCheckBtn4.setButtonDrawable(R.drawable.select_box9);
                    }
                } else {
                    if (yAnswer == 1)
                        mCheckBtn1.setButtonDrawable(R.drawable.select_box9);
                    if (yAnswer == 2)
                        mCheckBtn2.setButtonDrawable(R.drawable.select_box9);
                    if (yAnswer == 3)
                        mCheckBtn3.setButtonDrawable(R.drawable.select_box9);
                    if (yAnswer == 4)
                        mCheckBtn4.setButtonDrawable(R.drawable.select_box9);
                }
            }

        }

        // A missing third option is treated as a two-option question, and its texts are shown
        // without letter prefixes.
        if (options[2] == null) {
            mCheckBtn1.setText(options[0]);
            mCheckBtn2.setText(options[1]);
        } else {
            mCheckBtn1.setText("A、" + options[0]);
            mCheckBtn2.setText("B、" + options[1]);
            mCheckBtn3.setText("C、" + options[2]);
            mCheckBtn4.setText("D、" + options[3]);
        }

        // INVISIBLE keeps each hidden box's space, so the layout does not shift.
        if (options[0] == null) {
            mCheckBtn1.setVisibility(View.INVISIBLE);
        }
        if (options[1] == null) {
            mCheckBtn2.setVisibility(View.INVISIBLE);
        }
        if (options[2] == null) {
            mCheckBtn3.setVisibility(View.INVISIBLE);
        }
        if (options[3] == null) {
            mCheckBtn4.setVisibility(View.INVISIBLE);
        }
        // 正确答案显示
        if (theAnswer > 10) {
            String[] sAnswer = String.valueOf(theAnswer).split("");
            for (int i = 0; i < sAnswer.length; i++) {
                if (sAnswer[i].equals("1"))
                    mCheckBtn1.setButtonDrawable(R.drawable.select_box8);
                if (sAnswer[i].equals("2"))
                    mCheckBtn2.setButtonDrawable(R.drawable.select_box8);
                if (sAnswer[i].equals("3"))
                    mCheckBtn3.setButtonDrawable(R.drawable.select_box8);
                if (sAnswer[i].equals("4"))
                    mCheckBtn4.setButtonDrawable(R.drawable.select_box8);
            }
        } else {
            // A single correct answer is shown by checking its box, while the user's wrong single
            // choice keeps its select_box9 drawable.
            if (theAnswer == 1)
                mCheckBtn1.setChecked(true);
            if (theAnswer == 2)
                mCheckBtn2.setChecked(true);
            if (theAnswer == 3)
                mCheckBtn3.setChecked(true);
            if (theAnswer == 4)
                mCheckBtn4.setChecked(true);
        }

    }


    public void updateQuestionContent(String question_lable, String question) {
        Log.d("question", question);
        mQuestionContent.setText(question_lable + question);
    }

    /**
     * The null check makes the bundle decode only once per fragment instance.
     */
    private void initializeArgCache() {
        if (mQuestion == null) {
            Bundle b = getArguments();
            mQuestion = mEncoder.restore(b);
            // Both fall back to -1 when the key is missing.
            mQuestionCount = b.getInt("PracticeTestAnswerFragment.count", -1);
            mPosition = b.getInt("PracticeTestAnswerFragment.index", -1);
            // The list must be present, since setAnswerMap reads its size straight away.
            mAnswerList = b.getStringArrayList("testanswer");
            setAnswerMap(mAnswerList);
        }
    }

    /**
     * Loads from the arguments on first call; later calls return the cached question.
     */
    public Question getQuestion() {
        if (mQuestion == null) {
            initializeArgCache();
        }
        return mQuestion;
    }


    /**
     * Each entry is split at its first comma into number and answer, and both must parse as
     * integers or parseInt throws. Entries are added to the existing map without clearing it.
     */
    public void setAnswerMap(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            int id = Integer.parseInt(list.get(i).split(",")[0]);
            int answer = Integer.parseInt(list.get(i).split(",")[1]);
            mAnswerMap.put(id, answer);
        }

    }


}

/*
 * Shows an ordered run of driving-theory practice questions, one OrderPracticeFragment per page in
 * a ViewPager. onCreate reads the "type" and "subject" extras, restores the saved page, shows a
 * loading dialog and builds an SQL "in (...)" id list with getOrderString. That list goes into the
 * static orderSqlInString, which PracticeCursorLoader reads as its selection, so it must be built
 * before startLoading runs. When the cursor arrives, MyAdapter caches one fragment per row, and
 * its page listener saves the position, updates the counter and re-applies answer marks that
 * tosave stored in hashMap. The buttons reveal the correct answer or toggle a favourite row in the
 * QuestionSave content provider.
 */
package com.priterex.android.carmanagement.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.data.DBManager;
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
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.theory.fragment.OrderPracticeFragment;
import com.priterex.android.theory.fragment.RandomPracticeFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The fragment callback interfaces are served by addError, addRight, checkAlreadyAnswered,
 * switchPage and tosave below; the fragments call back into this activity through them.
 */
public class StudyTestorderActivity extends LockBaseFragmentActivity implements View.OnClickListener, OrderPracticeFragment.AddPracticeIdListener, OrderPracticeFragment.Saveresult  ,RandomPracticeFragment.PageSwitch{
    /**
     * Roboguice injects these buttons from the layout; mBtnprogress is used as a read-only
     * "current/total" counter.
     */
    @InjectView(R.id.sear_answers) private Button mBtnsear_answers;
    @InjectView(R.id.store_questions) private Button mBtnstore_questions;
    @InjectView(R.id.progress) private Button mBtnprogress;
    /**
     * Looked up again from the dialog window each time the enlarged image is opened.
     */
    private Button mBtnClose;
    /** 上次顺序练习停留的位置    **/
    private int mCheckAnsPosi;
    /**
     * Built in onCreate and used by MyAdapter.getItem to turn the cursor row at a position into a
     * Question.
     */
    private EntityPersister<Question> mPersister;
    /**
     * Packs a Question into the argument Bundle handed to each OrderPracticeFragment.
     */
    @Inject
    EntityEncoder<Question> mEncoder;
    /**
     * Created during field initialisation with this activity as its argument.
     */
    private DataUtil dataUtil = new DataUtil(this);
    /**
     * Ids reported wrong through addError; checkAlreadyAnswered removes the first matching entry
     * before a question is answered again.
     */
    private ArrayList<Integer> mErrors = new ArrayList<Integer>();
    
    /**
     * Ids reported right through addRight, maintained the same way as mErrors.
     */
    private ArrayList<Integer> mRights = new ArrayList<Integer>();
    
    private ArrayList<Integer> ids;
    MyAdapter mAdapter;
    ViewPager mPager;
    /**
     * Holds the enlarged-image dialog so that the close listener can dismiss it.
     */
    private AlertDialog dlg;
    /**
     * Message 0 dismisses the loading dialog pd; MyAdapter.getItem sends it every time it is
     * called.
     */
    private Handler handler;
    private ProgressDialog pd;
    private ContentResolver mContentResolver;
    private ImageView mImage;
    /**
     * Both come from intent extras and stay null when an extra is missing; sub is dereferenced in
     * several places, so the "subject" extra is required, and "1" selects the first branch
     * everywhere.
     */
    private String type,sub;
    /**
     * Static because PracticeCursorLoader is a static nested class that reads it; it holds text
     * such as "(7,8,3)" produced by getOrderString.
     */
    private static String orderSqlInString;
    /**
     * getOrderString appends into this buffer, so it must be a fresh instance before that call, as
     * onCreate makes it.
     */
    private StringBuffer stringBuffer = null;
    /**
     * Favourite toggle state for the current page: false means the next store click inserts, true
     * means it deletes; onPageSelected resets it to false.
     */
    private boolean flag = false;
    private View.OnClickListener mDialogCloseLinster;
    private RadioButton radioButton = null;
    private CheckBox checkBox = null;
    private CheckBox checkBox1 =  null;
    private CheckBox checkBox2 =  null;
    private CheckBox checkBox3 =  null;
    private CheckBox checkBox4 =  null;    
    

    private ImageButton mBtnBack;
    private Boolean flag1,flag2,flag3,flag4;
    private LinearLayout mLinBg;
    
    /**
     * Raw map from pager position (Integer) to the four-entry state list that tosave records;
     * onPageSelected reads it back to redraw the checkboxes.
     */
    private Map hashMap;
    
    /**
     * Refilled in onPageSelected so the four option checkboxes can be handled by index 0 to 3.
     */
    private CheckBox[] checkBoxs = new CheckBox[4];    

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_random_practice_activity);
        hashMap = new HashMap();
        

        // Each extra is copied only when present, so a missing extra leaves the field null.
        if(this.getIntent().getStringExtra("type")!=null){
            type=this.getIntent().getStringExtra("type");
        }
        if(this.getIntent().getStringExtra("subject")!=null){
            sub = this.getIntent().getStringExtra("subject");
        }

        // The saved page is kept per subject; the value -1 makes onLoadFinished fall back to page
        // 0.
        if (sub.equals("1")) {
            mCheckAnsPosi = Preferences.getorder_sub1_position(this);
        }else{
            mCheckAnsPosi = Preferences.getorder_sub2_position(this);
        }
        // changeText depends on sub, so it has to run after the extras are read.
        changeText();
        // The spinner is shown now and is dismissed through handler once the adapter builds its
        // first page.
        init();
        handler = new Handler(){
            public void handleMessage(Message msg) {
                if (msg.what==0) {
                    pd.dismiss();
                }
            }
        };
        /*得到随机题型的序列 对应着question表中的主键*/
        ids = (ArrayList) dataUtil.getRandomPracticeIds();
        
        // The buffer is created first and the id list is built second; together they set the
        // static selection before startLoading can run the loader.
        stringBuffer = new StringBuffer();
        orderSqlInString = getOrderString();
        
        mPersister = new QuestionPersister(getContentResolver());
        mContentResolver = getContentResolver();
        mBtnsear_answers.setOnClickListener(this);
        mBtnstore_questions.setOnClickListener(this);
        // mPager must be found before startLoading, because onLoadFinished and the MyAdapter
        // constructor both use it.
        mPager = (ViewPager) findViewById(R.id.pager);
      

        mBtnBack = (ImageButton) findViewById(R.id.top_bar_back_imgbtn);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        // The progress button shares onClick, but its id reaches the default branch and does
        // nothing there.
        mBtnprogress.setOnClickListener(this);
        // Called last so that mPersister, mPager and orderSqlInString are all ready when the
        // cursor is delivered.
        startLoading();


        Log.d("OrderPracticeFragment", "-onCreate");
    }
    
    /**
     * Called from onPageSelected for the newly shown page. It returns early if the fragment has no
     * view yet. For a question whose file_type is 1, it decodes file_content into a bitmap and
     * makes the small image open a full-height dialog with that bitmap as its background. Other
     * file_type values skip this setup.
     */
    public void bigImage(){
        final OrderPracticeFragment fragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
        if (fragment.getView() == null) {
            return;
        }
        Question mQuestion = ((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
        if (mQuestion.getFile_type()==1) {
            Bitmap bitmap = BitmapFactory.
                    decodeByteArray(mQuestion.getFile_content(), 0, mQuestion.getFile_content().length, null);
            final  Drawable mDrawable = new BitmapDrawable(bitmap);
            
                // The image view comes from the current fragment's own view, so each page wires
                // its own click handler.
                mImage = (ImageView) fragment.getView().findViewById(R.id.small_image1);
                mImage.setOnClickListener(new 
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on every click; its window content is
                                // replaced after show() with layout_alert_dialog.
                                dlg = new AlertDialog.Builder(StudyTestorderActivity.this).create();
                                dlg.show();
                                Window window = dlg.getWindow();
                                window.setContentView(R.layout.layout_alert_dialog);
                                mBtnClose = (Button) window.findViewById(R.id.btn_close);
                                mLinBg = (LinearLayout) window.findViewById(R.id.lin_bg);
                                
                                mLinBg.setBackgroundDrawable(mDrawable);
                                dlg.setCanceledOnTouchOutside(true);
                                WindowManager.LayoutParams lp =  window.getAttributes();
                                // Dims what lies behind the dialog while keeping the dialog itself
                                // fully opaque.
                                lp.dimAmount = 0.6f ;//设置背景灰色
                                lp.alpha = 1.0f; //透明度取值，0.0完全透明，1.0完全不透明
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;  
                                window.setAttributes(lp);
                                // mDialogCloseLinster is read when the image is clicked; by then
                                // bigImage has already assigned it below.
                                mBtnClose.setOnClickListener(mDialogCloseLinster);
                                
                            }
                        });
                // This is assigned after the image listener is installed but before any click can
                // happen, so the close button always receives a listener.
                mDialogCloseLinster = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                    
                };
            
        }
    }
    
    public void init(){
        // The dialog can be cancelled by the user and is shown at once, before any data is read.
        pd = new ProgressDialog(this);  
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
        pd.setTitle("正在读取");  
        pd.setMessage("请稍等...");  
        pd.setIndeterminate(false);
        pd.setCancelable(true);  
        pd.show();  
    }

    
    
    /* 重新回到当前页面时，重走 onStart、onResume 生命周期 */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /* 当前的Activity 变为可见但是不能获取焦点，和 onStop 成对出现 */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /* 当前的Activity 获得焦点，处于所有Activity最前端，和 onPause 成对出现 */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /* 一个Activity 启动后触发另外一个等待启动的Activity时调用，和 onResume 成对出现 */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /* 当前的Activity 不能获得焦点，一个关闭或者完全挡住当前Activity的另外一个 Activity 启动时调用 */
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
        // Both handled cases work on the fragment at mPager's current item, which
        // MyAdapter.getItem returns from its cache.
        switch (v.getId()) {
        case R.id.sear_answers: {
            final OrderPracticeFragment fragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
            Question updateQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
            flag4 = flag3 = flag2 =flag1 = true;
            // An answer below 10 is a single option number from 1 to 4. A larger value lists
            // several correct options, one per nonzero decimal digit. A value below 10 outside 1
            // to 4 marks nothing.
            if (updateQuestion.getAnswer() < 10) {
                
                if (updateQuestion.getAnswer() == 1) {
                    // The correct radio button gets the btn_contrl_on drawable; the user's own
                    // choice is left as it is.
                    radioButton = (RadioButton) fragment.getView().findViewById(R.id.answer1);
                    radioButton.setButtonDrawable(R.drawable.btn_contrl_on);
                } else if (updateQuestion.getAnswer() == 2) {
                    radioButton =(RadioButton) fragment.getView().findViewById(R.id.answer2);
                    radioButton.setButtonDrawable(R.drawable.btn_contrl_on);
                } else if (updateQuestion.getAnswer() == 3) {
                    radioButton = (RadioButton) fragment.getView().findViewById(R.id.answer3);
                    radioButton.setButtonDrawable(R.drawable.btn_contrl_on);
                } else if (updateQuestion.getAnswer() == 4) {
                    radioButton = (RadioButton) fragment.getView().findViewById(R.id.answer4);
                    radioButton.setButtonDrawable(R.drawable.btn_contrl_on);
                } 
            } else{
                ArrayList<String> list_rightAnswer = new ArrayList<String>();  
                // Splits the answer into its decimal digits. For example, 1340 gives qianwei 1,
                // baiwei 3, shiwei 4 and gewei 0, so the list is "1", "3", "4" and checkboxes 1, 3
                // and 4 are marked.
                int qianwei = updateQuestion.getAnswer()/1000;
                int baiwei  = (updateQuestion.getAnswer()%1000)/100;
                int shiwei = (updateQuestion.getAnswer()%100)/10;
                int gewei = updateQuestion.getAnswer()%10;
                if (qianwei!=0) {
                    list_rightAnswer.add(String.valueOf(qianwei));
                }
                if (baiwei!=0) {
                    list_rightAnswer.add(String.valueOf(baiwei));
                }
                if (shiwei!=0) {
                    list_rightAnswer.add(String.valueOf(shiwei));
                }
                if (gewei!=0) {
                    list_rightAnswer.add(String.valueOf(gewei));
                }
                
                checkBox1 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer1);
                checkBox2 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer2);
                checkBox3 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer3);
                checkBox4 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer4);
                // Any user ticks are cleared first, so the only marks left are the drawables for
                // the correct options.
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
                        checkBox1.setButtonDrawable(R.drawable.btn_contrl_on);
                    }
                    if (list_rightAnswer.get(i).equals("2")) {
                        checkBox2.setButtonDrawable(R.drawable.btn_contrl_on);
                    }if (list_rightAnswer.get(i).equals("3")) {
                        checkBox3.setButtonDrawable(R.drawable.btn_contrl_on);
                    }if (list_rightAnswer.get(i).equals("4")) {
                        checkBox4.setButtonDrawable(R.drawable.btn_contrl_on);
                    }
                }
                // After the answer is revealed, the checkboxes stop taking clicks, so the
                // selection on this page can no longer change.
                checkBox1.setClickable(false);
                checkBox2.setClickable(false);
                checkBox3.setClickable(false);
                checkBox4.setClickable(false);
            }
            break;
        }
        case R.id.store_questions: {
            // The first click inserts a favourite unless a save-error row exists for this
            // question; flag becomes true either way. The next click deletes.
            if (!flag) {
                mBtnstore_questions.setText("取消收藏");
                 
                OrderPracticeFragment itemFragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
                Question xQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();  
                // The question key is the hash of getLocalId() as a decimal string, the same key
                // that updateFavor and deleteFavor store and delete by.
                if (!isSaveError(String.valueOf(xQuestion.getLocalId().hashCode()))) {  //没有失败
                    updateFavor();
                }
                
                flag = true;
            }else {
                mBtnstore_questions.setText("收藏此题 ");
                deleteFavor();
                flag = false;
            }
            break;
        }

        default:
            break;
        }

    }
    /**
     * Queries the QuestionSave provider for rows with this question_id and save_error '1'. It
     * returns true when at least one such row exists and false when the cursor is empty.
     */
    public boolean isSaveError(String questionId){
        ContentResolver mResolver = this.getContentResolver();    
        QuestionSavePersister questionPersister = new QuestionSavePersister(mResolver);
        Cursor cursor = mResolver.query(
                questionPersister.getContentUri(),
                QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS, 
                " question_id = ? and save_error = '1' "
                ,
                new String[] { questionId },
                null);
        int count = cursor.getCount();
        if (count==0) {
            cursor.close();
            return  false;          //没有失败
        }
        return true;                //有失败
    }
  
    /**
     * Copies the current question into a QuestionSave, but only its question_id is used. The
     * delete removes every row in the QuestionSave provider whose question_id matches, then shows
     * a toast.
     */
    private void deleteFavor(){
        QuestionSave mQuestionSave = new QuestionSave();
        OrderPracticeFragment itemFragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
        Question xQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();  
        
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

        ContentResolver mResolver = this.getContentResolver();    
        QuestionSavePersister questionPersister = new QuestionSavePersister(mResolver);
        String i = String.valueOf(mQuestionSave.getQuestion_id());
        mResolver.delete(questionPersister.getContentUri(), "question_id=?", new String[] { i });
        
        Toast.makeText(getApplicationContext(), "取消成功", 1000).show();
    }
    
    /**
     * Copies every field of the current question into a new QuestionSave, marks in_favor "1" and
     * inserts it through QuestionSavePersister. Each call inserts one new row, keyed by the hash
     * of the question's local id.
     */
    public void updateFavor(){
        QuestionSave mQuestionSave = new QuestionSave();
        OrderPracticeFragment itemFragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
        Question xQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();  
        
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
        mQuestionSave.setIn_favor("1");
        ContentResolver mResolver = this.getContentResolver();    
        QuestionSavePersister questionPersister = new QuestionSavePersister(mResolver);
        questionPersister.insert(mQuestionSave);
        Toast.makeText(getApplicationContext(), "收藏成功", 1000).show();
    }

    /**
     * Sets the header title: "1" gives the first title, and any other value of sub gives the
     * second.
     */
    private void changeText(){
        TextView head_text=(TextView)findViewById(R.id.top_bar_txt_title);  
        
        if (sub.equals("1")) {
            head_text.setText("科目一顺序练习");
        }else{
            head_text.setText("科目三顺序练习");
        }
    }

   
    /**
     * Wraps the loader's cursor and builds one OrderPracticeFragment per row, caching them in
     * mFragments. That array is sized to the row count when the adapter is constructed. The
     * constructor also sets the counter to "1/N" and installs the page listener on mPager, so
     * mPager must already exist.
     */
    public class MyAdapter extends FragmentPagerAdapter{

        Cursor mCursor;
        OrderPracticeFragment[] mFragments;
        
        public MyAdapter(FragmentManager fm, Cursor c) {
            super(fm);
            mCursor = c;
            // getCount reads mCursor, so mCursor has to be assigned on the line before.
            mFragments = new OrderPracticeFragment[getCount()];
            mBtnprogress.setText("1"+"/"+getCount());
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    // The page is saved under a key chosen by sub; onCreate restores the start
                    // page through Preferences.getorder_sub1_position or getorder_sub2_position.
                    if (sub.equals("1")) {
                        SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePreferences.edit();
                        editor.putInt("order_practice_sub1", mPager.getCurrentItem()).commit();
                    }else {
                        SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePreferences.edit();
                        editor.putInt("order_practice_sub2", mPager.getCurrentItem()).commit();
                    }
                    
                    // The counter is one-based: position 4 of 50 pages shows "5/50".
                    mBtnprogress.setText(String.valueOf(position+1)+"/"+getCount());
                    // The favourite label and flag are reset for every new page, so the next store
                    // click on that page inserts again.
                    mBtnstore_questions.setText("收藏此题");
                    bigImage();
                    flag =false;
                    if (hashMap.containsKey(mPager.getCurrentItem())) {
                        
                    }
                    // Redraws the marks recorded by tosave for this position. Entries are in
                    // checkbox order, and values other than 1 and -1 leave a checkbox's drawable
                    // unchanged.
                    if (hashMap.containsKey(mPager.getCurrentItem())) {
                        //1 代表正确 -1代表错误
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        list = (ArrayList<Integer>) hashMap.get(mPager.getCurrentItem());
                        final OrderPracticeFragment fragment = (OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem());
                        Question updateQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
                        checkBox1 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer1);
                        checkBox2 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer2);
                        checkBox3 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer3);
                        checkBox4 = (CheckBox) fragment.getView().findViewById(R.id.checkbox_answer4);
                        
                        checkBoxs[0] = checkBox1;
                        checkBoxs[1] = checkBox2;
                        checkBoxs[2] = checkBox3;
                        checkBoxs[3] = checkBox4;
                        
                        // The loop expects exactly four entries, which is what tosave always
                        // stores.
                        for (int i = 0; i < 4; i++) {
                            if (list.get(i)==1) {
                                checkBoxs[i].setButtonDrawable(R.drawable.btn_contrl_on); 
                            }
                            if (list.get(i)==-1) {
                                checkBoxs[i].setButtonDrawable(R.drawable.btn_contrl_off); 
                            }
                        }
                    }
                    
                }
                
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}
                
                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
        }

        @Override
        public int getCount() {
            // The page count is the number of rows in the loaded cursor.
            return mCursor.getCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call asks the handler to dismiss the loading dialog, so it closes as soon as
            // the first page is built.
            handler.sendEmptyMessage(0);
                // Fragments are made lazily and cached, so the click handlers, which call getItem,
                // get the same instance that the pager shows.
                OrderPracticeFragment fragment = mFragments[position];
                if (fragment == null) {
                /* 每个 fragment 存储起来帮助后面的操作 */
                    mCursor.moveToPosition(position);
                    // Retrieve the question
                    Question question = mPersister.read(mCursor);
                    // Put it in the fragment
                    Bundle args = new Bundle();
                    // The fragment receives its index and the total count along with the encoded
                    // question.
                    args.putInt("OrderPracticeFragment.index", position);
                    args.putInt("OrderPracticeFragment.count", mCursor.getCount());
                    mEncoder.save(args, question);
                    fragment = OrderPracticeFragment.newInstance(args);
                    mFragments[position] = fragment;
                }
                return fragment;          
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the fragment actually attached (possibly restored by the FragmentManager).
            OrderPracticeFragment fragment = (OrderPracticeFragment) super.instantiateItem(container, position);
            // Overwrites the cache with the fragment the FragmentManager really attached, so
            // getView() in the click handlers refers to the page that is on screen.
            mFragments[position] = fragment;
            return fragment;
        }
    }
    /**
     * Starts the Loader that feeds the pager with the questions.
     */
    @SuppressWarnings("boxing")
    private void startLoading() {
        // Loader id 1 is used; initLoader reuses an existing loader with that id instead of
        // creating a new one.
        Log.d("OrderPracticeFragment", "Creating list cursor");
        LoaderManager lm = getSupportLoaderManager();
        lm.initLoader(1, null, LOADER_CALLBACKS);
    }

    private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                // Fallback page used when no saved position exists, that is when mCheckAnsPosi is
                // -1.
                private int mInitialPosition = 0;
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new PracticeCursorLoader(StudyTestorderActivity.this);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
                    // A new adapter is built for each delivered cursor. The pager then jumps to
                    // the saved page: a saved 12 opens the 13th question, and onPageSelected
                    // updates the counter to "13/N".
                    mAdapter = new MyAdapter(getSupportFragmentManager(), c);
                    mPager.setAdapter(mAdapter);
                    if (mCheckAnsPosi!=-1) {
                        mPager.setCurrentItem(mCheckAnsPosi);
                    }else{
                        mPager.setCurrentItem(mInitialPosition);
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // Nothing to do
                }
           };

	/**
	 * 这个loader加载器只从数据库中读取限定字段
	 *            
	 */
    private static class PracticeCursorLoader extends CursorLoader {

        private OrderPracticeSelector mSelector = new OrderPracticeSelector();

        protected final Context mContext;

        public PracticeCursorLoader(Context context) {
            super(context,
                    QuestionProvider.Questions.CONTENT_URI,
                    QuestionProvider.Questions.ALL_NEEDED_COLUMNS,
                    null,
                    null,
                    null);
            mContext = context;
        }

        @Override
        public Cursor loadInBackground() {
            // Produces a selection such as " id in (7,8,3)" with no arguments, so the ids are
            // written into the SQL directly.
            setSelection( " id in " + orderSqlInString);
            setSelectionArgs(null);
            return super.loadInBackground();
        }
    }

    /**
     * Opens the question database and appends matching ids to stringBuffer inside parentheses. For
     * "1" it takes question_type 1 with option_type 2 and then 1, each in descending id order.
     * Otherwise it takes question_type 4 with file_type below 2 and option_type 2, 1 and 3, each
     * ascending. It relies on stringBuffer having just been created, because it only appends.
     */
    public String  getOrderString() {
        String order = null;
        stringBuffer.append("(");
        Cursor cursorOption2 = null;
        Cursor cursorOption1 = null;
        Cursor cursorOption3 = null;
        SQLiteDatabase db = DBManager.openQuestionDatabase(this);
        if (sub.equals("1")) {
            cursorOption2 = db.rawQuery(" select id from question where option_type = 2 and question_type = 1  order by id desc ", null);
            cursorOption1 = db.rawQuery(" select id from question where option_type = 1 and question_type = 1   order by id desc  ", null);
        }else{
            cursorOption2 = db.rawQuery(" select id from question where option_type = 2  and question_type = 4 and file_type < 2  order by id ASC  " , null);
            cursorOption1 = db.rawQuery(" select id from question where option_type = 1  and question_type = 4 and file_type < 2  order by id ASC   " , null);
            cursorOption3 = db.rawQuery(" select id from question where option_type = 3  and question_type = 4 and file_type < 2  order by id ASC   " , null);
        }
        
        while (cursorOption2.moveToNext()) {
            stringBuffer.append(String.valueOf(cursorOption2.getInt(0))+",");
        }
        while (cursorOption1.moveToNext()) {
            stringBuffer.append(String.valueOf(cursorOption1.getInt(0))+",");
        }
        // The third cursor exists only in the branch where sub is not "1".
        if (cursorOption3!=null) {
            while (cursorOption3.moveToNext()) {
                stringBuffer.append(String.valueOf(cursorOption3.getInt(0))+",");
            }
        }
        DBManager.closeQuestionDatabase(db);

        // Removes the trailing comma: "(7,8,3," becomes "(7,8,3" and then "(7,8,3)". With no
        // matching rows, the only character is "(", which is removed, leaving ")".
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append(")");
        order = stringBuffer.toString();
        return order;
    }

    @Override
    public void addError(int id) {
        // Appends without checking for duplicates; checkAlreadyAnswered is what clears an earlier
        // record.
        mErrors.add(id);
    }

    @Override
    public void addRight(int id) {
        mRights.add(id);
    }

    /**
     * Removes the first occurrence of id from mErrors and from mRights, so a question answered
     * again can be recorded afresh. The counters follow the loop position, and the loop breaks
     * right after the remove so iteration does not continue over the changed list.
     */
    @Override
    public void checkAlreadyAnswered(int id) {
        int i = 0;
        if (mErrors!=null) {
            for (int errorId : mErrors) {
                if (id==errorId) {
                    mErrors.remove(i);
                    break;
                }
                i++;
            }
        }
        int j =0;
        if (mRights!=null) {
            for (int rightId : mRights) {
                if (id==rightId) {
                    mRights.remove(j);
                    break;
                }
                j++;
            }
        }
    }
	@Override
	public void switchPage() {
		// Moves the pager one page forward; ViewPager clamps a value past the last page to the
		// last page.
		int mgetPosition = mPager.getCurrentItem()+1;
		mPager.setCurrentItem(mgetPosition);
	}
	@Override
	public void tosave(int state1, int state2, int state3, int state4) {
		OrderPracticeFragment fragment = (OrderPracticeFragment) mAdapter.getItem(mPager.getCurrentItem());
		Question updateQuestion=((OrderPracticeFragment)mAdapter.getItem(mPager.getCurrentItem())).getQuestion();
		updateQuestion.getQuestion();
		
		ArrayList<Integer> arrayList = new ArrayList();
		// The list is put in the map before it is filled; because the map keeps that same list
		// object, the four adds below are still visible through hashMap.
		hashMap.put(mPager.getCurrentItem(), arrayList);
		arrayList.add(state1);
		arrayList.add(state2);
		arrayList.add(state3);
		arrayList.add(state4);
	}

}

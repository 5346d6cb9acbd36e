/*
 * A verification screen gathers an image captcha and an SMS code, then passes both to
 * TestStudentInfoActivity. PicAsycTask fetches the captcha when the screen is created and again
 * each time the image is tapped. StudentInfoAsycTask asks for the SMS code while a 60-second
 * countdown locks the send button. Each task stores its Status, and any AppException, in fields
 * that the matching listener's onPostExecute reads. A reply code of 1 maps to OK, -99 to
 * LOAD_TIME_OUT, and any other code to FAILED.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * The activity is the click listener for the four views registered in onCreate, and onClick
 * dispatches on the view id.
 */
public class TestSecurityActivity extends LockBaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	
	@InjectView(R.id.tv_ly_title_title)
	private TextView mTitle;
	
	@InjectView(R.id.btn_next)
	private Button mBtnNext;
	
	@InjectView(R.id.tv_yzm_share_test)
	private Button mBtnYzm;
	
	@InjectView(R.id.edt_yzm_share_test)
	private EditText mEdtYzm;
	
	@InjectView(R.id.edt_tp_yzm_share_test)
	private EditText mEdtTpYzm;
	
	@InjectView(R.id.img_yzm_share_test)
	private ImageView mImgYzm;
	
	private PicAsycTask mPicAsycTask;
	
	private StudentInfoAsycTask mStudentInfoAsycTask;
	
	/**
	 * One VehicleManager instance serves both background tasks.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();
	
	/**
	 * Each is written on the background thread by its task and read by that task's listener once
	 * the result arrives.
	 */
	private Status mPicStatus,mInfoStatus;
	
	/**
	 * Only startPicProgressDialog creates this dialog, and stopProgressDialog dismisses whichever
	 * one was created last.
	 */
	private ProgressDialog dialog;
	
	/**
	 * This value is passed to the next screen; an SMS reply such as "text#45" replaces it with 45.
	 */
	private int mYzmTime=30;//默认短信发送时间
	
	ArrayList<Map<String, String>> mBodyList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views are filled in once the content view is set, so the view calls below
		// depend on this order.
		setContentView(R.layout.yzm_test);
		mTitle.setText("考试预约");
		mBtnNext.setOnClickListener(this);
		mBtnYzm.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mImgYzm.setOnClickListener(this);
		mPicAsycTask = new PicAsycTask();
		mPicAsycTask.setListener(picTask);
		// The captcha is requested immediately, so the image field is populated without a tap.
		mPicAsycTask.execute();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
		break;
		case R.id.btn_next:
			// Both codes must be non-empty to continue; otherwise one toast appears per empty
			// field, so two empty fields give two toasts.
			if(mEdtYzm.getText().length()>0&&mEdtTpYzm.getText().length()>0){
			startActivity(new Intent(this, TestStudentInfoActivity.class)
			.putExtra("dxyzm", mEdtYzm.getText().toString())
			.putExtra("tpyzm", mEdtTpYzm.getText().toString())
			.putExtra("yzmtime", mYzmTime));
			}else{
				if(mEdtTpYzm.getText().length()==0)
				Toast.makeText(this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
				if(mEdtYzm.getText().length()==0)
				Toast.makeText(this, "请输入短信验证码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_yzm_share_test:
			// The button stays disabled until the countdown below finishes.
			mBtnYzm.setClickable(false);
			mBtnYzm.setBackgroundResource(R.drawable.bg_send_code);
			mBtnYzm.setText("已发送...("+60+")"); 
			// The first tick fires after 1 s and then every second; recLen starts at 60, so the
			// label shows 59, 58, and so on, and on the 61st tick, when it reaches -1, the button
			// is restored.
			timer.schedule(new TimerTask() {
			        int recLen= 60;
			        public void run() {
			        	if(dialog!=null) stopProgressDialog();
			            TestSecurityActivity.this.runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                    	mBtnYzm.setText("已发送...("+(--recLen)+")"); 
			                        if(recLen<0){
			                            timer.cancel();
			                            mBtnYzm.setClickable(true);
			                            mBtnYzm.setText("重新发送验证码");
			                            mBtnYzm.setBackgroundResource(R.drawable.shape_bt);
			                            // A cancelled Timer cannot schedule again, so a fresh one
			                            // is needed for the next send.
			                            timer = new Timer();
			                        }
			                    }
			                });
			            }
			        }, 1000, 1000);
			// The SMS request starts together with the countdown, and the countdown runs whatever
			// the request returns.
			mStudentInfoAsycTask = new StudentInfoAsycTask();
			mStudentInfoAsycTask.setListener(studentInfoTask);
			mStudentInfoAsycTask.execute();
			break;
		case R.id.img_yzm_share_test:
			// A new task object is built for every refresh instead of reusing the previous one.
			mPicAsycTask = new PicAsycTask();
			mPicAsycTask.setListener(picTask);
			mPicAsycTask.execute();
			break;
		default:
			break;
		}
	}

	Timer timer = new Timer();
	
	/**
	 * Whichever task catches an AppException stores it here, and the FAILED branches prefer its
	 * toast over the status message.
	 */
	private AppException exception = null;
	
	private TaskListener studentInfoTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}
		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection, internetCon has already shown a toast, and the task is
			// cancelled before any background work.
			if (!internetCon()) {
				mStudentInfoAsycTask.cancel(true);
			} else {
				super.onPreExecute(task);
			}
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				//存数据
				if(mInfoStatus.getMessage().split("#").length>1){
					Toast.makeText(TestSecurityActivity.this, mInfoStatus.getMessage().split("#")[0], Toast.LENGTH_LONG).show();
					mYzmTime = Integer.parseInt(mInfoStatus.getMessage().split("#")[1]);
				}else{
					Toast.makeText(TestSecurityActivity.this, mInfoStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case FAILED:
				if (exception != null) {
					exception.makeToast(TestSecurityActivity.this);
				} else {
					Toast.makeText(TestSecurityActivity.this, mInfoStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case LOAD_TIME_OUT:
				remindOverTime(TestSecurityActivity.this, mInfoStatus.getMessage());
				break;
			case EXCEPTION:
				Toast.makeText(TestSecurityActivity.this, mInfoStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The dialog is dismissed only if one was ever created.
			if(dialog!=null) stopProgressDialog();
		}
		
		
	};
	
	private class StudentInfoAsycTask extends GenericTask {
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Identity values come from this preference file, with an empty string used when a
				// key is missing.
				SharedPreferences sharePreferences = getSharedPreferences(
						"com.priterex.android_preferences", Context.MODE_PRIVATE);
				// The stored token, "sfzmmc" and "sfzmhm" are all sent with the SMS request.
				mInfoStatus = mVehicleManager.getStudentSecurity(Preferences.getToken(TestSecurityActivity.this), sharePreferences.getString("sfzmmc",""), sharePreferences.getString("sfzmhm", ""));
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mInfoStatus.getCode();
			// Both tasks write the same mBodyList field, so whichever task finished last decides
			// what it holds.
			mBodyList = (ArrayList<Map<String, String>>) mInfoStatus.getBody();
			// For example, a code of -99 yields LOAD_TIME_OUT, while 0 yields FAILED.
			return code == 1 ? TaskResult.OK : mInfoStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT: TaskResult.FAILED;
		}
	}
	
	private TaskListener picTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mPicAsycTask.cancel(true);
			} else {
				// 在这里显示进度条
				startPicProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// The "yzm" entry of the first body row is Base64-decoded into bytes, turned into
				// a bitmap, and used as the image background.
				byte[] decode = Base64.decode(mPicStatus.getBody().get(0).get("yzm"),
						Base64.DEFAULT);
				Bitmap mBitMap = Bytes2Bimap(decode);
				BitmapDrawable bd = new BitmapDrawable(getResources(), mBitMap);
				//验证码ImageView对象
				mImgYzm.setBackgroundDrawable(bd);
				// Every non-default branch closes the dialog opened in onPreExecute.
				stopProgressDialog();
				break;
			case FAILED:
					stopProgressDialog();
					if (exception != null) {
						exception.makeToast(TestSecurityActivity.this);
					} else {
						Toast.makeText(TestSecurityActivity.this, mPicStatus.getMessage(), Toast.LENGTH_LONG).show();
					}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(TestSecurityActivity.this, mPicStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(TestSecurityActivity.this, mPicStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog!=null) stopProgressDialog();
		}

	};
	
	private class PicAsycTask extends GenericTask {
			
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					SharedPreferences sharePreferences = getSharedPreferences(
							"com.priterex.android_preferences", Context.MODE_PRIVATE);
					// Only the stored "sfzmhm" is sent, together with the fixed argument "1".
					mPicStatus = mVehicleManager.getStudentPicSecurity(
							sharePreferences.getString("sfzmhm", ""), "1");
				} catch (AppException e) {
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				int code = mPicStatus.getCode();
				mBodyList = (ArrayList<Map<String, String>>) mPicStatus.getBody();
				return code == 1 ? TaskResult.OK : mPicStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT: TaskResult.FAILED;
			}
		}
	
	/**
	 * The connectivity check is delegated to ConnectionJudge.
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * This wraps the connectivity check and adds a user-facing toast when the result is false.
	 */
	public boolean internetCon() {
		boolean internetCon = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			internetCon = false;
		}
		return internetCon;
	}
	
	public void startPicProgressDialog() {
		// The dialog is indeterminate and not cancelable, so it stays up until stopProgressDialog
		// runs.
		dialog = ProgressDialog.show(this, "正在刷新验证码", "请稍等....",
				true, false);
	}
	
	/**
	 * This needs a non-null dialog, and most callers check for one first.
	 */
	public void stopProgressDialog() {   
		dialog.dismiss();
	}
	
	/**
	 * An empty array returns null without decoding; otherwise BitmapFactory decodes the whole
	 * array and returns null if the data is not an image.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
}

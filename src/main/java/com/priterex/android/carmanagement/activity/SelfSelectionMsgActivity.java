/*
 * Checks the SMS code the user enters for a SelfSelection passed in under the "person" extra, and
 * opens the first data-collection page when the check passes. Clicking next with a non-empty code
 * starts a background task that calls VehicleManager.SetSelfYzm with the getSjhm value and the
 * typed code. The task's listener first checks connectivity, then shows a progress dialog, and
 * finally reads the result. The worker thread writes mSelfSelectionMsgStatus and exception, and
 * onPostExecute reads them afterwards. On success the same SelfSelection object is forwarded to
 * SelfSelectionPerInfoFirst.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import roboguice.inject.InjectView;

/*
 * 自主选号短信验证码验证成功后，进入第一个电子资料收集页面，传人自主选号实体
 */
public class SelfSelectionMsgActivity  extends  LockBaseActivity implements View.OnClickListener{
     @InjectView(R.id.btn_next)
     private Button mBtnNext;
	 @InjectView(R.id.edt_yzm)
	 private EditText mEdtYzm;
	 @InjectView(R.id.sjhm)
	 private TextView mSjhm;
	 
	    @InjectView(R.id.btn_back)
	    private ImageButton mBtnBack;
	    @InjectView(R.id.title)
	    private TextView mTitle;
	    
    /**
     * A fresh task is created on every accepted click, and this reference is replaced each time.
     * The listener's onPreExecute cancels whatever task this field holds.
     */
    private SelfSelectionMsgAsycTask mSelfSelectionMsgAsycTask;
    private ProgressDialog dialog;
    /**
     * Written on the worker thread by _doInBackground and read in onPostExecute. It stays null
     * until the first SetSelfYzm call returns.
     */
    private Status mSelfSelectionMsgStatus;
    private SelfSelection mSelfSelection=null;
    private VehicleManager mVehicleManager=new VehicleManager();
    /**
     * Set only when SetSelfYzm throws. In the FAILED case, a non-null value makes onPostExecute
     * show the exception's own toast instead of the status message.
     */
    private AppException exception = null;
    
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_selfselect_yzm);
		 mBtnBack.setOnClickListener(this);
		 mBtnNext.setOnClickListener(this);//设置监听
		 mTitle.setText("自主选号");
		 // The "person" extra must be present. Without it the next line's getSjhm call throws a
		 // NullPointerException.
		 mSelfSelection=(SelfSelection)this.getIntent().getSerializableExtra("person");
		 mSjhm.setText(mSelfSelection.getSjhm());
	}
		 
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	     case R.id.btn_back:
	              finish();
			      break;
	     case R.id.btn_next:
	              // Only emptiness is checked here, so any non-empty text is sent as the code.
	              if (mEdtYzm.getText().length()>0) {
	            	        mSelfSelectionMsgAsycTask = new SelfSelectionMsgAsycTask();
	            	        mSelfSelectionMsgAsycTask.setListener(selfSelectMsgTask);
	            	        mSelfSelectionMsgAsycTask.execute();
				      }else {
					 Toast.makeText(SelfSelectionMsgActivity.this , "请输入验证码", Toast.LENGTH_LONG).show();
				      }
			      break;	      
	     default:
	   	         break;
		 }	
	}
	
	
	 /**
	    * 自主编号短信验证
	    */
		private class SelfSelectionMsgAsycTask extends GenericTask {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					// The typed code is read from the EditText when the task runs. An AppException
					// is stored so that onPostExecute can report it.
					mSelfSelectionMsgStatus = mVehicleManager.SetSelfYzm(mSelfSelection.getSjhm(),mEdtYzm.getText().toString());
				} catch (AppException e) {
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				 
				// A status code of 1 maps to OK. Any other code maps to FAILED with no exception
				// stored, so the FAILED branch toasts the status message.
				return mSelfSelectionMsgStatus.getCode() == 1 ? TaskResult.OK : TaskResult.FAILED;
			};
		}
		 private TaskListener selfSelectMsgTask=new TaskAdapter(){

				@Override
				public String getName() {
					return "get appointment infotmation";
				}
				@Override
				public void onPreExecute(GenericTask task) {
					// When offline, internetCon has already shown its toast. The task is then
					// cancelled before any dialog is shown.
					if (!internetCon()) {
						mSelfSelectionMsgAsycTask.cancel(true);
					} else {
						startProgressDialog();
						super.onPreExecute(task);
					}
				}
				@Override
			    public void onPostExecute(GenericTask task, TaskResult result) {
			         switch(result){
			              case OK:
			                  stopProgressDialog();
			                  // Reaching OK is not enough: the status message must also equal "1"
			                  // to move on. Any other message is reported as a wrong code.
			                  if (mSelfSelectionMsgStatus.getMessage().equals("1")) {
			                    startActivity(new Intent(SelfSelectionMsgActivity.this ,SelfSelectionPerInfoFirst.class)
	    	                    .putExtra("person", mSelfSelection));
			                   }  
			                  else
			                     Toast.makeText(SelfSelectionMsgActivity.this, "验证码输入错误", Toast.LENGTH_LONG).show();
			                  break;
			              case FAILED:
			                  stopProgressDialog();
			                  // A thrown AppException takes priority over the status message. If
			                  // SetSelfYzm threw, mSelfSelectionMsgStatus may still be null.
			                  if(exception != null){
			            	  exception.makeToast(SelfSelectionMsgActivity.this);
			                 }else{
			                    Toast.makeText(SelfSelectionMsgActivity.this, mSelfSelectionMsgStatus.getMessage(), Toast.LENGTH_LONG).show();
			                 }
			                   break;
			              case EXCEPTION:
			            	  stopProgressDialog();
			                   break;
			             default:
			                   break;
			         }
			    }
				@Override
				public void onCancelled(GenericTask task) {
					super.onCancelled(task);
					// dialog is null if no run has shown it yet. This guard keeps
					// stopProgressDialog from dereferencing null.
					if(dialog!=null){
						stopProgressDialog();
					}
					
				}
			};
		
	
	//************************************公用方法************************//
		public void startProgressDialog(){
			// The dialog is indeterminate and not cancelable (last argument false). The user
			// cannot dismiss it, so it stays up until stopProgressDialog is called.
			dialog = ProgressDialog.show(this, "正在获取", "请稍等....", true, false);
		}
		 
		public void stopProgressDialog(){
			dialog.dismiss();
		}
		public boolean isInternetConnection() {
			ConnectionJudge con = new ConnectionJudge(this);
			return con.juageConnection();
		}
		/**
		 * Returns false, after showing a toast, when ConnectionJudge reports no connection.
		 * Otherwise it returns true.
		 */
		public boolean internetCon() {
			boolean flag = true;
			if (!(isInternetConnection())) {
				Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
				flag = false;
			}
			return flag;
		};
}

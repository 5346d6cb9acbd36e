/*
 * Runs a form for requesting an inspection on behalf of a stored vehicle: the user picks one of
 * the locally saved vehicles, checks its contact details, picks a province and office from a list
 * fetched from the server, photographs a document, and submits. onCreate reads the vehicles from a
 * content provider, fills the vehicle spinner and starts GetProCityAsyctask, whose listener groups
 * the returned rows into the two linked spinners. Submitting runs ProxtAgentAsyctask; when its
 * listener gets OK it starts ProxyUploadPhotoAsyctask, which sends the cropped photo together with
 * the first "#" part of the submission reply. The tasks share the fields mStatus, message and
 * exception. Each is written on the background thread and read later in a listener's
 * onPostExecute, so the upload must not start before message is set.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.FileHelper;
import com.priterex.android.core.util.ImageChooser;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;
import com.priterex.android.textwatchers.PostCodeTextWatcher;
import com.priterex.android.util.MsgChangeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ProxyAgentActivity extends LockBaseActivity implements OnClickListener, OnItemSelectedListener{
	/**
	 * Folder on external storage handed to ImageChooser for captured and cropped images.
	 * imageChooseItem creates it if it does not exist before opening the camera.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ZSCG/Portrait/";
	@InjectView(R.id.proxy_btn_back)private ImageButton mBtnBack;
	@InjectView(R.id.proxy_txt_title)private TextView mTxtTitle;
	@InjectView(R.id.proxy_edit_address)private EditText mEditDetailAddr;
	@InjectView(R.id.proxy_edit_mobile)private EditText mEditMobileNum;
	@InjectView(R.id.proxy_edit_postal_code)private EditText mEditPostalCode;
	@InjectView(R.id.proxy_edit_remark)private EditText mEditRemark;
	@InjectView(R.id.proxy_img_photo)private ImageView mImage;
	@InjectView(R.id.proxy_btn_submit)private Button mBtnSearch;
	@InjectView(R.id.proxy_spn_car_msg)private Spinner mSpnCarMsg;
	@InjectView(R.id.proxy_spn_province)private Spinner mProvince;
	@InjectView(R.id.proxy_spn_cgs)private Spinner mcgs;
	@InjectView(R.id.proxy_rel_wtdcgs)private RelativeLayout mReWtdcgs;
	@InjectView(R.id.proxy_txt_wtdcgs)private TextView mTxWtdcgs;
	@InjectView(R.id.proxy_lin_spn)private LinearLayout mLinSpn;
	/**
	 * One ProgressDialog reference serves both the submission progress and the office-list
	 * progress. Each start method overwrites it, and both stop methods dismiss whatever it
	 * currently holds.
	 */
	private ProgressDialog dialog;
	/**
	 * Plate fields of the vehicle picked in the spinner, set by setInitValues and copied into the
	 * Vehicle built on submit.
	 */
	private String mHphm;
	private String mHpzl;
	/**
	 * Holds the last row read in getVehicles, then is replaced by the Vehicle built from the form
	 * on submit, which is the object ProxtAgentAsyctask sends.
	 */
	public Vehicle mVehicle;
	public Vehicle[] mVehicles;
	private List<String> mCarMsgList = null;
	private ImageChooser ic = new ImageChooser(this);
	private Status mStatus;
	private LoginIdentity mLoginIdentity;
	private RemindAlertDialog mRenmindAlertDialog;
	private OnClickListener mRemindClickListener;
	public final String TAG = "MarkOfConformityActivity";
	private VehicleManager mVehicleManager = new VehicleManager();
	private ArrayList<String> proList = null; 
	private ArrayList<ArrayList<String>> vaoList = null;
	/**
	 * Maps each distinct "remark" value from the server rows to the "codename" values that share
	 * it. temp keeps the keys in first-seen order, so a province spinner position indexes temp.
	 */
	private HashMap<String,ArrayList<String>> hashMap = null;
	private ArrayAdapter provinceAdapter = null;
	private ArrayAdapter cityAdapter = null;
	private ArrayList<String> temp = null;
	private ArrayList<Map<String,String>> mBodyList = null;
	/**
	 * Office list of the currently chosen province; citySelectedListener indexes into it by
	 * spinner position.
	 */
	private ArrayList<String> cityList = null;
	private Status mUploadPhotoStatus;
	private Status mGetProCityAsyStatus;
	private GetProCityAsyctask mGetProCityAsyctask;
	/**
	 * 0 until a cropped thumbnail has loaded in mHandler, then 1; submit refuses to proceed while
	 * it is 0.
	 */
	private int imageType = 0;
	/**
	 * Submission reply split on "#"; index 0 goes to the photo upload and index 1 to the success
	 * dialog.
	 */
	private String [] message = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proxy_agent);
		mTxtTitle.setText("异地委托年检");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mReWtdcgs.setOnClickListener(this);
		
		mRemindClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		
		// For the NET_REGISTER identity the postal code, mobile and address fields stop taking
		// focus, and tapping one opens a reminder dialog instead. setInitValues still fills them
		// from the selected vehicle's stored values.
		mLoginIdentity = ((VehicleManageApplication)getApplication()).getIdentity();
		if(mLoginIdentity==LoginIdentity.NET_REGISTER){
			mEditPostalCode.setFocusable(false);
			mEditPostalCode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(ProxyAgentActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog.setMessage("\u4eb2\uff0c\u60a8\u662f\u901a\u8fc7\u624b\u673a\u5728\u7ebf\u6ce8\u518c\u7684\uff0c\u529e\u7406\u4e1a\u52a1\u65f6\u4e0d\u53ef\u4fee\u6539\u90ae\u653f\u7f16\u7801\uff0c\u82e5\u60a8\u60f3\u4fee\u6539\u90ae\u653f\u7f16\u7801\uff0c\u8bf7\u7ed1\u5b9a\u7545\u901a\u5361\u6216\u5230\u8f66\u7ba1\u6240\u5b9e\u540d\u8ba4\u8bc1\u3002");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
				}
			});
			
			mEditMobileNum.setFocusable(false);
			mEditMobileNum.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(ProxyAgentActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog.setMessage("\u4eb2\uff0c\u60a8\u662f\u901a\u8fc7\u624b\u673a\u5728\u7ebf\u6ce8\u518c\u7684\uff0c\u529e\u7406\u4e1a\u52a1\u65f6\u4e0d\u53ef\u4fee\u6539\u624b\u673a\u53f7\u7801\uff0c\u82e5\u60a8\u60f3\u4fee\u6539\u624b\u673a\u53f7\u7801\uff0c\u8bf7\u7ed1\u5b9a\u7545\u901a\u5361\u6216\u5230\u8f66\u7ba1\u6240\u5b9e\u540d\u8ba4\u8bc1\u3002");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
				}
			});
			
			mEditDetailAddr.setFocusable(false);
			mEditDetailAddr.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(ProxyAgentActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog.setMessage("\u4eb2\uff0c\u60a8\u662f\u901a\u8fc7\u624b\u673a\u5728\u7ebf\u6ce8\u518c\u7684\uff0c\u529e\u7406\u4e1a\u52a1\u65f6\u4e0d\u53ef\u4fee\u6539\u90ae\u5bc4\u5730\u5740\uff0c\u82e5\u60a8\u60f3\u4fee\u6539\u90ae\u5bc4\u5730\u5740\uff0c\u8bf7\u7ed1\u5b9a\u7545\u901a\u5361\u6216\u5230\u8f66\u7ba1\u6240\u5b9e\u540d\u8ba4\u8bc1\u3002");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
				}
			});
		}
		// Must be set before startActionCamera so the capture and crop files land in
		// FILE_SAVEPATH.
		ic.setBasePath(FILE_SAVEPATH);
		mBtnSearch.setOnClickListener(this);
		mImage.setOnClickListener(this);
		// With no stored vehicle the office task, spinner adapter and text watchers are never set
		// up, and mVehicles stays null.
		if(getVehicles() == false){
			noVehicleMessage(ProxyAgentActivity.this, 1);
		}else{
			// The listener is attached before execute so that its onPreExecute shows the
			// office-list progress dialog.
			mGetProCityAsyctask = new GetProCityAsyctask();
			mGetProCityAsyctask.setListener(mGetProCityListener);
			mGetProCityAsyctask.execute();
			// addList must come before createAdapter, because the adapter wraps mCarMsgList.
			addList();
			createAdapter();
			mHphm = mVehicles[0].getHphm();
			mHpzl = mVehicles[0].getHpzl();
		}
	}
	/**
	 * Builds one label per vehicle: the result of MsgChangeUtil.getVehicleType on its hpzl, a
	 * full-width colon, then its hphm. Index i matches mVehicles[i], so a spinner position selects
	 * the vehicle at the same index.
	 */
	public void addList() {
		mCarMsgList = new java.util.ArrayList<String>();
		for (int i = 0; i < mVehicles.length; i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl())
					+ "：" + mVehicles[i].getHphm());
		}
	}

	/**
	 * Queries the vehicle content URI and reads each of the n rows by position into an array of
	 * length n, leaving mVehicle on the last row. Returns true when at least one row exists. On an
	 * empty result mVehicles keeps its previous value, which is null on first use.
	 */
	public boolean getVehicles() {
		ContentResolver cr = getContentResolver();
		VehiclePersister mVehiclePersister = new VehiclePersister(cr);
		Cursor vehicleCursor = cr.query(mVehiclePersister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null,
				null, null);
		if (vehicleCursor.getCount() != 0) {
			mVehicles = new Vehicle[vehicleCursor.getCount()];
			for (int i = 0; i < vehicleCursor.getCount(); i++) {
				vehicleCursor.moveToPosition(i);
				mVehicle = mVehiclePersister.read(vehicleCursor);
				mVehicles[i] = mVehicle;
			}
			vehicleCursor.close();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The dialog is indeterminate and not cancelable, so the user cannot close it. Only
	 * stopProgressDialog or stopGetMesDialog dismiss it.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在提交申请", "请稍等....", true, false);
	}
	
	public void stopGetMesDialog(){
		dialog.dismiss();
	}
	
	public void startGetMesDialog(){
		dialog = ProgressDialog.show(this, "正在获取车管所信息", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * The form is filled for position 0 before the selection listener and the text watchers are
	 * attached, so that first fill reaches neither of them.
	 */
	public void createAdapter() {
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCarMsg.setAdapter(adapter);
		mSpnCarMsg.setSelection(0);
		setInitValues(0);
		mSpnCarMsg.setOnItemSelectedListener(this);
		setKeyChangeListerner();
	}

	public void setKeyChangeListerner() {
		mEditMobileNum.addTextChangedListener(new MobileNumberTextWatcher(mEditMobileNum,this));
		mEditPostalCode.addTextChangedListener(new PostCodeTextWatcher(mEditPostalCode, this));
	}

	/**
	 * position must be between 0 and mVehicles.length - 1; it comes from the vehicle spinner,
	 * whose items are built index for index from mVehicles. Overwrites whatever the user typed in
	 * the three fields.
	 */
	public void setInitValues(int position) {
		mHphm = mVehicles[position].getHphm();
		mHpzl = mVehicles[position].getHpzl();
		mEditPostalCode.setText(mVehicles[position].getYzbm());
		mEditDetailAddr.setText(mVehicles[position].getLxdz());
		mEditMobileNum.setText(mVehicles[position].getSjhm());
	}

	/**
	 * Shared by all three tasks. It is set on AppException in the background and checked by the
	 * listeners to choose between the exception's toast and a status dialog. Only the office-list
	 * FAILED branch clears it.
	 */
	private AppException exception = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proxy_btn_submit:
			// && short-circuits, so the format checks run only after both fields are non-empty,
			// and at most one toast appears per tap.
			if(allFilled()==true&&formatInput()==true){
				// A fresh Vehicle carries the selected plate plus the current text of the three
				// fields; the remark and office are read separately by the task.
				mVehicle = new Vehicle();
				mVehicle.setHphm(mHphm);
				mVehicle.setHpzl(mHpzl);
				mVehicle.setLxdz(mEditDetailAddr.getText().toString());
				mVehicle.setSjhm(mEditMobileNum.getText().toString());
				mVehicle.setYzbm(mEditPostalCode.getText().toString());
				// imageType becomes 1 only once the cropped photo has loaded, and the photo counts only
				// while its cropped file is there (a retake that is cancelled leaves none).
				if(imageType==1&&new File(ic.getCropFileAbsolutePath()).exists()){
					// Confirming the dialog is what starts the submission; dismissing it sends
					// nothing.
					AlertDialogHelper alertDialogHelper = new AlertDialogHelper(
							R.string.prompt_title,
							R.string.proxy_submit_confirm) {
						@Override
						public void positiveEvent() {
							mProxtAgentAsyctask = new ProxtAgentAsyctask();
							mProxtAgentAsyctask.setListener(carInfo);
							mProxtAgentAsyctask.execute();
						}
					};
					alertDialogHelper.createDialog(this).show();
				}else{
					Toast.makeText(this, "请先拍摄行驶证", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.proxy_img_photo:
			imageChooseItem();
			break;
			
		// Toggles the province and office spinner panel. flag2 records whether the last tap showed
		// it; citySelectedListener can hide the panel without changing flag2.
		case R.id.proxy_rel_wtdcgs:
			if(flag2==true){
				mLinSpn.setVisibility(View.GONE);
				flag2 = false;
			}else{
				mLinSpn.setVisibility(View.VISIBLE);
				flag2 = true;
			}
			break;
		default:
			break;
		}
	}
	
		/**
		 * The camera opens only when external storage is mounted; otherwise a toast is shown and
		 * nothing else happens.
		 */
		public void imageChooseItem() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File savedir = new File(FILE_SAVEPATH);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
				ic.startActionCamera();
			} else {
				Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Results other than RESULT_OK are ignored, so the previous photo and imageType stay as
		 * they were. Request code 10 moves on to the crop step, and 12 posts message 0 so the
		 * handler loads the cropped file.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 10:
					ic.startActionCrop();
					break;
				case 12:
					mHandler.sendEmptyMessage(0);
					break;
				}
			}
		}
		
		private Bitmap protraitBitmap;
		/**
		 * Bound to the looper of the thread that builds the activity, so handleMessage runs there
		 * and may update mImage.
		 */
		private Handler mHandler = new Handler(Looper.myLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The previous thumbnail is recycled when a new one replaces it so repeated
					// captures do not keep old bitmaps in memory.
					// Loads at 150x150 for display only; the full crop file is what gets uploaded.
					Bitmap thumbnail = FileHelper.loadImgThumbnail(ic.getCropFileAbsolutePath(), 150, 150);
					// If the thumbnail cannot be loaded, the previous image and imageType stay
					// unchanged.
					if(thumbnail!=null){
						if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
							protraitBitmap.recycle();
						}
						protraitBitmap = thumbnail;
						mImage.setImageBitmap(protraitBitmap);
						imageType = 1;
					}
					break;
				} 
			}
		};
		
		/**
		 * Decodes the file at path, re-encodes it as JPEG at quality 100 and returns it as Base64
		 * with the DEFAULT flags, which wrap lines. Returns null for a null or empty path, an
		 * image that cannot be decoded, or any exception while encoding, which is swallowed.
		 * Static, so it touches no activity state.
		 */
		public static String imgToBase64(String path){
			String base64 = null;
			Bitmap bitmap = null;
			if(path!=null && path.length()>0){
				bitmap = FileHelper.getBitmapByPath(path);
			}
			if(bitmap != null){
				ByteArrayOutputStream out = null;
				try{
					out = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					byte[] imgBytes = out.toByteArray();
					base64 = Base64.encodeToString(imgBytes, Base64.DEFAULT); 
				}catch(Exception e){
				}finally{
					try{
						out.flush();
						out.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			return base64;
		}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			setInitValues(pos);
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Only the postal code and mobile number are required, checked in that order; a toast names
	 * the first empty one. Address and remark may be empty.
	 */
	public boolean allFilled(){
		boolean flag = false;
		if(mEditPostalCode.getText().length()==0){
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_LONG).show();
		}else if(mEditMobileNum.getText().length()==0){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Reuses the static checks of the two text-watcher classes, postal code first, and toasts the
	 * first one that fails.
	 */
	public boolean formatInput(){
		boolean flag = false;
		if(PostCodeTextWatcher.isPostCode(mEditPostalCode.getText().toString())==false){
			Toast.makeText(this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();
		}else if(MobileNumberTextWatcher.isMobileNO(mEditMobileNum.getText().toString())==false){
			Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	public boolean isInternetConnection(){
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * Returns false and shows a toast when ConnectionJudge reports no connection; both pre-execute
	 * hooks use this to cancel their task.
	 */
	public boolean internetCon(){
		boolean flag = true;
		if(isInternetConnection()==false){
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Fetches the office list into mGetProCityAsyStatus. Code 1 gives OK, -99 gives LOAD_TIME_OUT,
	 * and any other code (for example 0) gives FAILED. An AppException is stored in exception and
	 * also gives FAILED.
	 */
	public class GetProCityAsyctask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mGetProCityAsyStatus = mVehicleManager.getAllFzjg();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
			return TaskResult.FAILED;
			}
			return mGetProCityAsyStatus.getCode()==1?  TaskResult.OK
					:						   mGetProCityAsyStatus.getCode()==-99 ?  TaskResult.LOAD_TIME_OUT:
											   TaskResult.FAILED;
		
		}
		
	}
	
	/**
	 * Listener for the submission task. If the device is offline, onPreExecute cancels the task
	 * before any progress dialog is shown.
	 */
	private TaskListener carInfo = new TaskAdapter(){

		@Override
		public String getName() {
			return "get driver information";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			// The progress dialog stays open here; the upload listener closes it once the photo
			// step ends.
			case OK:
				mProxyUploadPhotoAsyctask = new ProxyUploadPhotoAsyctask();
				mProxyUploadPhotoAsyctask.setListener(proxyUploadPhoto);
				mProxyUploadPhotoAsyctask.execute();
				break;
			case FAILED:
				stopProgressDialog();
				// A stored exception takes priority over the server status message.
				if (exception != null) {
					exception.makeToast(ProxyAgentActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							ProxyAgentActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog
							.setRemindImg(R.drawable.remind_img_warn);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ProxyAgentActivity.this, mStatus.getMessage());
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) {
			if(internetCon() == false){
				mProxtAgentAsyctask.cancel(true);
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	
	/**
	 * Listener for the photo upload, the second step of a submit. Its OK, FAILED and timeout
	 * branches each close the progress dialog left open by the submission.
	 */
	private TaskListener proxyUploadPhoto = new TaskAdapter(){

		@Override
		public String getName() {
			return "upload photo";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				mRenmindAlertDialog = new RemindAlertDialog(
						ProxyAgentActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请成功");
				// Needs a reply with at least one "#", so that message has a second element.
				mRenmindAlertDialog.setMessage(message[1]);
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog
						.setCartoonImg(R.drawable.remind_cartoon_success);
				mRenmindAlertDialog
						.setRemindImg(R.drawable.remind_img_success);
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(ProxyAgentActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							ProxyAgentActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mUploadPhotoStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog
							.setRemindImg(R.drawable.remind_img_warn);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ProxyAgentActivity.this, mStatus.getMessage());
				break;
			}

		}
		@Override
		public void onPreExecute(GenericTask task) {
			if(internetCon() == false){
				mProxyUploadPhotoAsyctask.cancel(true);
			}else{
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
		
	};
	
	/**
	 * Sends the application with the saved token, login uid, host IP, remark text, the constant
	 * "1", the office text shown in mTxWtdcgs, the form-built mVehicle and an empty string. The
	 * status goes to mStatus, and its reply is split into message before the result is returned.
	 */
	private class ProxtAgentAsyctask extends GenericTask{
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				mStatus = mVehicleManager.replaceConformityInspectionMark(Preferences.getToken(ProxyAgentActivity.this), 
						((VehicleManageApplication) getApplication()).getLoginUid(), 
						 HttpUtil.getHostIp(),
						 mEditRemark.getText().toString(),
						 "1",
						 mTxWtdcgs.getText().toString(),
						 mVehicle, "");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int  code = mStatus.getCode();
			// "#"-separated reply: first part is passed to the photo upload, second part is shown to the user
			message = mStatus.getMessage().split("#");
			// For example, code 1 gives OK and starts the upload; code -99 gives LOAD_TIME_OUT;
			// code 3 gives FAILED, and the listener shows mStatus's message.
			return    mStatus.getCode() == 1 ?  TaskResult.OK
					: mStatus.getCode() == -99 ?  TaskResult.LOAD_TIME_OUT
					: TaskResult.FAILED;
		}
	}
	
	private ProxtAgentAsyctask mProxtAgentAsyctask;
	private ProxyUploadPhotoAsyctask mProxyUploadPhotoAsyctask;
	/**
	 * Reads and encodes the cropped file only now, after the submission succeeded, and sends it
	 * with "E" and message[0] from the submission reply. Upload code 1 gives OK.
	 */
	private class ProxyUploadPhotoAsyctask extends GenericTask{
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				mUploadPhotoStatus  = mVehicleManager.registerUploadPhoto(
						imgToBase64(ic.getCropFileAbsolutePath()),
						"E", message[0]);
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;	
				return TaskResult.FAILED;
			}
			return    mUploadPhotoStatus.getCode() == 1 ?  TaskResult.OK
					: mStatus.getCode() == -99 ?  TaskResult.LOAD_TIME_OUT
					: TaskResult.FAILED;
		}
	}
	
	/**
	 * Listener for the office-list task. It shows the office-list dialog before the fetch and
	 * builds the province grouping on success.
	 */
	private TaskListener mGetProCityListener = new TaskAdapter(){

		@Override
		public String getName() {
			return "get procgs infotmation";
		}
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			startGetMesDialog();
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Grouping example: rows (remark A, codename x), (A, y), (B, z) give temp [A, B],
				// with A mapping to [x, y] and B to [z], and mTxWtdcgs starts as "Ax". The code
				// reads temp.get(0), so the body needs at least one row.
				mBodyList = (ArrayList<Map<String,String>>) mGetProCityAsyStatus.getBody();
				hashMap = new HashMap<String, ArrayList<String>>();
				temp = new ArrayList<String>();
				for (int i = 0; i < mBodyList.size(); i++) {
					if(!hashMap.containsKey(mBodyList.get(i).get("remark"))){
						ArrayList<String> arr = new ArrayList<String>();
						hashMap.put(mBodyList.get(i).get("remark"),arr);
						temp.add(mBodyList.get(i).get("remark"));
					}
					hashMap.get(mBodyList.get(i).get("remark")).add(mBodyList.get(i).get("codename"));
				}
				provinceAdapter = new ArrayAdapter<String>(ProxyAgentActivity.this,android.R.layout.simple_spinner_item,temp);
				provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mProvince.setAdapter(provinceAdapter);
				// From here on, province selections rebuild the office spinner through
				// itemSelectedListener.
				mProvince.setOnItemSelectedListener(itemSelectedListener);
				mProvince.setPrompt("省份");
				mTxWtdcgs.setText(temp.get(0)+hashMap.get(temp.get(0)).get(0));
				stopGetMesDialog();
				break;
			
			case FAILED:
				stopGetMesDialog();
				if (exception != null) {
					exception.makeToast(ProxyAgentActivity.this);
				} else {
					Toast.makeText(ProxyAgentActivity.this, mGetProCityAsyStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				// Cleared so that a later task's listener does not report this failure again.
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ProxyAgentActivity.this, mGetProCityAsyStatus.getMessage());
				break;
			}
		}
		
	};
	
	/**
	 * Rebuilds the office adapter from the chosen province's list. It sets flag to false, so the
	 * next office callback only updates the text and does not hide the panel.
	 */
	OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			String pro = temp.get(arg2);
			cityList = hashMap.get(pro);
			cityAdapter = new ArrayAdapter<String>(ProxyAgentActivity.this,android.R.layout.simple_spinner_item,cityList);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mcgs.setAdapter(cityAdapter);
			mcgs.setOnItemSelectedListener(citySelectedListener);
			mcgs.setPrompt("车管所");
			flag = false;
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * Name of the last office picked; the text view gets province plus office instead.
	 */
	String selectedCity = null;
	
	private OnItemSelectedListener citySelectedListener = new OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			selectedCity = cityList.get(position);
			// Concatenates the selected province and office (for example "A" and "y" give "Ay");
			// ProxtAgentAsyctask sends this text.
			mTxWtdcgs.setText(mProvince.getSelectedItem().toString()+mcgs.getSelectedItem().toString());
			// Hides the panel only when flag is already true, so the first office callback after a
			// province change leaves it open, and later picks close it.
			if(flag){
				mLinSpn.setVisibility(View.GONE);
			}
			flag = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * False right after a province change, true after the first office callback that follows it.
	 */
	private boolean flag = false;
	private boolean flag2 = false;
	
}

/*
 * Lets a user apply to have a vehicle's number plate reissued. It loads the stored vehicles into a
 * spinner and pre-fills the postal code, address and phone fields from the selected vehicle.
 * onCreate then fetches the list of required photos and hosts a PicFragment for taking them. When
 * the user submits, the input is checked and confirmed. Any photos are uploaded first, and then
 * the reissue request is sent. Three background tasks share the mStatus/mUploadPhotoStatus
 * results, the exception field and a single progress dialog, and their listeners chain the upload
 * into the reissue call and open PayActivity with the returned page.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.PicFragment;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Acts as its own click listener for the submit button and its own selection listener for the
 * vehicle spinner.
 */
public class ReissueCardActivity extends LockBaseFragmentActivity implements OnClickListener,OnItemSelectedListener{

	@InjectView(R.id.txt_title)private TextView mTxtTitle;
	@InjectView(R.id.btn_back)private ImageButton mBtnBack;
	@InjectView(R.id.btn_search)private Button mBtnSearch;
	@InjectView(R.id.edit_issue_mobile_number)private EditText mEditMobilePhone;
	/**
	 * Holds the last vehicle read from storage after getVehicles, and the vehicle being submitted
	 * after a valid submit.
	 */
	public Vehicle mVehicle;
	@InjectView(R.id.edit_issue_post_code)private EditText mEditPostalCode;
	@InjectView(R.id.edit_issue_post_addr)private EditText mEditPostalAddr;
	@InjectView(R.id.edit_remark)private EditText mEditRemark;
	@InjectView(R.id.spn_issue_card_mesg)private Spinner mSpnCarMsg;
	@InjectView(R.id.spn_reget_reason)private Spinner mSpnRegetReason;
	private ProgressDialog dialog;
	private List<String> mCarMsgList=null;
	/**
	 * Rows returned by the photo-list request. Each row is a map that carries at least the "zpmc"
	 * and "ywlx" keys.
	 */
	private List<Map<String,String>> mBodyList;
	public final String TAG="ReissueCardActivity";
	private RemindAlertDialog mRenmindAlertDialog;
	private OnClickListener mRemindClickListener;
	private ReissueCardAsyctask mReissueCardAsyctask;
	private String mHphm;
	private String mHpzl;
	private String mSqyy;
	/**
	 * Sent as the application attribute in the reissue request, and appended to the ID number to
	 * form the upload key.
	 */
	public final String sqsx="A";
	private VehicleManager mVehicleManager;
	private Status mStatus;
	private CarPictureAsyctask mCarPictureAsyctask;
	/**
	 * Business type sent to the photo-list service and passed on to the photo fragment.
	 */
	private String ywlx="VEH_BHP";
	private LoginIdentity mLoginIdentity;
	/**
	 * Photo names and their business types, filled in parallel from the photo-list rows. The size
	 * of zpmcList decides whether there are photos to check, upload or clear.
	 */
	private ArrayList<String> zpmcList = new ArrayList<String>(10);
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	private Status mUploadPhotoStatus;
	private UploadPhotoAsyctask mUploadPhotoAsyctask;
	/**
	 * Set from the first photo-list row and used by the upload call. It stays empty when the
	 * service returns no photo rows.
	 */
	private String tblName="";
	private int imgWidth;
	/**
	 * Starts as a blank fragment and is replaced by a configured one once the photo list arrives,
	 * so early calls go to the blank instance.
	 */
	private PicFragment pic=new PicFragment();
	/**
	 * Shared by all three tasks. A background task stores its AppException here, and the listener
	 * shows that exception's toast in preference to the server message.
	 */
	private AppException exception=null;
    public Vehicle[] mVehicles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init needs the layout's injected views, so setContentView must run before it.
		super.onCreate(savedInstanceState);
		mVehicleManager=new VehicleManager();
		setContentView(R.layout.reissue_card_info);
		mTxtTitle.setText("补换领号牌");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();	
		// The photo list is requested only after init, so the field listeners and spinners already
		// exist when the fragment is added.
		mCarPictureAsyctask= new CarPictureAsyctask();
		mCarPictureAsyctask.setListener(carPicInfo);
		mCarPictureAsyctask.execute();	
	}
	
	private void init(){
		
		mBtnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReissueCardActivity.this.finish();
			}	
		});
		mRemindClickListener=new OnClickListener(){
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		
		// Users registered online may not edit their contact details. The fields become
		// unfocusable, and tapping one raises a reminder dialog instead of opening the keyboard.
		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		if (mLoginIdentity == LoginIdentity.NET_REGISTER) {
			// 都为网死后注册信息
			mEditPostalCode.setFocusable(false);
			mEditPostalCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueCardActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮政编码，若您想修改邮政编码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.toast_cartoom);
					mRenmindAlertDialog.setRemindImg(R.drawable.toast_yellow);
				}
			});
			mEditMobilePhone.setFocusable(false);
			mEditMobilePhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueCardActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改手机号码，若您想修改手机号码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.toast_cartoom);
					mRenmindAlertDialog.setRemindImg(R.drawable.toast_yellow);
				}
			});
			mEditPostalAddr.setFocusable(false);
			mEditPostalAddr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueCardActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮寄地址，若您想修改邮寄地址，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.toast_cartoom);
					mRenmindAlertDialog.setRemindImg(R.drawable.toast_yellow);
				}
			});
		}
		
		mBtnSearch.setOnClickListener(this);
		
		// With no stored vehicles, nothing below runs, and the spinners and fields stay empty.
		if (!getVehicles()) {
			noVehicleMessage(this, 1);
		}else {
			addList();
			createAdapter();
			// createAdapter has already set these through setInitValues(0). Setting them again
			// keeps them tied to the first vehicle.
			mHphm=mVehicles[0].getHphm();
			mHpzl=mVehicles[0].getHpzl();
			// Replaces the reason adapter set inside createAdapter, so getBlyy maps positions
			// within reget_reason_description_reissue_card.
			ArrayAdapter<CharSequence> regetCardAdapter=ArrayAdapter.createFromResource(ReissueCardActivity.this,R.array.reget_reason_description_reissue_card, android.R.layout.simple_spinner_item);
			regetCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnRegetReason.setAdapter(regetCardAdapter);
		}
	}

	/**
	 * Maps the reason spinner position to a code. Positions 0, 1 and 2 give A1, A2 and B1. Any
	 * other position, including -1 when nothing is selected, gives B2.
	 */
	public String getBlyy(){
		String yy;
		if (mSpnRegetReason.getSelectedItemPosition() == 0){
			yy = "A1";
		}else if (mSpnRegetReason.getSelectedItemPosition() == 1){
			yy = "A2";
		}else if (mSpnRegetReason.getSelectedItemPosition() == 2){
			yy = "B1";
		}else{
			yy = "B2";
		}
		return yy;
	}
	
	/**
	 * Builds one label per vehicle, in the form "type name：plate", in the same order as mVehicles.
	 * This lets a spinner position index mVehicles directly.
	 */
	public void addList(){
		mCarMsgList=new ArrayList<String>();
		for (int i=0;i<mVehicles.length;i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl())+"："+mVehicles[i].getHphm());
		}
	}

	/**
	 * Copies every row of the vehicle provider into mVehicles by cursor position and returns
	 * whether any row exists. mVehicle ends up as the last row read.
	 */
	public boolean getVehicles() {
		ContentResolver cr = getContentResolver();
		VehiclePersister persister = new VehiclePersister(cr);
		Cursor c = cr.query(persister.getContentUri(),VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (c.getCount() != 0) {// 查询到某辆车
			mVehicles = new Vehicle[c.getCount()];
			for(int i=0;i<c.getCount();i++){
				c.moveToPosition(i);
				mVehicle=persister.read(c);
				mVehicles[i]=mVehicle;
			}
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * Requires addList to have filled mCarMsgList. It selects the first vehicle and fills the
	 * fields from it before attaching the listener, so the initial selection uses the values
	 * already set.
	 */
	public void createAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(
				ReissueCardActivity.this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCarMsg.setAdapter(carMsgAdp);
		mSpnCarMsg.setSelection(0);
		setInitValues(0);
		mSpnCarMsg.setOnItemSelectedListener(this);
		setKeyChangeListerner();
		ArrayAdapter<CharSequence> regetAdapter = ArrayAdapter
				.createFromResource(ReissueCardActivity.this,
						R.array.reget_reason_description,
						android.R.layout.simple_spinner_item);
		regetAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnRegetReason.setAdapter(regetAdapter);
	}

	/**
	 * The watchers are attached after setInitValues(0), so the pre-filled values are in place
	 * before any watcher is added.
	 */
	public void setKeyChangeListerner() {
		mEditMobilePhone.addTextChangedListener(new MobileNumberTextWatcher(
				mEditMobilePhone, this));
		mEditPostalCode.addTextChangedListener(new PostCodeTextWatcher(
				mEditPostalCode, this));
	}

	/**
	 * Copies plate, plate type, postal code, address and phone from the vehicle at index i. i must
	 * be a valid index into mVehicles.
	 */
	public void setInitValues(int i) {
		mHphm = mVehicles[i].getHphm();
		mHpzl = mVehicles[i].getHpzl();
		mEditPostalCode.setText(mVehicles[i].getYzbm());
		mEditPostalAddr.setText(mVehicles[i].getLxdz());
		mEditMobilePhone.setText(mVehicles[i].getSjhm());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			exception=null;
			// The photo check comes first. Until every photo counted by zpmcList is taken, the
			// field checks do not run.
			if (!pic.isPicToken(zpmcList.size())) {
				mRenmindAlertDialog = new RemindAlertDialog(
						ReissueCardActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请失败");
				mRenmindAlertDialog.setMessage("您还有未拍的照片");
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog
						.setCartoonImg(R.drawable.toast_cartoom);
				mRenmindAlertDialog
						.setRemindImg(R.drawable.toast_yellow);
			
			}else  if (allFilled()==true&&formatInput()==true) {	     //输入检测
				// A new Vehicle is built from the currently selected plate plus the edited contact
				// fields, so stored vehicle data is not changed.
				mVehicle = new Vehicle();
				mVehicle.setHphm(mHphm);
				mVehicle.setHpzl(mHpzl);
				mVehicle.setLxdz(mEditPostalAddr.getText().toString());
				mVehicle.setSjhm(mEditMobilePhone.getText().toString());
				mVehicle.setYzbm(mEditPostalCode.getText().toString());
				AlertDialogHelper alertDialog=new AlertDialogHelper(R.string.select_prompt, R.string.sure_reissue_card){
					@Override
					public void positiveEvent() {
						mSqyy = getBlyy();
						if (zpmcList.size()>0) {
							mUploadPhotoAsyctask=new UploadPhotoAsyctask();
							mUploadPhotoAsyctask.setListener(proxyUploadPhoto);
							mUploadPhotoAsyctask.execute();
						}else {
							mReissueCardAsyctask = new ReissueCardAsyctask();
							mReissueCardAsyctask.setListener(cardReissueInfo);
							mReissueCardAsyctask.execute();
						}
					}
				};
				alertDialog.createDialog(this).show();
			}
			break;
		}
	}
	
	private class UploadPhotoAsyctask extends GenericTask{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("ReissueCardActivity", "_doInBackground");
			try {
				// Uploads the photos as Base64 under tblName. The key is the driver's ID number
				// followed by sqsx; for example, ID 123 becomes "123A".
				mUploadPhotoStatus=mVehicleManager.registerUploadPhoto(pic.picBase64(zpmcList.size()), tblName, getDriverMsgSfz()+sqsx);
			} catch (AppException e) {
				e.printStackTrace();
				exception=e;
				return TaskResult.FAILED;
			}
			// Status code 1 maps to OK and -99 maps to LOAD_TIME_OUT. Every other code maps to
			// FAILED, and the listener then shows the server message.
			return mUploadPhotoStatus.getCode() == 1 ? TaskResult.OK 
					:mUploadPhotoStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}
	
	private TaskListener proxyUploadPhoto= new TaskAdapter(){
		@Override
		public String getName() {
			return "upload photo";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// The progress dialog opened for the upload stays up. The reissue task starts no
				// dialog of its own when photos exist, and its listener dismisses this one.
				mReissueCardAsyctask = new ReissueCardAsyctask();
				mReissueCardAsyctask.setListener(cardReissueInfo);
				mReissueCardAsyctask.execute();
				break;
			case FAILED:
				stopProgressDialog();
				// An exception from the upload is shown as a toast. Otherwise the server's failure
				// message is shown in a reminder dialog.
				if (exception!=null) {
					exception.makeToast(ReissueCardActivity.this);
				}else {
					mRenmindAlertDialog=new RemindAlertDialog(ReissueCardActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");				
					mRenmindAlertDialog.setMessage(mUploadPhotoStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.toast_cartoom);
					mRenmindAlertDialog.setRemindImg(R.drawable.toast_yellow);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ReissueCardActivity.this, mUploadPhotoStatus.getMessage());
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) {
			// Without a network connection, internetCon has already shown a toast, and the task is
			// cancelled before any dialog opens.
			if(!internetCon()){
				mUploadPhotoAsyctask.cancel(true);
			}else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Dismisses only if a dialog was ever created. A cancel before the first dialog would
			// otherwise hit a null reference.
			if (dialog!=null) {
				stopProgressDialog();
			}
		}
	};
	
	private class ReissueCardAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("ReissueCardActivity", "_doInBackground");
			try {
				// Sends the saved token, login uid, host IP, remark, sqsx, the vehicle built in
				// onClick and the reason code chosen at confirmation.
				mStatus = mVehicleManager.replaceVehicleLicense(
							Preferences.getToken(ReissueCardActivity.this),
							((VehicleManageApplication) getApplication()).getLoginUid(),
							HttpUtil.getHostIp(),
							mEditRemark.getText().toString(),
							sqsx, mVehicle, mSqyy);
			} catch (AppException e) {
				exception=e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mStatus.getCode();
			// Uses the same mapping as the upload task: 1 gives OK, -99 gives LOAD_TIME_OUT and
			// anything else gives FAILED.
			return code == 1 ? TaskResult.OK :mStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}

	private TaskListener cardReissueInfo=new TaskAdapter(){

		@Override
		public String getName() {		
			return "get driver information";
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			 switch (result) {
				case OK:
					stopProgressDialog();
					Intent intent=new Intent(ReissueCardActivity.this, PayActivity.class);
					// The payment page comes from the "html" value of the first body row, and
					// PayActivity receives it under the key "html".
					intent.putExtra("html", mStatus.getBody().get(0).get("html"));
					startActivity(intent);
					break;
				case FAILED:
					stopProgressDialog();
					if (exception!=null) {
						exception.makeToast(ReissueCardActivity.this);
					}else {
						mRenmindAlertDialog=new RemindAlertDialog(ReissueCardActivity.this, mRemindClickListener);
						mRenmindAlertDialog.setTitle("申请失败");				
						mRenmindAlertDialog.setMessage(mStatus.getMessage());
						mRenmindAlertDialog.setButtonText("确  定");
						mRenmindAlertDialog.setCartoonImg(R.drawable.toast_cartoom);
						mRenmindAlertDialog.setRemindImg(R.drawable.toast_yellow);
					}
					// Clearing the shared exception here keeps a later result from showing this
					// stale error.
					exception=null;
					break;
				case LOAD_TIME_OUT:
					stopProgressDialog();
					remindOverTime(ReissueCardActivity.this, mStatus.getMessage());
					break;
			}
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mReissueCardAsyctask.cancel(true);
			} else {
				// With photos, the upload listener has already opened the dialog. Opening a second
				// one would leave the first undismissed.
				if (zpmcList.size()==0) {
					startProgressDialog();
				}
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog!=null) {
				stopProgressDialog();
			}
		}
	};
	
	/**
	 * Reads the last row of the driver table; a user with no licence stored is the login user.
	 */
	public String getDriverMsgSfz(){
		ContentResolver cr=getContentResolver();
		DriverPersister persister=new DriverPersister(cr);
		Cursor c=cr.query(persister.getContentUri(), DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// moveToLast returns false when the driver table is empty, and then the login uid is used
		// as the ID.
		if (!c.moveToLast())
			return ((VehicleManageApplication) getApplication()).getLoginUid();
		return persister.read(c).getSfzmhm();
	}
	
	/**
	 * Delegates the connectivity test to ConnectionJudge.
	 */
	public boolean isInternetConnection() {
		ConnectionJudge connection = new ConnectionJudge(this);
		return connection.juageConnection();
	}

	/**
	 * Returns false and shows a toast when offline. Each task's onPreExecute uses it to decide
	 * whether to cancel.
	 */
	public boolean internetCon() {
		boolean result = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * The dialog is indeterminate and not cancelable, so only stopProgressDialog closes it. Each
	 * new call replaces the reference held in dialog.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(ReissueCardActivity.this,
				"正在提交申请", "请稍等....", true, false);
	}
	/**
	 * Same as startProgressDialog, with a title for loading data. It is used by the photo-list
	 * request.
	 */
	public void startGetProgressDialog() {
		dialog = ProgressDialog.show(ReissueCardActivity.this,
				"正在获取信息", "请稍等....", true, false);
	}

	/**
	 * Must follow one of the start methods, since it dismisses whatever dialog is referenced.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing another vehicle reloads its contact fields. Photos already taken are cleared,
		// but only once the photo fragment is attached and photos are required.
		setInitValues(position);
		if (zpmcList.size()>0 && pic.isAdded()) {
			pic.cleanPic(zpmcList.size());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	private class CarPictureAsyctask extends GenericTask{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("ReissueCardActivity", "_doInBackground");
			try {
				// Asks which photos the VEH_BHP business needs. The result goes into mStatus,
				// which the reissue task later overwrites.
				mStatus = mVehicleManager.getCarManagePic(ywlx);
			} catch (AppException e) {
				exception=e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mStatus.getCode();
			return code == 1 ? TaskResult.OK :mStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}
	
	private TaskListener carPicInfo = new TaskAdapter() {
		
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				mBodyList = mStatus.getBody();
				// Every row contributes one photo name (zpmc) and its business type. An empty body
				// means the service needs no photos.
				for (int i = 0; i < mBodyList.size(); i++) {
					zpmcList.add(mBodyList.get(i).get("zpmc"));
					ywlxList.add(mBodyList.get(i).get("ywlx"));
				}
				if (mBodyList.size() > 0) {
					// The table name and image width are taken from the first row only.
					tblName = mBodyList.get(0).get("tbl_name");
					// img_width must be numeric text. A non-numeric or missing value makes
					// parseInt throw.
					imgWidth = Integer.parseInt(mBodyList.get(0).get("img_width"));
					// The fragment receives the business type, both photo lists and the image
					// width as arguments. It replaces whatever is in the frag_pic container.
					pic = new PicFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ywlx",ywlx);
					bundle.putStringArrayList("zpmclist", zpmcList);
					bundle.putStringArrayList("ywlxlist", ywlxList);
					bundle.putInt("imgwidth", imgWidth);
					pic.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.frag_pic, pic);
					ft.commit();
				}
				break;
			case FAILED:
				// On failure without an exception, nothing is shown and no photo fragment is
				// added.
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(ReissueCardActivity.this);
				}
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ReissueCardActivity.this, mStatus.getMessage());
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The progress dialog opens only when a connection exists. Cancelling leads to
			// onCancelled, which dismisses a dialog only if one exists.
			if (!internetCon()) {
				mCarPictureAsyctask.cancel(true);
			} else {
				startGetProgressDialog();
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
	 * Checks the postal code, then the phone number, then the address, and stops at the first
	 * empty field. For example, if both the postal code and phone are blank, only the postal-code
	 * toast appears.
	 */
	public boolean allFilled() {
		boolean result = false;
		if (mEditPostalCode.getText().length() == 0) {
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_LONG).show();
		} else if (mEditMobilePhone.getText().length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (mEditPostalAddr.getText().length() == 0) {
			Toast.makeText(this, "请输入邮寄地址", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Validates the formats with the watchers' static checks, postal code first and then phone.
	 * The address has no format check.
	 */
	public boolean formatInput() {
		boolean result = false;
		if (!PostCodeTextWatcher.isPostCode(mEditPostalCode.getText()
				.toString())) {
			Toast.makeText(this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();
		} else if (!MobileNumberTextWatcher.isMobileNO(mEditMobilePhone
				.getText().toString())) {
			Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

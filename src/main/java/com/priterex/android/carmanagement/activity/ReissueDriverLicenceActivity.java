/*
 * Runs the driving-licence reissue screen. On creation it loads the stored driver record into a
 * form and starts a background fetch of the photos the service requires; when that list is
 * non-empty, a PicFragment is shown for taking them. Submitting checks the photos and fields,
 * copies the form into the Driver and, after confirmation, either uploads the photos and then
 * sends the reissue request, or sends the request directly when no photos are needed. A successful
 * reissue opens PayActivity with the returned html. The three GenericTask subclasses call the
 * service off the UI thread and store results in shared fields (mStatus, mUploadPhotoStatus,
 * exception) that their TaskAdapter listeners read in onPostExecute; each maps code 1 to OK, -99
 * to LOAD_TIME_OUT and anything else to FAILED.
 */
package com.priterex.android.carmanagement.activity;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.PicFragment;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;
import com.priterex.android.textwatchers.PostCodeTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * <p>
 * 补换领驾驶证
 * </p>
 *
 */
public class ReissueDriverLicenceActivity extends LockBaseFragmentActivity implements
		OnClickListener {
	
	public final String TAG = ReissueDriverLicenceActivity.class.getSimpleName();

	// ///////////////////// Layout ///////////////////////
	@InjectView(R.id.btnBack)
	private ImageButton mBtnBack;

	@InjectView(R.id.txtTitle)
	private TextView mTxtTitle;

	@InjectView(R.id.btn_search)
	private Button mBtnSearch;

	/**
	 * 备注
	 */
	@InjectView(R.id.tv_remark)
	private TextView mRemark;

	/**
	 * 申请原因
	 */
	@InjectView(R.id.spinner_register_reason)
	private Spinner mSpnRegetReason;

	// ///////////////////// Params //////////////////////

	private String mSfzmhm;

	/**
	 * 申请原因
	 */
	private String mSqyy;

	/**
	 * 证件号
	 */
	@InjectView(R.id.edit_identity_num)
	private EditText mEditIDCardNum;

	/**
	 * 邮政编码
	 */
	@InjectView(R.id.edit_post_code)
	private EditText mEditPostalCode;

	/**
	 * 通讯地址
	 */
	@InjectView(R.id.edit_postal_addr)
	private EditText mEditPostalAddr;

	/**
	 * 通讯电话
	 */
	@InjectView(R.id.edit_mobile_phone)
	private EditText mEditMobilePhone;

	/**
	 * Service client shared by all three background tasks.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();

	/**
	 * Result of the last photo-list fetch or reissue call. CarPictureAsyctask and
	 * ReissueDriverLicenceAsyctask both overwrite it on background threads, and their listeners
	 * read it on the UI thread.
	 */
	private Status mStatus;

	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	
	private CarPictureAsyctask mCarPictureAsyctask;
	private ReissueDriverLicenceAsyctask mReissueDriverLicenceAsyctask;
	private UploadPhotoAsyctask mUploadPhotoAsyctask;
	/**
	 * The most recently created reminder dialog; mRemindClickListener dismisses whichever instance
	 * this field holds when its button is clicked.
	 */
	private RemindAlertDialog mRenmindAlertDialog;
	private View.OnClickListener mRemindClickListener;
	/**
	 * Last row of the driver content provider, loaded by getDriverMsg; onClick writes the edited
	 * form into it before it is sent with the reissue request.
	 */
	private Driver mDriver;
	/**
	 * Business type code sent to getCarManagePic and passed into the photo fragment's arguments.
	 */
	private String ywlx = "DRV_BHZ";
	private Status mUploadPhotoStatus;
	private List<Map<String, String>> mBodyList;
	/**
	 * Photo names from the photo-list response, one per body row. Its size is the number of photos
	 * the fragment must hold; zero means the reissue request is sent without an upload.
	 */
	private ArrayList<String> zpmcList = new ArrayList<String>(10);
	/**
	 * Per-row business type from the photo-list response, kept at the same index as the matching
	 * photo name.
	 */
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	private int imgWidth;
	/**
	 * Table name taken from the first photo-list row and passed to the upload call.
	 */
	private String tblName = "";
	/**
	 * Created up front so onClick and the upload task have an instance even when no photos are
	 * required and no fragment is attached; it is replaced when the photo list arrives.
	 */
	private PicFragment pic = new PicFragment();
	/**
	 * Holds only the latest progress dialog, which stopProgressDialog dismisses; it stays null
	 * until the first start call, which is why the onCancelled handlers check it.
	 */
	private ProgressDialog dialog;
	/**
	 * Set by whichever task catches an AppException. Listeners show its toast instead of a server
	 * message and then reset it, and onClick clears it again before each submission.
	 */
	private AppException exception = null;
	
	/**
	 * Listener for the final reissue request, started either directly from the confirmation dialog
	 * or after a successful photo upload.
	 */
	private TaskListener driverLicenceReissueInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// On success, the first body row must carry an "html" entry, which PayActivity
				// receives under the same extra name.
				startActivity(new Intent(ReissueDriverLicenceActivity.this, PayActivity.class).putExtra("html",
						mStatus.getBody().get(0).get("html")));
				break;
			case FAILED:
				// An AppException means no server reply was received, so its own toast is shown;
				// otherwise mStatus holds the server's rejection message for the dialog.
				if(exception != null) {
					exception.makeToast(ReissueDriverLicenceActivity.this);
				} else{
					mRenmindAlertDialog = new RemindAlertDialog(ReissueDriverLicenceActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.shareimg_share_err);
					mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
					stopProgressDialog();
				}
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ReissueDriverLicenceActivity.this, mStatus.getMessage());
				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// With no network the task is cancelled before its background work runs, and
			// internetCon has already shown a toast.
			if(!internetCon()) {
				mReissueDriverLicenceAsyctask.cancel(true);
			} else {
				// When photos were required, the upload listener's progress dialog is still
				// showing, so a new one is started only on the no-photo path; either way, the
				// dialog is dismissed when this listener finishes.
				if (zpmcList.size() == 0) {
					startProgressDialog();
				}
				super.onPreExecute(task);
			}

		}

		@Override
	    public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Cancellation can happen before any progress dialog was ever shown, leaving the field
			// null.
			if(dialog != null) {
				stopProgressDialog();
			}
	    }

	};
	
	/**
	 * Listener for the photo-list fetch started in onCreate.
	 */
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
				// Each row adds its "zpmc" and "ywlx" values at the same index, so the two lists
				// stay parallel.
				for (int i = 0; i < mBodyList.size(); i++) {
					zpmcList.add(mBodyList.get(i).get("zpmc"));
					ywlxList.add(mBodyList.get(i).get("ywlx"));
				}
				// An empty body means the service needs no photos. Table name and image width are
				// read from the first row only; img_width must be a decimal integer string, any
				// other value throws NumberFormatException on the UI thread.
				if (mBodyList.size() > 0) {
					tblName = mBodyList.get(0).get("tbl_name");
					imgWidth = Integer.parseInt(mBodyList.get(0).get("img_width"));
					// A new fragment receives the photo names, their types and the image width
					// through its arguments and replaces whatever panel_carInfo currently holds.
					pic = new PicFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ywlx", ywlx);
					bundle.putStringArrayList("zpmclist", zpmcList);
					bundle.putStringArrayList("ywlxlist", ywlxList);
					bundle.putInt("imgwidth", imgWidth);
					pic.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					// 创建 事务
					FragmentTransaction ft = fm.beginTransaction();
					// 替换片段
					ft.replace(R.id.panel_carInfo, pic);
					ft.commit();
				}
				break;
			case FAILED:
				stopProgressDialog();
				if(exception != null) {
					exception.makeToast(ReissueDriverLicenceActivity.this);
				}
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ReissueDriverLicenceActivity.this, mStatus.getMessage());
				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			if(!internetCon()) {
				mCarPictureAsyctask.cancel(true);
			} else {
				startGetProgressDialog();
				super.onPreExecute(task);
			}

		}

		@Override
	    public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog != null) {
				stopProgressDialog();
			}
	    }

	};
	
	
	/**
	 * Fetches the list of required photos for ywlx in the background; the listener reads the
	 * result from mStatus.
	 */
	private class CarPictureAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				mStatus = mVehicleManager.getCarManagePic(ywlx);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Code 1 is success and -99 is treated as a timeout; any other code is a failure, and
			// its message stays in mStatus.
			switch (mStatus.getCode()) {
			case 1:
				return TaskResult.OK;
			case -99:
				return TaskResult.LOAD_TIME_OUT;
			default:
				return TaskResult.FAILED;
			}
		}
	}
	
	/**
	 * Listener for the photo upload. A successful upload chains straight into the reissue request
	 * and leaves the progress dialog open for it.
	 */
	private TaskListener proxyUploadPhoto = new TaskAdapter() {

		@Override
		public String getName() {
			return "upload photo";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				mReissueDriverLicenceAsyctask = new ReissueDriverLicenceAsyctask();
				mReissueDriverLicenceAsyctask.setListener(driverLicenceReissueInfo);
				mReissueDriverLicenceAsyctask.execute();
				break;
			case FAILED:
				stopProgressDialog();
				if(exception != null) {
					exception.makeToast(ReissueDriverLicenceActivity.this);
					// Returning here keeps the reminder dialog from being built from
					// mUploadPhotoStatus, which this failed call did not set.
					return;
				}
				mRenmindAlertDialog = new RemindAlertDialog(
						ReissueDriverLicenceActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请失败");
				mRenmindAlertDialog.setMessage(mUploadPhotoStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog
						.setCartoonImg(R.drawable.shareimg_share_err);
				mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(ReissueDriverLicenceActivity.this, mUploadPhotoStatus.getMessage());
				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			if(!internetCon()) {
				mUploadPhotoAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}

		}

		@Override
	    public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog != null) {
				stopProgressDialog();
			}
	    }

	};
	
	/**
	 * Uploads what pic.picBase64 returns for zpmcList.size() photos, together with tblName and the
	 * ID number re-read from the driver provider on the background thread.
	 */
	private class UploadPhotoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				mUploadPhotoStatus = mVehicleManager.registerUploadPhoto(pic.picBase64(zpmcList.size()), tblName, getDriverMsgSfz());
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}

			// Code 1 gives OK, -99 gives LOAD_TIME_OUT and anything else gives FAILED.
			return mUploadPhotoStatus.getCode() == 1 ? TaskResult.OK : mUploadPhotoStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT: TaskResult.FAILED;
		}

	}

	/**
	 * Sends the reissue request with the saved token, the Driver updated in onClick, the postal
	 * address currently in the field and the reason code chosen at confirmation.
	 */
	private class ReissueDriverLicenceAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			Log.d(TAG, "_doInBackground");
			try {
				mStatus = mVehicleManager.replaceDrivingLicense(
						Preferences.getToken(ReissueDriverLicenceActivity.this),
						mDriver, 
						mEditPostalAddr.getText().toString(),
						mSqyy);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			mStatus.getCode();
			return mStatus.getCode() == 1 ? TaskResult.OK : mStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reissue_driver_licence);
		mTxtTitle.setText("补换领驾驶证");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置输入法弹出方式
		// init runs before the photo-list task starts, so the form and its listeners are in place
		// when results arrive; the fetch starts whether or not a driver record was found.
		init();
		mCarPictureAsyctask = new CarPictureAsyctask();
		mCarPictureAsyctask.setListener(carPicInfo);
		mCarPictureAsyctask.execute();
	}

	// 初始化UI控件与变量
	private void init() {
		mBtnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 定义ClickListener
		mRemindClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		// 根据登录身份，选择不同的展现方式，
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		// Online-registered users may not edit the postal code, phone or address. Each field is
		// made non-focusable, and a click shows a reminder explaining why.
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NET_REGISTER) {
			mEditPostalCode.setFocusable(false);
			mEditPostalCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueDriverLicenceActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮政编码，若您想修改邮政编码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.shareimg_share_err);
					mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
				}
			});
			mEditMobilePhone.setFocusable(false);
			mEditMobilePhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueDriverLicenceActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改手机号码，若您想修改手机号码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.shareimg_share_err);
					mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
				}
			});
			mEditPostalAddr.setFocusable(false);
			mEditPostalAddr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							ReissueDriverLicenceActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮寄地址，若您想修改邮寄地址，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.shareimg_share_err);
					mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
				}
			});
		}
		mBtnSearch.setOnClickListener(this);

		// Without a stored driver record, noDriverMessage is called and the form is left empty,
		// with no watchers and no spinner adapter.
		if(!getDriverMsg()) {
			noDriverMessage(this, 1);
		} else{
			setValues();
			// Watchers are attached after setValues, so the prefilled text is not passed through
			// them.
			mEditPostalCode.addTextChangedListener(new PostCodeTextWatcher(mEditPostalCode, this));
			mEditMobilePhone
					.addTextChangedListener(new MobileNumberTextWatcher(mEditMobilePhone, this));
			// Spinner items come from the reget_card_reason array; getBlyy maps only its first
			// position to "A".
			ArrayAdapter<CharSequence> regetCardAdapter = ArrayAdapter
					.createFromResource(this, R.array.reget_card_reason,
							android.R.layout.simple_spinner_item);
			regetCardAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnRegetReason.setAdapter(regetCardAdapter);
		}

	}

	/**
	 * 获取申请原因：选中第一项返回 A，否则返回 B
	 */
	public String getBlyy() {
		String yy;
		if (mSpnRegetReason.getSelectedItemPosition() == 0) {
			yy = "A";
		} else {
			yy = "B";
		}
		return yy;
	}

	/**
	 * Loads the last row of the driver provider into mDriver and returns true, or returns false
	 * when the query has no rows.
	 */
	public boolean getDriverMsg() {
		boolean flag;
		ContentResolver contentResolver = getContentResolver();
		DriverPersister driverPersister = new DriverPersister(contentResolver);
		Cursor cursor = contentResolver.query(
			driverPersister.getContentUri(), 
			DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if(cursor.getCount() == 0) {
			flag = false;
			cursor.close();
		}else {
			flag = true;
			// When several driver records exist, the last row is the one used.
			cursor.moveToLast();
			mDriver = driverPersister.read(cursor);
			cursor.close();
		}
		return flag;
	}

	public void setValues() {

		mSfzmhm = mDriver.getSfzmhm();

		// Masks the ID number, keeping the first six and last four characters: an 18-character
		// number shows 6 characters, 8 asterisks and 4 characters. Below ten characters no
		// asterisks are added, and below six, substring throws.
		String start = mSfzmhm.substring(0, 6);
		String end = mSfzmhm.substring(mSfzmhm.length() - 4,
				mSfzmhm.length());

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < mSfzmhm.length() - 10; i++) {
			stringBuffer.append("*");
		}

		mEditIDCardNum.setText(start + stringBuffer.toString() + end);
		// The remaining fields are shown unmasked, straight from the record.
		mEditMobilePhone.setText(mDriver.getSjhm());
		mEditPostalAddr.setText(mDriver.getLxdz());
		mEditPostalCode.setText(mDriver.getYzbm());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Cleared so an error left by an earlier task is not shown for this submission.
			exception = null;
			// Every required photo must be taken before the form is checked; with an empty list,
			// zero photos are asked for.
			if(!pic.isPicToken(zpmcList.size())){
				mRenmindAlertDialog = new RemindAlertDialog(
						ReissueDriverLicenceActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请失败");
				mRenmindAlertDialog
						.setMessage("您还有未拍的照片");
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog
						.setCartoonImg(R.drawable.shareimg_share_err);
				mRenmindAlertDialog.setRemindImg(R.drawable.icon_car_info);
				break;
			}
			// allFilled runs first, so formatInput only sees non-empty fields; each check toasts
			// about the first problem it finds and stops there.
			if (allFilled() && formatInput()) {
				mDriver.setSfzmhm(mSfzmhm);
				mDriver.setYzbm(mEditPostalCode.getText().toString());
				mDriver.setLxdz(mEditPostalAddr.getText().toString());
				mDriver.setSjhm(mEditMobilePhone.getText().toString());
				mDriver.setSfzmmc("A");
				mDriver.setBz(mRemark.getText().toString());
				
				AlertDialogHelper alertDialog = new AlertDialogHelper(
						R.string.submit_application, R.string.if_submit_application) {
					@Override
					public void positiveEvent() {
						// The reason is read when the user confirms, not when the form was
						// validated.
						mSqyy = getBlyy();
						// When photos are required they are uploaded first, and proxyUploadPhoto
						// starts the reissue task only after a successful upload.
						if(zpmcList.size() > 0) {
							mUploadPhotoAsyctask = new UploadPhotoAsyctask();
							mUploadPhotoAsyctask.setListener(proxyUploadPhoto);
							mUploadPhotoAsyctask.execute();
						} else {
							mReissueDriverLicenceAsyctask = new ReissueDriverLicenceAsyctask();
							mReissueDriverLicenceAsyctask.setListener(driverLicenceReissueInfo);
							mReissueDriverLicenceAsyctask.execute();
						}
					}
				};
				alertDialog.createDialog(this).show();
				
			}
			break;
		}
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * Shows a toast and returns false when ConnectionJudge reports no connection; each
	 * onPreExecute here uses it to decide whether to cancel its task.
	 */
	public boolean internetCon() {
		boolean b = true;
		if(!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}
	
	public void startProgressDialog() {
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only
		// stopProgressDialog closes it.
		dialog = ProgressDialog.show(this, "正在提交申请", "请稍等....", true,
				false);
	}
	
	/**
	 * Same as startProgressDialog but with a title for fetching information; only the photo-list
	 * fetch uses it.
	 */
	public void startGetProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取信息", "请稍等....", true,
				false);
	}
	
	/**
	 * Needs a prior start call and dismisses only the dialog last stored in the field.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * Re-reads the last driver row to get the ID number. It expects at least one row and is called
	 * from the upload task's background thread.
	 */
	public String getDriverMsgSfz() {
		String sfzh;
		ContentResolver contentResolver = getContentResolver();
		DriverPersister driverPersister = new DriverPersister(contentResolver);
		Cursor cursor = contentResolver.query(driverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null,
				null);
		cursor.moveToLast();
		sfzh = driverPersister.read(cursor).getSfzmhm();
		return sfzh;
	}
	
	/**
	 * Checks the postal code, phone and address in that order and toasts about the first empty
	 * one.
	 */
	public boolean allFilled() {
		boolean b = false;
		if(mEditPostalCode.getText().length() == 0) {
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_LONG).show();
		} else if(mEditMobilePhone.getText().length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if(mEditPostalAddr.getText().length() == 0) {
			Toast.makeText(this, "请输入邮寄地址", Toast.LENGTH_LONG).show();
		} else {
			b = true;
		}
		return b;
	} 
	
	/**
	 * Validates the postal code and phone with the static checks of their text watchers; the
	 * address is only checked for being non-empty, in allFilled.
	 */
	public boolean formatInput() {
		boolean b = false;
		if(!PostCodeTextWatcher.isPostCode(mEditPostalCode.getText().toString())) {
			Toast.makeText(this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();
		} else if(!MobileNumberTextWatcher.isMobileNO(mEditMobilePhone.getText().toString())) {
			Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();
		} else {
			b = true;
		}
		return b;
	}
}

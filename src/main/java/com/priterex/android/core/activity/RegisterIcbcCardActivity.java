/*
 * Runs a new-user registration screen that first loads a list of offices into a spinner; picking
 * one writes that office's addresses and keys into the app-wide Configuration and WebAddr
 * settings. The user may take a photo, which goes through the camera and a crop step and is then
 * shown as a thumbnail through mHandler. Pressing register runs RegisterUserInfoAsyctask: its
 * listener checks the fields before the background call. On success it either uploads the cropped
 * photo and then shows the success dialog, or shows that dialog at once. Each task writes its
 * Status and the shared exception field on the background side, and its listener reads them
 * afterwards; all three share the single progress dialog field.
 */
package com.priterex.android.core.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.util.FileHelper;
import com.priterex.android.core.util.ImageChooser;
import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.messagesearch.BussinessMapActivity;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.IDUtil;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 注册新用户
 */
public class RegisterIcbcCardActivity extends RoboActivity implements
		View.OnClickListener {
	/** 拍照选择 */
	private ImageChooser ic = new ImageChooser(this);
	/** 上传客户头像路径 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.ZSCG/Portrait/";
	/** 顶部文字 */
	@InjectView(R.id.top_TextView)
	private TextView mTxtTop;

	/** 返回 */
	@InjectView(R.id.top_end_btn)
	private ImageButton mBtnBack;
	/** 上传照片 */
	@InjectView(R.id.img_register_photo)
	private ImageView mImgPhoto;
	/** 身份证号码 */
	@InjectView(R.id.edit_register_idcard)
	private EditText mEdtIdCard;
	/** 手机号码 */
	@InjectView(R.id.edit_register_mobilephone)
	private EditText mEdtMobilePhone;
	/** 承办商 */
	@InjectView(R.id.spn_register)
	private Spinner mSpnResg;
	/** 交易协议 */
	@InjectView(R.id.txt_register_protocol)
	private TextView mTxtProtocol;
	/** 隐私 */
	@InjectView(R.id.txt_register_secret)
	private TextView mTxtSecret;
	/**链接**/
	@InjectView(R.id.txt_register_nearby)
	private TextView mTxtNearby;
	/** 设置checkbox */
	@InjectView(R.id.checkBox_protocol)
	private CheckBox mCheckBox;
	/**
	 * Its text must be exactly four characters long when submitted; the trimmed text is sent to
	 * registerIcbcCard.
	 */
	@InjectView(R.id.edit_register_icbccard)
	private EditText mEdtIcbcCard;
	/** 注册 */
	@InjectView(R.id.btn_register_regist)
	private Button mBtnRegister;
	/** 效验信息 */
	private Map<String, String> mBody;
	/** 登陆管理 */
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * The listeners cancel a task through this field, so it must point at the task being executed
	 * before execute is called; each register click replaces it with a new task.
	 */
	private RegisterUserInfoAsyctask mRegisterUserInfoAsyctask;
	private RegisterUploadPhotoAsyctask mRegisterUploadPhotoAsyctask;
	private ProvinceAsyctask mProvinceAsyctask;
	/** 弹出框 */
	private RemindAlertDialog mRenmindAlertDialog;
	/** 弹出框 */
	private RemindAlertDialog mFailAlertDialog;
	/** 处理状态 */
	private Status mUserInfoStatus;
	/** 处理状态 */
	private Status mUploadPhotoStatus;
	/** 处理状态 */
	private Status mProvinceStatus;
	/** 异常 */
	private AppException exception;
	/** 注册成功提示框按钮监听 */
	private View.OnClickListener mRemindClickListener;
	/**
	 * Only closes the dialog; every failDialog call shares this one listener.
	 */
	private View.OnClickListener mFailClickListener;
	/** 适时对话框 */
	private ProgressDialog dialog;
	/** 返回数据 */
	private ArrayList<Map<String, String>> mBodyList = null;
	/** bitmap */
	private Bitmap protraitBitmap;
	/** 图片类型 */
	private int imageType = 0;
	/** 省 */
	private List<Map<String, String>> proInfoList = new ArrayList<Map<String, String>>(
			10);
	/** 代维名称 */
	private List<String> dwmcList = new ArrayList<String>(10);
	/** 代维简称 */
	private ArrayList<String> dwjcList = new ArrayList<String>(10);
	/** 发证机关 */
	private String[] fzjgList = { "请选择地区", "杭州", "衢州" };

	/** 处理结果Handler */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		// Only message 0 is acted on; onActivityResult posts it once the cropped file is ready.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// The ImageView is cleared before the old bitmap is recycled, so the view is never
				// left drawing a recycled bitmap.
				if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
					mImgPhoto.setImageBitmap(null);
					protraitBitmap.recycle();
				}

				// Loads the cropped file as a thumbnail bounded by 150 by 150; if that returns
				// null, the view stays cleared.
				protraitBitmap = FileHelper.loadImgThumbnail(
						ic.getCropFileAbsolutePath(), 150, 150);
				if (protraitBitmap != null) {
					mImgPhoto.setImageBitmap(protraitBitmap);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @InjectView fields are filled when setContentView runs, so none of the view fields
		// can be used before this line.
		setContentView(R.layout.reg_vh_layout);

		mImgPhoto.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtProtocol.setOnClickListener(this);
		mTxtSecret.setOnClickListener(this);

		mTxtTop.setText("新用户注册");
		mTxtNearby.setClickable(true);
		mTxtNearby.setOnClickListener(this);
		mEdtMobilePhone.setInputType(InputType.TYPE_CLASS_PHONE);
		mCheckBox.setChecked(true);
		// Upper-cases letters and caps input at 18 characters, the longer of the two ID lengths
		// accepted at submit time.
		mEdtIdCard.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });

		mEdtMobilePhone.addTextChangedListener(new MobileNumberTextWatcher(
				mEdtMobilePhone, this));
		// The chooser must have its base path before any capture or crop, because the crop path
		// used later comes from it.
		ic.setBasePath(FILE_SAVEPATH);

		setCheckBoxListener();

		// Resets the Configuration state through resertJk, then opens LoginActivity;
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity in the
		// stack, this screen included.
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				mRenmindAlertDialog.dismiss();
				Configuration.resertJk();
				startActivity(new Intent(RegisterIcbcCardActivity.this,
						LoginActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			}
		};
		mFailClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				mFailAlertDialog.dismiss();
			}
		};
		// The office list loads as soon as the screen opens. Until it finishes, the spinner is
		// empty and its position is -1, so the register check refuses registration.
		mProvinceAsyctask = new ProvinceAsyctask();
		// The listener is attached before execute so that its onPreExecute runs and can cancel the
		// task when there is no network.
		mProvinceAsyctask.setListener(provinceInfo);
		mProvinceAsyctask.execute(new TaskParams[0]);

	}

	@SuppressWarnings("deprecation")
	private void setCheckBoxListener() {
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unticking makes the register button unclickable and greys its
						// background; the box starts ticked, so the button starts clickable.
						if (!isChecked) {
							mBtnRegister.setClickable(false);
							mBtnRegister.setBackgroundResource(R.drawable.register1);
						} else {
							mBtnRegister.setClickable(true);
							mBtnRegister.setBackgroundResource(R.drawable.register);
						}
					}
				});

	}

	/**
	 * 填充车管所下拉列表
	 */
	private void createSpn() {
		// The adapter is backed by dwmcList itself, whose first entry is the placeholder, so
		// spinner position p matches proInfoList entry p - 1.
		ArrayAdapter<String> fzjgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dwmcList);
		fzjgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnResg.setAdapter(fzjgAdp);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.top_end_btn:

			finish();

			break;
		case R.id.img_register_photo:
			imageType = 1;
			imageChooseItem();
			mEdtIdCard.requestFocus();
			break;
		case R.id.btn_register_regist:
			// Position 0 is the placeholder and -1 means the list is still empty, so both are
			// refused before any task is built.
			if (mSpnResg.getSelectedItemPosition() <= 0) {
				failDialog("注册失败", "请选择地区");
			} else {
				mRegisterUserInfoAsyctask = new RegisterUserInfoAsyctask();
				mRegisterUserInfoAsyctask.setListener(registerUserInfo);
				mRegisterUserInfoAsyctask.execute(new TaskParams[0]);
			}
			break;
		case R.id.txt_register_protocol:
			// setFlags replaces the paint's whole flag set with underline only, rather than adding
			// to the flags already there.
			mTxtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			startActivity(new Intent(this, RegisterProActivity.class));

			break;
		case R.id.txt_register_secret:
			mTxtSecret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			startActivity(new Intent(this, RegisterSecActivity.class));

			break;
		case R.id.txt_register_nearby:
			startActivity(new Intent(this, BussinessMapActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 获取图片
	 */
	public void imageChooseItem() {
		// The camera only starts when external storage is mounted, and the save folder tree is
		// created first so the capture has a place to go.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断SD卡是否存在
			File savedir = new File(FILE_SAVEPATH);
			// 检测目录是否存在
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			ic.startActionCamera();
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled capture or crop changes
		// nothing; request code 10 leads to the crop step and 12 to loading the cropped file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				ic.startActionCrop();
				break;

			case 12:
				/** 图片回调 */
				mHandler.sendEmptyMessage(0);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns null when the path is null or empty, when no bitmap loads, or when compressing
	 * throws, since that exception is swallowed; otherwise it returns the image re-encoded as a
	 * JPEG.
	 */
	public static String imgToBase64(final String imgPath) {
		String base64 = null;
		Bitmap bitmap = null;
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = FileHelper.getBitmapByPath(imgPath);
		}
		if (bitmap != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// Quality 100 keeps the most detail but gives the largest byte array to encode.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				// Flag 0 is Base64.DEFAULT, which breaks the output into lines.
				base64 = Base64.encodeToString(out.toByteArray(), 0);
			} catch (final Exception e) {
			} finally {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return base64;
	}

	/**
	 * Sends an empty first argument, the trimmed card, ID and phone texts, and the host IP. Status
	 * code 1 gives OK and keeps the first body map; any other code gives FAILED with no exception
	 * set, so the listener shows the status message.
	 */
	private class RegisterUserInfoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(final TaskParams... params) {

			Log.d("RegisterActivity", "_doInBackground");
			try {
				// Replaces the manager shared with the other tasks; the photo upload later uses
				// this new instance.
				mVehicleManager = new VehicleManager();

				mUserInfoStatus = mVehicleManager.registerIcbcCard(
						"",
						mEdtIcbcCard.getText().toString().trim(),
						mEdtIdCard.getText().toString().trim(),
						mEdtMobilePhone.getText().toString().trim(),
						HttpUtil.getHostIp());

			} catch (AppException e) {
				// Kept for the listener, which shows this exception in preference to a status
				// message.
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mUserInfoStatus.getCode();
			TaskResult result = TaskResult.FAILED;
			if (mUserInfoStatus.getCode() == 1) {
				mBody = mUserInfoStatus.getBody().get(0);
				result = TaskResult.OK;
			}

			return result;
		}

	}

	private TaskListener registerUserInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(final GenericTask task,
				final TaskResult result) {
			// Runs after the background call has set either mUserInfoStatus or exception.
			switch (result) {
			case OK:
				// A photo taken is uploaded next, while its cropped file is there (a retake that is
				// cancelled leaves none); its listener then shows the success dialog.
				if (new File(ic.getCropFileAbsolutePath()).exists()) {
					mRegisterUploadPhotoAsyctask = new RegisterUploadPhotoAsyctask();
					mRegisterUploadPhotoAsyctask.setListener(registerUploadPhoto);
					mRegisterUploadPhotoAsyctask.execute(new TaskParams[0]);
					break;
				}
				// With no photo, the progress dialog closes here; on the photo path the upload
				// listener closes it instead.
				stopProgressDialog();

				mBody = mUserInfoStatus.getBody().get(0);
				// Builds the success dialog with the server's message; its button runs
				// mRemindClickListener.
				mRenmindAlertDialog = new RemindAlertDialog(
						RegisterIcbcCardActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("注册成功");
				mRenmindAlertDialog.setMessage(mUserInfoStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.success);
				mRenmindAlertDialog.setRemindImg(R.drawable.icon64x64);
				break;

			case FAILED:
				stopProgressDialog();
				// A stored exception takes priority; otherwise the server's status message is
				// shown.
				if (exception != null) {
					exception.makeToast(RegisterIcbcCardActivity.this);
				} else {
					Toast.makeText(RegisterIcbcCardActivity.this,
							mUserInfoStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}

		}

		// Checks run in this order: network, ID present, ID length 15 or 18, ID validity, age,
		// phone present, card present, card length 4, phone format. The first failure shows a
		// failDialog and cancels the task, and the progress dialog only starts once every check
		// passes; for example, a 17-character ID gets the length message.
		@Override
		public void onPreExecute(final GenericTask task) {

			// Only the offline case cancels with true; the validation failures cancel with false.
			if (!internetCon()) {
				mRegisterUserInfoAsyctask.cancel(true);
			} else {
				String idNo = mEdtIdCard.getText().toString();// 用户身份证号
				String phoneNo = mEdtMobilePhone.getText().toString();
				String icbcCardNo = mEdtIcbcCard.getText().toString();
				if (idNo.length() <= 0) {
					failDialog("注册失败", "请输入身份证号");
					mRegisterUserInfoAsyctask.cancel(false);
				} else if (idNo.length() == 18 || idNo.length() == 15) {

					if (!IDUtil.isValidIds(idNo)) {
						failDialog("注册失败", "身份证不是合法的身份证号码");
						mRegisterUserInfoAsyctask.cancel(false);
					} else if (IDUtil.getAge(idNo) < 0
							|| IDUtil.getAge(idNo) > 150) {
						failDialog("注册失败", "身份证号码年龄不符");
						mRegisterUserInfoAsyctask.cancel(false);
					} else {
						// 用户手机号码错误
						if (phoneNo.length() <= 0) {
							failDialog("注册失败", "请输入手机号码");
							mRegisterUserInfoAsyctask.cancel(false);
						} else if (icbcCardNo.length() <= 0) {
							failDialog("注册失败", "请输入牡丹卡号");
							mRegisterUserInfoAsyctask.cancel(false);
						} else if (icbcCardNo.length() != 4) {
							failDialog("注册失败", "请输入牡丹卡号后四位");
							mRegisterUserInfoAsyctask.cancel(false);
						} else {
							if (!MobileNumberTextWatcher.isMobileNO(phoneNo)) {
								failDialog("注册失败", "您输入的手机号码不正确");
								mRegisterUserInfoAsyctask.cancel(false);
							} else {
								// The dialog started here stays up until onPostExecute or
								// onCancelled closes it.
								startProgressDialog();
								super.onPreExecute(task);
							}

						}
					}

				} else {
					failDialog("注册失败", "身份证号码位数不符");
					mRegisterUserInfoAsyctask.cancel(false);
				}
			}
		}

		// dialog stays non-null after the first startProgressDialog, so this dismisses whichever
		// dialog was shown last.
		@Override
		public void onCancelled(final GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	public boolean isInternetConnection() {// 判断网络是否连接
		ConnectionJudge con = new ConnectionJudge(this);
		// The connection check is left entirely to ConnectionJudge.
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean b = true;// 网络是否已连接
		if (!isInternetConnection()) {
			// Shows a toast as a side effect, so callers only need to cancel their task when this
			// returns false.
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	/**
	 * 开始进度条
	 */

	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the back key cannot close it and only
		// stopProgressDialog does; calling it again replaces the reference without dismissing the
		// earlier dialog.
		dialog = ProgressDialog
				.show(this, "正在提交注册申请！", "请稍等....", true, false);

	}

	/**
	 * 停止进度条
	 */
	public void stopProgressDialog() {
		// Precondition: startProgressDialog must have run at least once, or dialog is null here.
		dialog.dismiss();
	}

	/**
	 * 触发失败提示框
	 */
	public void failDialog(final String title, final String message) {
		// Each call builds a new dialog and replaces the field, so mFailClickListener dismisses
		// only the latest one.
		mFailAlertDialog = new RemindAlertDialog(this, mFailClickListener);
		mFailAlertDialog.setTitle(title);
		mFailAlertDialog.setMessage(message);
		mFailAlertDialog.setButtonText("确  定");
		mFailAlertDialog.setCartoonImg(R.drawable.failed);
		mFailAlertDialog.setRemindImg(R.drawable.prompt);
	}

	/**
	 * Code 1 maps to OK, 8888 to EXCEPTION and any other code to FAILED; an AppException is kept
	 * in the exception field.
	 */
	private class ProvinceAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(final TaskParams... params) {

			Log.d("RegisterActivity", "_doInBackground");
			try {
				mProvinceStatus = mVehicleManager.getProvince();

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mProvinceStatus.getCode();
			// The body is stored before the code is checked and must be an ArrayList for this cast
			// to succeed.
			mBodyList = (ArrayList<Map<String, String>>) mProvinceStatus
					.getBody();
			TaskResult result = TaskResult.FAILED;
			if (code == 1) {
				result = TaskResult.OK;
			} else if (code == 8888) {
				result = TaskResult.EXCEPTION;
			}
			return result;
		}

	}

	/**
	 * Sends the Base64 text of the cropped file, the fixed value "A" and the untrimmed ID text;
	 * code 1 gives OK.
	 */
	private class RegisterUploadPhotoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(final TaskParams... params) {

			Log.d("RegisterActivity", "_doInBackground");
			try {

				mUploadPhotoStatus = mVehicleManager.registerUploadPhoto(
						RegisterIcbcCardActivity.imgToBase64(ic
								.getCropFileAbsolutePath()), "A",
						mEdtIdCard.getText().toString());

			} catch (AppException e) {

				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}

			TaskResult result = TaskResult.FAILED;
			if (mUploadPhotoStatus.getCode() == 1) {
				result = TaskResult.OK;
			}

			return result;
		}

	}

	/**
	 * Only runs after registration has already succeeded, so a failure here leaves the account
	 * registered without its photo.
	 */
	private TaskListener registerUploadPhoto = new TaskAdapter() {

		@Override
		public String getName() {
			return "upload photo";
		}

		@Override
		public void onPostExecute(final GenericTask task,
				final TaskResult result) {
			switch (result) {
			case OK:

				mRenmindAlertDialog = new RemindAlertDialog(
						RegisterIcbcCardActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("注册成功");
				// The message shown comes from the registration status, not from the upload
				// status.
				mRenmindAlertDialog.setMessage(mUserInfoStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.success);
				mRenmindAlertDialog.setRemindImg(R.drawable.icon64x64);
				stopProgressDialog();
				break;

			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(RegisterIcbcCardActivity.this);
				} else {
					Toast.makeText(RegisterIcbcCardActivity.this,
							mUploadPhotoStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}

				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(final GenericTask task) {

			// When offline the upload is cancelled, and onCancelled closes the progress dialog the
			// registration step left open.
			if (!internetCon()) {
				mRegisterUploadPhotoAsyctask.cancel(true);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(final GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	private TaskListener provinceInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get province information";
		}

		@Override
		public void onPreExecute(final GenericTask task) {

			if (!internetCon()) {
				mProvinceAsyctask.cancel(false);
			} else {

				// The non-cancelable dialog blocks the screen until the office list arrives or
				// loading fails.
				startProgressDialog();

				super.onPreExecute(task);
			}

		}

		@Override
		public void onPostExecute(final GenericTask task,
				final TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// The placeholder takes index 0, so server entry i lands at spinner position i +
				// 1; the third entry appears at position 3 and maps to proInfoList.get(2).
				dwmcList.add("请选择车管所");
				for (int i = 0; i < mBodyList.size(); i++) {
					Map<String, String> proMap = new HashMap<String, String>();
					dwmcList.add(mBodyList.get(i).get("dwmc"));

					dwjcList.add(mBodyList.get(i).get("dwjc"));
					proMap.put("dwmc", mBodyList.get(i).get("dwmc"));
					proMap.put("dwjc", mBodyList.get(i).get("dwjc"));
					proMap.put("xlh", mBodyList.get(i).get("xlh"));
					proMap.put("xhxlh", mBodyList.get(i).get("xhxlh"));
					proMap.put("url", mBodyList.get(i).get("url"));
					proMap.put("xh", mBodyList.get(i).get("xh"));
					proMap.put("agreement_url",
							mBodyList.get(i).get("agreement_url"));
					proMap.put("help_url", mBodyList.get(i).get("help_url"));
					proMap.put("recommend_url_android",
							mBodyList.get(i).get("recommend_url_android"));
					proMap.put("privacy_url", mBodyList.get(i)
							.get("privacy_url"));

					proInfoList.add(proMap);
				}
				createSpn();
				SharedPreferences userInfo = getSharedPreferences(
						"com.priterex.province", MODE_PRIVATE);
				// Restores the saved position under key "dwjc"; when nothing is saved it defaults
				// to 1, the first real office.
				int dwjc = userInfo.getInt("dwjc", 1);
				mSpnResg.setSelection(dwjc);

				mSpnResg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long id) {

						// Position 0 is the placeholder and leaves the previous settings as they
						// are.
						if (position > 0) {
							Configuration.setJkxlh(proInfoList.get(
									position - 1).get("xlh"),
									proInfoList.get(position - 1).get("xhxlh"),
									proInfoList.get(position - 1).get("url")
											.split("//")[1]);
							// These static WebAddr fields are read app-wide, so choosing an office
							// changes the help, privacy and agreement pages everywhere.
							WebAddr.ABOUT = proInfoList.get(position - 1).get(
									"help_url");
							WebAddr.PRIVACY = proInfoList.get(position - 1).get(
									"privacy_url");
							WebAddr.SECRET = proInfoList.get(position - 1).get(
									"agreement_url");

						}

					}

					@Override
					public void onNothingSelected(
							final AdapterView<?> arg0) {

					}
				});

				break;

			// EXCEPTION and FAILED are handled the same way, and the spinner stays empty, so
			// registering is refused.
			case EXCEPTION:
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(RegisterIcbcCardActivity.this);
				} else {
					Toast.makeText(RegisterIcbcCardActivity.this,
							mProvinceStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onCancelled(final GenericTask task) {
			// Runs after the offline cancel in onPreExecute, which never started a dialog, so this
			// may dismiss one that is no longer showing.
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
}

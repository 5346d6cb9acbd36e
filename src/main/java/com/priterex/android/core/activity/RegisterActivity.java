/*
 * Registers a new user on a single screen. At creation a background task fetches the list of
 * vehicle offices and fills the spinner, restoring the position saved in preferences. Picking an
 * office stores its server address and web links in Configuration and WebAddr. The register button
 * validates name, ID card and phone in the task's onPreExecute, then registers in the background.
 * On success, a cropped portrait file, if there is one, is uploaded by a second task before the
 * success dialog leads to the login screen. All three tasks share one progress dialog field and
 * one exception field, and a camera-then-crop flow supplies the portrait.
 */
package com.priterex.android.core.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class RegisterActivity extends RoboActivity implements OnClickListener {

	/**
	 * Last server responses of the three tasks. Each is written on a background thread and read by
	 * its listener's onPostExecute afterwards.
	 */
	private com.priterex.android.core.vehiclemanage.Status mProvinceStatus;
	private com.priterex.android.core.vehiclemanage.Status mUserInfoStatus;
	private com.priterex.android.core.vehiclemanage.Status mUploadPhotoStatus;
	@InjectView(R.id.imgPhoto)
	private ImageView mImgPhoto;
	@InjectView(R.id.edtName)
	private EditText mEdtName;
	@InjectView(R.id.edtIdCard)
	private EditText mEdtIdCard;
	@InjectView(R.id.edtMobilePhone)
	private EditText mEdtMobilePhone;
	@InjectView(R.id.btnRegister)
	private Button mBtnRegister;
	@InjectView(R.id.checkBox)
	private CheckBox mCheckBox;
	@InjectView(R.id.txtProtocol)
	private TextView mTxtProtocol;
	@InjectView(R.id.txtSecret)
	private TextView mTxtSecret;

	// 顶部返回按钮
	@InjectView(R.id.btnBack)
	private ImageButton mBtnBack;

	// 顶部文字
	@InjectView(R.id.txtTop)
	private TextView mTxtTop;
	@InjectView(R.id.txtNearby)
	private TextView mTxtNearby;

	@InjectView(R.id.spnResg)
	private Spinner mSpnResg;
/**
 * Success dialog. Its button runs mRemindClickListener, which resets Configuration and opens the
 * login screen.
 */
private RemindAlertDialog mRenmindAlertDialog;
/**
 * Dialog for validation and server failures, created fresh by failDialog each time.
 */
private RemindAlertDialog mFailAlertDialog;
private  OnClickListener mRemindClickListener;
private  OnClickListener mFailClickListener;

	// 系统头像选择类
	private ImageChooser ic = new ImageChooser(this);
	/**
	 * Thumbnail shown in mImgPhoto; the handler recycles it when a new crop replaces it.
	 */
	private Bitmap protraitBitmap;
	/**
	 * Used by the province and upload tasks; the register task replaces it with a new instance, so
	 * the upload runs on the instance created for registration.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Raw office list from the province response, copied into the spinner lists on the UI thread.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private int imageType = 0;
	/**
	 * One map per office, in the same order as dwmcList after its placeholder, so spinner position
	 * p uses index p-1. For example, position 3 reads proInfoList.get(2).
	 */
	private List<Map<String, String>> proInfoList = new ArrayList<Map<String, String>>(
			10);
	/**
	 * Spinner labels; index 0 is the placeholder added before the offices.
	 */
	private List<String> dwmcList = new ArrayList<String>(10);
	private ArrayList<String> dwjcList = new ArrayList<String>(10);
	private String[] fzjgList = new String[] {"请选择地区", "杭州", "衢州" };
	/**
	 * Hidden directory on external storage where ImageChooser writes the photo and crop;
	 * imageChooseItem creates it when missing.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/.ZSCG/Portrait/";

	// 裁剪完成后加载头像缩略图
	private Handler mHandler = new Handler(Looper.myLooper()) {
		// Message 0 is posted from onActivityResult once the crop activity returns OK.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The previous thumbnail is recycled when it is replaced so each new crop does
				// not keep the old bitmap in memory.
				// Decodes the cropped file at most 150x150. On a null result the previous image
				// and its bitmap are kept in the ImageView.
				Bitmap thumbnail = FileHelper.loadImgThumbnail(ic.getCropFileAbsolutePath(), 150, 150);
				if (thumbnail != null) {
					if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
						protraitBitmap.recycle();
					}
					protraitBitmap = thumbnail;
					mImgPhoto.setImageBitmap(protraitBitmap);
				}
				break;
			}
		}
	};

	/**
	 * Sets up views and listeners, then starts the province task last, so the spinner stays empty
	 * until it finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_register_layout);
		mImgPhoto.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtProtocol.setOnClickListener(this);
		mTxtSecret.setOnClickListener(this);
		mTxtTop.setText("新用户注册");
		mTxtNearby.setClickable(true);
		mTxtNearby.setOnClickListener(this);
		mEdtMobilePhone.setInputType(InputType.TYPE_CLASS_PHONE);
		// 设置协议checkbox的初始状态
		mCheckBox.setChecked(true);
		// 输入小写自动转变为大写
		mEdtIdCard.setFilters(new InputFilter[] {
				new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
		// Must be set before the camera is started, since the capture and crop paths are built
		// from it.
		ic.setBasePath(FILE_SAVEPATH);
		// 注册协议勾选状态监听器
		setCheckBoxListener();
		// Resets Configuration before going to login; this activity is not finished here.
		mRemindClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				Configuration.resertJk();
				startActivity(new Intent(RegisterActivity.this,
						LoginActivity.class));
			}
		};
			mFailClickListener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mFailAlertDialog.dismiss();
				}
			};
		// A GenericTask instance is executed once, so register and upload create a new task per
		// attempt while this one runs only from onCreate.
		mProvinceAsyctask = new ProvinceAsyctask();
		mProvinceAsyctask.setListener(provinceInfo);
		mProvinceAsyctask.execute();
	}

	// 获取省信息
	private class ProvinceAsyctask extends GenericTask {

		/**
		 * Runs off the UI thread; an AppException is kept in the shared exception field for the
		 * listener to toast.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("RegisterActivity", "_doInBackground");
			try {
				mProvinceStatus = mVehicleManager.getProvince();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// The body is cast to a list of string maps, one per office.
			int temp = mProvinceStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mProvinceStatus
					.getBody();

			// Code 1 means success and 8888 maps to EXCEPTION; anything else is FAILED.
			// onPostExecute handles EXCEPTION the same way as FAILED.
			return temp == 1 ? TaskResult.OK : temp == 8888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}

	}
	private TaskListener provinceInfo = new TaskAdapter() {

		@Override
		public String getName() {

			return "get province information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// 检查网络连接
			if (!internetCon()) {
				// Cancelled before any work; onCancelled then finds no progress dialog unless one
				// was started earlier.
				mProvinceAsyctask.cancel(false);

			}
			else {
				startProgressDialog();
				super.onPreExecute(task);
			}

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				stopProgressDialog();

				// 车管所名称
				dwmcList.add("请选择车管所");
				// Copies a fixed set of keys per office into a new map; a key absent from the
				// response is stored as null.
				for (int i = 0; i < mBodyList.size(); i++) {
					Map<String, String> proMap = new HashMap<String, String>();

					dwmcList.add(mBodyList.get(i).get(
							"dwmc"));
					dwjcList.add(mBodyList.get(i).get(
							"dwjc"));
					proMap.put("dwjc",
							mBodyList.get(i).get(
									"dwjc"));
					proMap.put("dwmc",
							mBodyList.get(i).get(
									"dwmc"));
					proMap.put("xlh",
							mBodyList.get(i).get(
									"xlh"));
					proMap.put("xhxlh", mBodyList
							.get(i).get("xhxlh"));
					proMap.put("url", mBodyList
							.get(i).get("url"));
					proMap.put("xh", mBodyList
							.get(i).get("xh"));
					proMap.put(
							"agreement_url",
							mBodyList
									.get(i)
									.get("agreement_url"));
					proMap.put(
							"help_url",
							mBodyList.get(i).get(
									"help_url"));
					proMap.put(
							"recommend_url_android",
							mBodyList
									.get(i)
									.get("recommend_url_android"));
					proMap.put(
							"privacy_url",
							mBodyList
									.get(i)
									.get("privacy_url"));

					proInfoList.add(proMap);
				}
				// The adapter must exist before setSelection below, or the saved position would
				// have nothing to select.
				createSpn();
				// 设置所选定城市
				SharedPreferences sp = getSharedPreferences("com.priterex.province",
						Context.MODE_PRIVATE);
				// Reads the saved position from the com.priterex.province preferences, defaulting
				// to 1, the first real office (proInfoList.get(0)).
				int dw = sp.getInt("dwjc", 1);
				mSpnResg.setSelection(dw);
				mSpnResg
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// The placeholder at position 0 changes nothing, so Configuration
								// keeps whatever it held before.
								if (position > 0) {
									Configuration.setJkxlh(proInfoList.get(
											position - 1).get(
											"xlh"), proInfoList.get(
											position - 1).get(
											"xhxlh"), proInfoList
											.get(position - 1)
											.get("url").split("//")[1]);
									// WebAddr fields are static, so these links apply to every
									// screen that reads them afterwards.
									WebAddr.ABOUT=proInfoList
											.get(position - 1)
											.get("help_url");
									WebAddr.PRIVACY=proInfoList
											.get(position - 1)
											.get("privacy_url");
									WebAddr.SECRET=proInfoList
											.get(position - 1)
											.get("agreement_url");
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

						});

				break;
			// EXCEPTION (status 8888) is reported exactly like FAILED.
			case FAILED:
			case EXCEPTION:
				stopProgressDialog();
				// A set exception means the call itself failed; otherwise the server's status
				// message is shown.
				if (exception != null) {
					exception.makeToast(RegisterActivity.this);
				} else {
					Toast.makeText(RegisterActivity.this,
							mProvinceStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			}

		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The dialog stays null if no task ever started it.
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};
	/**
	 * One progress dialog shared by all three tasks; startProgressDialog replaces the reference
	 * each time.
	 */
	private ProgressDialog dialog;

	/**
	 * The adapter wraps dwmcList itself, so the list must be filled before this is called.
	 */
	private void createSpn() {
		ArrayAdapter<String> fzjgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dwmcList);
		fzjgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnResg.setAdapter(fzjgAdp);
		mSpnResg.setSelection(0);

	}

	/**
	 * Because onCreate calls setChecked(true) before this listener is attached, the button keeps
	 * its layout state at start; afterwards unchecking disables it and swaps its background.
	 */
	private void setCheckBoxListener() {
		mCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
                                             
							mBtnRegister.setClickable(false);
							mBtnRegister.setBackgroundResource(R.drawable.btn_large_inactive);
						} else {
							mBtnRegister.setClickable(true);
							mBtnRegister.setBackgroundResource(R.drawable.btn_large_orange);
						}

					}
				});

	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches on view id; all clickable views of the screen share this listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btnBack:
			finish();
			break;
		case R.id.btnRegister:
			// Position 0 is the placeholder and -1 an empty list, so registration needs a real
			// office to be chosen, which also means Configuration has been set by the spinner listener.
			if (mSpnResg.getSelectedItemPosition() <= 0) {
				failDialog("注册失败", "请选择地区");
			} else {

				// Validation happens in the listener's onPreExecute, which cancels this task on
				// bad input.
				mRegisterUserInfoAsyctask = new RegisterUserInfoAsyctask();
				mRegisterUserInfoAsyctask.setListener(registerUserInfo);
				mRegisterUserInfoAsyctask.execute();
			}
			break;
		case R.id.imgPhoto:
			imageType = 1;
			imageChooseItem();
			mEdtIdCard.requestFocus();
			break;
		case R.id.txtProtocol:
			// setFlags replaces all paint flags with underline only, just before leaving for the
			// agreement screen.
			mTxtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			startActivity(new Intent(RegisterActivity.this,RegisterProActivity.class));
			break;
		case R.id.txtSecret:
			mTxtSecret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			startActivity(new Intent(RegisterActivity.this,RegisterSecActivity.class));
			break;
		case R.id.txtNearby:
			startActivity(new Intent(RegisterActivity.this,
					BussinessMapActivity.class));
			break;
		}
	}

	/**
	 * Needs mounted external storage for the capture file; otherwise only a toast is shown and no
	 * camera starts.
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
			Toast.makeText(this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only OK results act: code 10 continues with the crop, code 12 loads the cropped file's
	 * thumbnail through the handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				ic.startActionCrop();
				break;
			case 12:
				mEdtName.requestFocus();
				mHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	/**
	 * Reads the three EditText values from the background thread, trimmed, and sends them with the
	 * host IP from HttpUtil.
	 */
	private class RegisterUserInfoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("RegisterActivity", "_doInBackground");
			try {
				mVehicleManager = new VehicleManager();

				mUserInfoStatus = mVehicleManager.register(mEdtName.getText()
						.toString().trim(), mEdtIdCard.getText().toString()
						.trim(), mEdtMobilePhone.getText().toString().trim(),
						HttpUtil.getHostIp());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			mUserInfoStatus.getCode();
			// Only status code 1 counts as OK; every other code becomes FAILED, and the listener
			// shows its message.
			return mUserInfoStatus.getCode() == 1 ? TaskResult.OK
					: TaskResult.FAILED;
		}

	}

	/**
	 * Sends the cropped file as Base64 JPEG with type "A" and the ID card text, which unlike
	 * registration is not trimmed.
	 */
	private class RegisterUploadPhotoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("RegisterActivity", "_doInBackground");
			try {
				mUploadPhotoStatus = mVehicleManager
						.registerUploadPhoto(imgToBase64(ic
								.getCropFileAbsolutePath()), "A", mEdtIdCard
								.getText().toString());
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;

			}

			return mUploadPhotoStatus.getCode() == 1 ? TaskResult.OK
					: TaskResult.FAILED;
		}

	}

	/**
	 * Returns null for a null or empty path, for a file that decodes to no bitmap, or when
	 * compression throws, since that exception is swallowed.
	 */
	public static String imgToBase64(String imgPath) {
		String base64 = null;
		Bitmap bitmap = null;
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = FileHelper.getBitmapByPath(imgPath);// 按imgPath获取bitmap
		}
		if (bitmap != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// Quality 100 is the least lossy JPEG setting; Base64.DEFAULT inserts line breaks
				// every 76 characters.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				byte[] imgBytes = out.toByteArray();
				base64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);// 返回String
			} catch (Exception e) {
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

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(RegisterActivity.this);
		return con.juageConnection();
	}

	/**
	 * Shows a toast as a side effect when offline, so callers only need to cancel.
	 */
	public boolean internetCon() {
		boolean temp = true;
		if (!isInternetConnection()) {
			Toast.makeText(RegisterActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			temp = false;
		}
		return temp;
	}

	/**
	 * Indeterminate and not cancelable by the user; only stopProgressDialog closes it.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(RegisterActivity.this, "正在提交注册申请！",
				"请稍等....", true, false);

	}

	/**
	 * Requires dialog to be non-null; the onCancelled handlers check this first.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();

	}

	private RegisterUserInfoAsyctask mRegisterUserInfoAsyctask;
	private RegisterUploadPhotoAsyctask mRegisterUploadPhotoAsyctask;
	private ProvinceAsyctask mProvinceAsyctask;

	// 错误处理
	private AppException exception = null;

	/**
	 * Checks run in order and stop at the first failure: empty name, empty ID, ID length, ID
	 * checksum, age, empty phone, phone format.
	 */
	private TaskListener registerUserInfo = new TaskAdapter() {

		@Override
		public String getName() {

			return "get driver information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// 检查网络连接
			if (!internetCon()) {
				// cancel(true) when offline, cancel(false) for invalid input; both lead to
				// onCancelled.
				mRegisterUserInfoAsyctask.cancel(true);
			} else {
				String mName = mEdtName.getText().toString();
				String idCardNo = mEdtIdCard.getText().toString();
				String phoneNo = mEdtMobilePhone.getText().toString();

				// 检测提交注册信息
				if (mName.length() <= 0) {
					failDialog("注册失败","请输入姓名");
					mRegisterUserInfoAsyctask.cancel(false);
				} else if (idCardNo.length() <= 0) {
			
					failDialog("注册失败","请输入身份证号");
					mRegisterUserInfoAsyctask.cancel(false);
					
				} else if (idCardNo.length() != 18
						&& idCardNo.length() != 15) {
				
					failDialog("注册失败","身份证号码位数不符");
					mRegisterUserInfoAsyctask.cancel(false);
				}

				else if (!IDUtil.isValidIds(idCardNo)) {
					
					failDialog("注册失败","身份证不是合法的身份证号码");
					mRegisterUserInfoAsyctask.cancel(false);
				} else if (IDUtil.getAge(idCardNo)<0 || IDUtil.getAge(idCardNo)>150) {
				
					failDialog("注册失败","身份证号码年龄不符");
					mRegisterUserInfoAsyctask.cancel(false);
				} else if (phoneNo.length() <= 0) {
					
					failDialog("注册失败","请输入手机号码");
					mRegisterUserInfoAsyctask.cancel(false);
				} else if (!MobileNumberTextWatcher.isMobileNO(phoneNo)) {
					
					failDialog("注册失败","手机号码输入错误");
					mRegisterUserInfoAsyctask.cancel(false);
				}
				else {
					// Started only after every check passes; it stays up through the photo upload.
					startProgressDialog();
					super.onPreExecute(task);
				}
			}

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				{
					// A photo taken is uploaded next, while its cropped file is there (a retake that is
					// cancelled leaves none); its listener then shows the success dialog.
					if (new File(ic.getCropFileAbsolutePath()).exists()) {
						mRegisterUploadPhotoAsyctask = new RegisterUploadPhotoAsyctask();
						mRegisterUploadPhotoAsyctask.setListener(registerUploadPhoto);
						mRegisterUploadPhotoAsyctask.execute();
						break;
					}
					// No photo to send, so the dialog is closed here and success shown at once.
					stopProgressDialog();
					mRenmindAlertDialog=new RemindAlertDialog(RegisterActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("注册成功");
					mRenmindAlertDialog.setMessage(mUserInfoStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.catoon_xiaochengxu_qiaoda);
					mRenmindAlertDialog.setRemindImg(R.drawable.icon_once_cong);
					}
				

				break;

			// Resetting exception here lets a later server failure show its own message instead of
			// an old exception; the other listeners do not reset it.
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(RegisterActivity.this);
				} else {
					failDialog("注册失败",mUserInfoStatus.getMessage());
				}
				exception = null;
				break;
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
	 * Starts no dialog of its own; it relies on the one left open by registration.
	 */
	private TaskListener registerUploadPhoto = new TaskAdapter() {

		@Override
		public String getName() {
			return "upload photo";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// 检查网络连接
			if (!internetCon()) {
				// On cancel, onCancelled closes the registration dialog still showing.
				mRegisterUploadPhotoAsyctask.cancel(true);

			} else {
				super.onPreExecute(task);
			}

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				mRenmindAlertDialog=new RemindAlertDialog(RegisterActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("注册成功");
				// The success message comes from the registration status, not the upload status.
				mRenmindAlertDialog.setMessage(mUserInfoStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.catoon_xiaochengxu_qiaoda);
				mRenmindAlertDialog.setRemindImg(R.drawable.icon_once_cong);
				stopProgressDialog();

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(RegisterActivity.this);
				} else {

					// A failed upload after a successful registration shows only a toast, not the
					// fail dialog.
					Toast.makeText(RegisterActivity.this,
							mUploadPhotoStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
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
	 * Builds a new fail dialog each call; its button only dismisses it.
	 */
	public  void failDialog(String text1,String text2){
		mFailAlertDialog=new RemindAlertDialog(this, mFailClickListener);
		mFailAlertDialog.setTitle(text1);
		mFailAlertDialog.setMessage(text2);
		mFailAlertDialog.setButtonText("确  定");
		mFailAlertDialog.setCartoonImg(R.drawable.catoon_beishang);
		mFailAlertDialog.setRemindImg(R.drawable.icon_once_cuohao);
	}
}

/*
 * Lets a user apply to replace or reissue a vehicle's mark of conformity, entering contact details
 * and taking any photos the service asks for. On start it reads every vehicle from the local
 * vehicle provider into a spinner and fills the contact fields from the chosen one. It then
 * fetches, in the background, the list of photos required for the business type in ywlx; if that
 * list is not empty it hosts a PicFragment for taking them. Submitting checks the photos, then
 * that the fields are filled and well formed, and asks for confirmation. It then either uploads
 * the photos and starts the application request when the upload succeeds, or sends the request at
 * once. The three GenericTask subclasses hand results to their listeners through shared activity
 * fields (mStatus, mUploadPhotoStatus, exception, dialog), written on the background thread and
 * read after it finishes.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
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
 * <li>功能说明: 补换领合格标志</li>
 *
 */


public class MarkOfConformityActivity extends LockBaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Log tag written by each task's _doInBackground.
	 */
	public final String TAG = MarkOfConformityActivity.class.getSimpleName();
	/**
	 * Created in onCreate before any task starts; every task calls into it from its background
	 * thread.
	 */
	private VehicleManager mVehicleManager;//车管类
	@InjectView(R.id.carmanage_txt_title)
	private TextView mTxtTitle;//标题
	@InjectView(R.id.carmanage_btn_back) 
	private ImageButton mBtnBack;//返回按钮
	
	@InjectView(R.id.carmanage_spn_car_msg)
	private Spinner mSpnCarMsg;//车辆信息
	@InjectView(R.id.edit_dialog_layout_text_postal_code)
	private EditText mEditPostalCode;//邮政编码
	@InjectView(R.id.edit_dialog_layout_text_detail_addr)
	private EditText mEditDetailAddr;//联系地址
	@InjectView(R.id.edit_dialog_layout_text_mobile_phone_num)
	private EditText mEditMobilePhoneNum;//手机号码
	@InjectView(R.id.markofconformity_spn_reget_reason)
	private Spinner mSpnRegetReason;//申请原因
	@InjectView(R.id.carmanage_edit_remark)
	private EditText mEditRemark;//备注
	@InjectView(R.id.carmanage_btn_search)
	private Button mBtnSearch;//提交按钮
	/**
	 * Set from getBlyy only in the confirmation dialog's positive event, so it is filled before
	 * MarkOfConformityAsyctask reads it.
	 */
	private String mSqyy;//申请原因
	/**
	 * Set from the first vehicle when the list loads and replaced by setInitValues on each spinner
	 * selection; copied into mVehicle at submission.
	 */
	private String mHphm;//号牌号码
	private String mHpzl;//号牌种类
	/**
	 * Filled from the "zpmc" value of each picture-info body entry. Its size is the photo count
	 * passed to PicFragment, and a size of zero makes submission skip the upload step.
	 */
	private ArrayList<String> zpmcList = new ArrayList<String>(10);
	/**
	 * Holds the "ywlx" value of each body entry, in the same order as zpmcList.
	 */
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	/**
	 * Taken from the first picture-info body entry and passed to registerUploadPhoto as the target
	 * table.
	 */
	private String tblName = "";
	/**
	 * Overwritten with each row while getVehicles reads the table, then replaced at submission by
	 * a new Vehicle that holds the chosen plate and the typed contact fields, which
	 * MarkOfConformityAsyctask sends.
	 */
	public Vehicle mVehicle;
	private View.OnClickListener mRemindClickListener;
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Business type sent to getCarManagePic and also put into the PicFragment arguments.
	 */
	private String ywlx="VEH_JYHGBZ";
	/**
	 * A placeholder instance, so isPicToken and isAdded can be called before picture info arrives.
	 * It is replaced by a configured fragment when the body is non-empty.
	 */
	private PicFragment pic = new PicFragment();
	/**
	 * One progress dialog reference shared by every task. Each start replaces the reference, and
	 * stopProgressDialog dismisses whichever dialog was assigned last.
	 */
	private ProgressDialog dialog;
	/**图片宽度*/
	private int imgWidth=0;
	/**
	 * Kept apart from mStatus so the upload listener reports the upload's own message.
	 */
	private com.priterex.android.core.vehiclemanage.Status mUploadPhotoStatus;//上传图片的返回状态
	public Vehicle[] mVehicles;
	private List<Map<String, String>> mBodyList;//从后台通过JSON传输的车辆图片信息（相关字段）
	private List<String> mCarMsgList = null;//车辆信息（显示）
	/**
	 * Written by CarPictureAsyctask and by MarkOfConformityAsyctask in the background; their
	 * listeners read it for the body and the message.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;//网络连接返回状态

	private MarkOfConformityAsyctask mMarkOfConformityAsyctask;//提交补换领申请
	private UploadPhotoAsyctask mUploadPhotoAsyctask;
	private CarPictureAsyctask mCarPictureAsyctask;
	/**
	 * Set by the catch block of any task. Listeners check it to choose between the exception's
	 * toast and a dialog showing the server message.
	 */
	private AppException exception = null;
	/**用户登录身份*/
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		mVehicleManager = new VehicleManager();
		// The @InjectView fields are used only after this call, which is when RoboGuice fills them
		// from the layout.
		this.setContentView(R.layout.activity_markofconformity);
		mTxtTitle.setText("补换领合格标志");//标题名称		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//隐藏输入法，布局随输入法调整大小		
		// Listeners and the vehicle list are set up before the picture task starts, so the spinner
		// and fields are filled before any photo layout appears.
		init();//初始化显示数据

		// Started last. Its listener's onPreExecute shows the "fetching" progress dialog, or
		// cancels the task when there is no network.
		mCarPictureAsyctask=new CarPictureAsyctask();
		mCarPictureAsyctask.setListener(carPicInfo);
		mCarPictureAsyctask.execute();
	}

	private void init() {
		mBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		// One dismiss listener shared by every RemindAlertDialog in this activity; it dismisses
		// whatever dialog mRenmindAlertDialog references at click time.
		mRemindClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mRenmindAlertDialog.dismiss();				
			}
		};
		mBtnSearch.setOnClickListener(this);
		mLoginIdentity = ((VehicleManageApplication) getApplication())
		.getIdentity();
// For NET_REGISTER users the three contact fields are made non-focusable so they cannot be typed
// into, and a tap opens a "cannot modify" dialog instead. setInitValues still fills them from the
// stored vehicle, so the stored values are what gets submitted.
if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NET_REGISTER) {
			mEditPostalCode.setFocusable(false);
			mEditPostalCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mRenmindAlertDialog = new RemindAlertDialog(
							MarkOfConformityActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮政编码，若您想修改邮政编码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.rounded_alert1);
					mRenmindAlertDialog
							.setRemindImg(R.drawable.window_remind_red);
				}
			});
			mEditMobilePhoneNum.setFocusable(false);
			mEditMobilePhoneNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mRenmindAlertDialog = new RemindAlertDialog(
							MarkOfConformityActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改手机号码，若您想修改手机号码，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.rounded_alert1);
					mRenmindAlertDialog
							.setRemindImg(R.drawable.window_remind_red);
				}
			});
			mEditDetailAddr.setFocusable(false);
			mEditDetailAddr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRenmindAlertDialog = new RemindAlertDialog(
							MarkOfConformityActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("不能修改");
					mRenmindAlertDialog
							.setMessage("亲，您是通过手机在线注册的，办理业务时不可修改邮寄地址，若您想修改邮寄地址，请绑定畅通卡或到车管所实名认证。");
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.rounded_alert1);
					mRenmindAlertDialog
							.setRemindImg(R.drawable.window_remind_red);
				}
			});
		}
		//车辆信息表
		//判断车辆信息表内是否有记录
		if(!getVehicles())
		{
			// With no stored vehicle, no adapters are built and mVehicles, mHphm and mHpzl are
			// left unset.
			noVehicleMessage(MarkOfConformityActivity.this, 1);
		}else
		{
			// addList must run before createAdapter because the spinner adapter is built over
			// mCarMsgList.
			addList();
			createAdapter();
			//初始化号牌号码和号牌种类
			mHphm=mVehicles[0].getHphm();
			mHpzl=mVehicles[0].getHpzl();
		}	
	}
	/**
	 * Description:申请原因规整
	 */
	public String getBlyy()
	{
		String yy;
		// Maps the reason spinner position to a code. Position 0 gives "A", 1 gives "B", and any
		// other value, including 2 or -1 when nothing is selected, gives "C".
		if(mSpnRegetReason.getSelectedItemPosition()==0){
			yy="A";
		}else if(mSpnRegetReason.getSelectedItemPosition()==1){
			yy="B";
		}else{
			yy="C";
		}
		return yy;
	}
	/**
	 * <li>函数名称: addList</li>
	 * <li>功能说明遍历车辆信息 </li>
	 * <li>param：</li>
	 * <li>return： 车辆信息集合</li>
	 * <li>参数说明 </li>
	 */
	public void addList()
	{
		// Builds a new list on each call. Entry i describes mVehicles[i] as plate type name, a
		// full-width colon, then the plate, so a spinner position indexes mVehicles directly.
		mCarMsgList=new ArrayList<String>();
		for(int i=0;i<mVehicles.length;i++)
		{
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl())+"："+mVehicles[i].getHphm());
		}
	}
	public String getDriverMsgSfz()
	{
		ContentResolver contentResolver = getContentResolver();
		DriverPersister driverPersister = new DriverPersister(contentResolver);
		// Reads every row of the driver provider. The ID number returned is passed to
		// registerUploadPhoto, so this query runs on the upload task's background thread.
		Cursor cursor = contentResolver.query(driverPersister.getContentUri(), DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// With no licence stored, the applicant is the login user. The cursor is never closed here.
		if (!cursor.moveToLast())//取最后一条驾驶人信息
			return ((VehicleManageApplication) getApplication()).getLoginUid();
		return driverPersister.read(cursor).getSfzmhm(); // 获取驾驶人身份证明号码
	}
	//车辆信息表
	/**
	 * <li>函数名称: getVehicles</li>
	 * <li>功能说明判断车辆信息表内是否有记录 </li>
	 * <li>param：</li>
	 * <li>return： 存在记录-true  不存在记录-false</li>
	 * <li>参数说明 </li>
	 */
	public boolean getVehicles()
	{
		ContentResolver contentResolver = getContentResolver(); // 得到内容解析器
		VehiclePersister vehiclePersister = new VehiclePersister(contentResolver);
		// Queries all vehicle rows. A count of zero returns false and leaves mVehicles unchanged.
		Cursor cursor = contentResolver.query(vehiclePersister.getContentUri(), VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if(cursor.getCount()!=0)
		{
			// The array is sized to the row count and row i goes to mVehicles[i], so the spinner
			// order follows the provider's row order. mVehicle is left holding the last row.
			mVehicles=new Vehicle[cursor.getCount()];	
			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToPosition(i);
				mVehicle = vehiclePersister.read(cursor);
				mVehicles[i]=mVehicle;
			}
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	/**
	 * <li>函数名称: createAdapter</li>
	 * <li>功能说明 绑定车辆信息和申请原因 </li>
	 * <li>param：</li>
	 * <li>return：</li>
	 * <li>参数说明 </li>
	 */
	public void createAdapter()
	{
		//车辆信息
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(
				MarkOfConformityActivity.this,
				android.R.layout.simple_spinner_item, 
				mCarMsgList);	
		carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnCarMsg.setAdapter(carMsgAdp);
			//默认选定第一辆车。
			mSpnCarMsg.setSelection(0);
			// Fills the fields for vehicle 0 directly instead of waiting for a selection callback.
			// The listener is attached only after setSelection.
			setInitValues(0);
			mSpnCarMsg.setOnItemSelectedListener(this);
			// Called after setInitValues(0), so the first setText calls happen before the watchers
			// are attached; later selections pass through the watchers.
			setKeyChangeListerner();
			//补换领原因
			ArrayAdapter<CharSequence> regetAdapter = ArrayAdapter.createFromResource(MarkOfConformityActivity.this, R.array.raccoona_reget_reasons, android.R.layout.simple_spinner_item);
			
			regetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The reason spinner is built from a string-array resource; getBlyy turns its selected
			// position into a code.
			mSpnRegetReason.setAdapter(regetAdapter);
			
	}
	/**
	 * <li>函数名称: setKeyChangeListerner</li>
	 * <li>功能说明 设置手机号码和邮政编码的输入格式</li>
	 * <li>param：</li>
	 * <li>return：</li>
	 * <li>参数说明 </li>
	 */
	public void setKeyChangeListerner()
	{
		// The watchers format input as it is typed. Their static checks, isPostCode and
		// isMobileNO, are reused by formatInput at submission.
		mEditMobilePhoneNum.addTextChangedListener(new MobileNumberTextWatcher(mEditMobilePhoneNum,MarkOfConformityActivity.this));//设置文本框输入监听器
		mEditPostalCode.addTextChangedListener(new PostCodeTextWatcher(mEditPostalCode,MarkOfConformityActivity.this));
	}
	/**
	 * <li>函数名称: setInitValues</li>
	 * <li>功能说明显示选中车辆的信息</li>
	 * <li>param：int position</li>
	 * <li>return：</li>
	 * <li>参数说明 </li>
	 */
	public void setInitValues(int position)
	{		
		// position indexes mVehicles because mCarMsgList was built in the same order.
		mHphm=mVehicles[position].getHphm();
		mHpzl=mVehicles[position].getHpzl();
		//显示联系电话，邮政编码，联系地址
		mEditPostalCode.setText(mVehicles[position].getYzbm());
		mEditDetailAddr.setText(mVehicles[position].getLxdz());
		mEditMobilePhoneNum.setText(mVehicles[position].getSjhm());		
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener; any other view id falls through
		// the switch unhandled.
		switch (v.getId()) {

		case R.id.carmanage_btn_search:
			// The photo check comes first, so missing photos are reported before any field
			// validation.
			if (!pic.isPicToken(zpmcList.size())) {
				mRenmindAlertDialog = new RemindAlertDialog(
						MarkOfConformityActivity.this,
						mRemindClickListener);
			mRenmindAlertDialog.setTitle("申请失败");
			mRenmindAlertDialog.setMessage("您还有未拍的照片");
			mRenmindAlertDialog.setButtonText("确  定");
			mRenmindAlertDialog.setCartoonImg(R.drawable.rounded_alert1);
			mRenmindAlertDialog.setRemindImg(R.drawable.window_remind_red);
			} else if (allFilled() && formatInput()) {
				// The vehicle sent holds the selected plate and the typed contact fields. The
				// remark and reason are passed to the request separately.
				mVehicle = new Vehicle();
				mVehicle.setHphm(mHphm);
				mVehicle.setHpzl(mHpzl);
				mVehicle.setLxdz(mEditDetailAddr.getText().toString());
				mVehicle.setSjhm(mEditMobilePhoneNum.getText().toString());
				mVehicle.setYzbm(mEditPostalCode.getText().toString());
				AlertDialogHelper alertDialog1 = new AlertDialogHelper(
				R.string.prompt_title, R.string.mark_submit_confirm) {
				@Override
				public void positiveEvent() {
				// The reason code is read at confirmation time, from the spinner's current
				// position.
				mSqyy = getBlyy();
				// When photos are required they are uploaded first, and proxyUploadPhoto starts
				// the application request on success. Otherwise the request is sent directly.
				if (zpmcList.size() > 0) {
					mUploadPhotoAsyctask = new UploadPhotoAsyctask();
					mUploadPhotoAsyctask.setListener(proxyUploadPhoto);
					mUploadPhotoAsyctask.execute();
				}else {
					mMarkOfConformityAsyctask = new MarkOfConformityAsyctask();
					mMarkOfConformityAsyctask.setListener(carInfo);
					mMarkOfConformityAsyctask.execute();
				}

			}
		};
		alertDialog1.createDialog(MarkOfConformityActivity.this).show();
			}
			break;
		}
	
}
	
	/**
	 * 
	 * <li>函数名称: isInternetConnection()<li>
	 * 
	 * <li>功能说明: 判断是否联网<li>
	 * 
	 * <li>param：<li>
	 * 
	 * <li>return：true代表联网，false没有联网<li>
	 * 
	 * <li>参数说明  联网-TRUE  未联网-FALSE<li>
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	/**
	 * <li>函数名称: internetCon</li>
	 * <li>功能说明判断机是否联网 </li>
	 * <li>param：</li>
	 * <li>return： FALSE-未连网  TRUE-已联网</li>
	 * <li>参数说明 </li>
	 */
	public boolean internetCon()
	{
		// Shows a long toast when offline. Each listener's onPreExecute uses this result to cancel
		// its task.
		boolean link=true;
		if (!isInternetConnection()) {
			Toast.makeText(MarkOfConformityActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			link=false;
		}
		return link;
	}
	/**
	 * 
	 * <li>函数名称: startProgressDialog()<li>
	 * 
	 * <li>功能说明: 进度条显示<li>
	 */
	public void startProgressDialog()
	{			
		// indeterminate is true and cancelable is false, so the back key does not dismiss it; the
		// listeners close it through stopProgressDialog.
		dialog=ProgressDialog.show(MarkOfConformityActivity.this, "正在提交申请", "请稍等....",true,false);
	}
	public void startGetProgressDialog()
	{			
		
		dialog=ProgressDialog.show(MarkOfConformityActivity.this, "正在获取信息", "请稍等....",true,false);
	}
	public void stopProgressDialog()
	{
		// Dismisses the dialog last assigned. The onCancelled callbacks check dialog for null
		// before calling this.
		this.dialog.dismiss();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing another vehicle overwrites all three contact fields with that vehicle's stored
		// values, discarding anything typed.
		setInitValues(position);
		// When photos are configured, the taken photos are cleared through the fragment on a
		// vehicle change. The isAdded check skips the placeholder fragment, which was never
		// attached.
		if(zpmcList.size()>0 && pic.isAdded())
			pic.cleanPic(zpmcList.size());
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	/**
	 * 
	 * <li>函数名称: allFilled<li>
	 * 
	 * <li>功能说明：判断每项是否为空<li>
	 * 
	 * <li>param：<li>
	 * 
	 * <li>return： 全部不为空-返回TRUE 有为空的-FALSE<li>
	 * 
	 * <li>参数说明<li>
	 */
	public boolean allFilled()
	{
		// Fields are checked in the order postal code, mobile number, address. The first empty one
		// shows its toast and the result stays false.
		boolean success=false;

		if(mEditPostalCode.getText().length()==0)
		{
			Toast.makeText(MarkOfConformityActivity.this, "请输入邮政编码", Toast.LENGTH_LONG).show();	
		}
		else if(mEditMobilePhoneNum.getText().length()==0)
		{
			Toast.makeText(MarkOfConformityActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();	
		}
		else if(mEditDetailAddr.getText().length()==0)
		{
			Toast.makeText(MarkOfConformityActivity.this, "请输入详细地址", Toast.LENGTH_LONG).show();;		
		}else
		{
			success=true;
		}
		return success;
	}

	/**
	 * 
	 * <li>函数名称:formatInput()<li>
	 * 
	 * <li>功能说明: 验证输入格式是否正确<li>
	 * 
	 * <li>param：<li>
	 * 
	 * <li>return：输入格式正确-返回TRUE  否则-FALSE<li>
	 * 
	 * <li>参数说明<li>
	 */
	public boolean formatInput()
	{
		// Runs only after allFilled passes. The postal code is validated before the mobile number,
		// and only the first failure is reported.
		boolean success=false;
		//1.邮政编码验证
		if(!PostCodeTextWatcher.isPostCode(mEditPostalCode.getText().toString()))
			Toast.makeText(MarkOfConformityActivity.this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();		
		else if(!MobileNumberTextWatcher.isMobileNO(mEditMobilePhoneNum.getText().toString()))
			Toast.makeText(MarkOfConformityActivity.this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();		
		else {
			success=true;
		}
		return success;		
	}
	/**
	 * Description:获取车辆图片信息Task
	 */
	private class CarPictureAsyctask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			Log.d(TAG, "_doInBackground");
			try
			{
				// The returned status body lists the photos required for this business type.
				mStatus = mVehicleManager.getCarManagePic(ywlx);
			} catch (AppException e)
			{
				exception=e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}		
			// Every task uses the same mapping: code 1 gives OK, -99 gives LOAD_TIME_OUT, and any
			// other code, such as 0, gives FAILED.
			int code = mStatus.getCode();  
			if (code == 1)//请求成功 
			{	
				return TaskResult.OK;
			}
			else if(code == -99)//网络连接超时
			{
				return TaskResult.LOAD_TIME_OUT;
			}
			else //请求失败
			{ 
				return TaskResult.FAILED;
			}
		}
	}
	/**
	 * <li>类名：MarkOfConformityAsyctask</li>
	 * <li>功能说明：补换领合格标志异步请求函数</li>
	 *
	 */
	private class MarkOfConformityAsyctask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			Log.d(TAG, "_doInBackground");
			try
			{
				
				// mVehicle and mSqyy were set in onClick before this task was created. The remark
				// text is read from the view when the request is built.
				mStatus = mVehicleManager.replaceConformityInspectionMark(
				Preferences.getToken(MarkOfConformityActivity.this), //令牌				
				((VehicleManageApplication) getApplication())
				.getLoginUid(),//用户id
				HttpUtil.getHostIp(),
				mEditRemark.getText().toString(), //备注
				"2",//补换领
				"",
				mVehicle,//申请信息
				mSqyy);//申请原因 
			} catch (AppException e)
			{
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}		
			int code = mStatus.getCode();  
			if (code == 1)//请求成功 
			{	
				return TaskResult.OK;
			}
			else if(code == -99)//网络连接超时
			{
				return TaskResult.LOAD_TIME_OUT;
			}
			else   //请求失败
			{
				return TaskResult.FAILED;
			}
		}
	}
	
	/**
	 * Listener for the application request; it is used both for a direct submission and for the
	 * request started after a photo upload.
	 */
	private TaskListener carInfo=new TaskAdapter()
	{	
		@Override
		public String getName()
		{
			return "get driver information";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{										
			switch (result) 
			{//请求网络成功
			case OK: {
				// The progress dialog is stopped in each of the OK, FAILED and LOAD_TIME_OUT
				// branches.
				stopProgressDialog();//停止进度条
				//成功提示信息
				mRenmindAlertDialog= new RemindAlertDialog(MarkOfConformityActivity.this,mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请成功");
				// The success dialog shows the server's message from mStatus.
				mRenmindAlertDialog.setMessage(mStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.success_cartoon);
				mRenmindAlertDialog.setRemindImg(R.drawable.success_img);//设置要显示的提示图片
				break;
			}
			//请求失败
			case FAILED:
			{
				stopProgressDialog();
				// A non-null exception means the call threw, so mStatus was not set by this
				// request. The server message is used only when no exception was recorded.
				if(exception!=null)
				{
					exception.makeToast(MarkOfConformityActivity.this);
				}else
				{
					//失败视图
					mRenmindAlertDialog = new RemindAlertDialog(MarkOfConformityActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.rounded_alert1);
					mRenmindAlertDialog.setRemindImg(R.drawable.window_remind_red);
				}
				break;
			}
			case LOAD_TIME_OUT:{
				stopProgressDialog();
				remindOverTime(MarkOfConformityActivity.this, mStatus.getMessage());
				break;
			}
			default:
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) 
		{			
			// When offline the task is cancelled before it runs, and onCancelled dismisses any
			// dialog already showing.
			if(!internetCon())
				mMarkOfConformityAsyctask.cancel(true);
			else
			{
				// When photos were uploaded, the upload listener's progress dialog is still
				// showing, so no second dialog is started; this listener's branches dismiss that
				// one.
				if(zpmcList.size()==0)
				startProgressDialog();				
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog!=null)
				stopProgressDialog();
		}
	};
	private TaskListener carPicInfo=new TaskAdapter()
	{	
		@Override
		public String getName()
		{
			return "get driver information";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{										
			switch (result) 
			{//请求网络成功
			case OK: {
				stopProgressDialog();//停止进度条
				// Each body entry is a map read for its "zpmc" and "ywlx" values.
				mBodyList=mStatus.getBody();
				for (int i=0;i<mBodyList.size();i++) {
					zpmcList.add(mBodyList.get(i).get("zpmc"));
					ywlxList.add(mBodyList.get(i).get("ywlx"));
				}
				// An empty body means the service needs no photos. The table name and image width
				// are read only from the first body entry; Integer.parseInt throws
				// NumberFormatException if img_width is missing or not numeric.
				if(mBodyList.size()>0)
				{
					tblName = mBodyList.get(0).get("tbl_name");
					imgWidth=Integer.parseInt(mBodyList.get(0).get("img_width"));// 图片宽度
					// A new fragment, carrying the business type, both name lists and the image
					// width as arguments, replaces the placeholder in the layout container.
					pic = new PicFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ywlx", ywlx);
					bundle.putStringArrayList("zpmclist", zpmcList);
					bundle.putStringArrayList("ywlxlist", ywlxList);
					bundle.putInt("imgwidth", imgWidth);
					pic.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.compressHeavyTruckPower_fragment_pic, pic);
					ft.commit();
				}
				break;
			}
			//请求失败
			case FAILED:
			{
				stopProgressDialog();				
				if(exception!=null){
					exception.makeToast(MarkOfConformityActivity.this);
				}
				// Only this listener clears exception after reporting it.
				exception=null;
				break;
			}
			case LOAD_TIME_OUT:{
				stopProgressDialog();
				remindOverTime(MarkOfConformityActivity.this, mStatus.getMessage());
				break;
			}
			default:
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) 
		{			
			if(!internetCon())
				mCarPictureAsyctask.cancel(true);
			else
			{
				startGetProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog!=null)
				stopProgressDialog();
		}
	};
	/***************************************************
	 * 异步任务 		这里是上传照片的异步任务  
	 ***************************************************/
	private class UploadPhotoAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				// picBase64 receives the photo count, and getDriverMsgSfz performs its content
				// query here on the background thread.
				mUploadPhotoStatus = mVehicleManager.registerUploadPhoto(pic
						.picBase64(zpmcList.size()), tblName, getDriverMsgSfz());
			} catch (AppException e) {
				e.printStackTrace();
				exception=e;
				return TaskResult.FAILED;
			}
			if (mUploadPhotoStatus.getCode() == 1) {
				return TaskResult.OK;
			} else if(mUploadPhotoStatus.getCode()==-99)
			{
				return TaskResult.LOAD_TIME_OUT;
			}
			else {
				return TaskResult.FAILED;
			}
		}
	}
	private TaskListener proxyUploadPhoto=new TaskAdapter()
	{	
		@Override
		public String getName()
		{
			return "upload photo";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{										
			switch (result) 
			{			
			case OK: {				
				// On upload success the application request starts. Its onPreExecute skips
				// starting a dialog because zpmcList is not empty.
				mMarkOfConformityAsyctask=new MarkOfConformityAsyctask();
				mMarkOfConformityAsyctask.setListener(carInfo);
				mMarkOfConformityAsyctask.execute();
				break;
				}
			case FAILED:{
				// A failed upload ends the chain; the application request is not sent.
				stopProgressDialog();
				if(exception!=null){
					exception.makeToast(MarkOfConformityActivity.this);
				}else{
					mRenmindAlertDialog = new RemindAlertDialog(MarkOfConformityActivity.this,mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mUploadPhotoStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.rounded_alert1);
					mRenmindAlertDialog.setRemindImg(R.drawable.window_remind_red);
				}				
				break;
			}
			case LOAD_TIME_OUT: {
				stopProgressDialog();
				remindOverTime(MarkOfConformityActivity.this,mUploadPhotoStatus.getMessage());
				break;
				}
			default:
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) 
		{			
			if(!internetCon())
				mUploadPhotoAsyctask.cancel(true);
			else
			{
				// This dialog stays up through the upload and the chained application request
				// until carInfo dismisses it.
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog!=null)
				stopProgressDialog();
		}
	};
}

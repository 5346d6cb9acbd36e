/*
 * Shows a grid of second-level module tiles under a parent module. The intent supplies parallel
 * lists of module serials ("mkxlhlist") and names ("mkmclist"), the parent's code in "position"
 * and a title. setItem walks both lists in step, turning each serial into an icon tile via
 * getGrideItem and into a target activity class via getClassName, so one grid index addresses the
 * serial, the tile and the class alike. onItemClick branches first on the parent code (100, 200,
 * 500, 700, 800) and then on the user's login identity. By those branches it opens the target
 * screen, an agreement screen tagged with a type and the serial, a register prompt, or a
 * bank-binding prompt.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.announce.AnnounceHomeActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.HomeGrideViewAdapt;
import com.priterex.android.core.adaptor.HomeGrideViewAdapt.GrideItem;
import com.priterex.android.core.category.activity.AgreementActivity;
import com.priterex.android.core.category.activity.DrivingSchoolAnnounceListActivity;
import com.priterex.android.core.category.activity.DrivingSchoolMsgSearchAreaActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.widget.UnBankAlertDialog;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;
import com.priterex.android.messagesearch.BussinessProgressActivity;
import com.priterex.android.messagesearch.CarMessageActivity;
import com.priterex.android.messagesearch.CarPledgeMessageActivity;
import com.priterex.android.messagesearch.DriverMessageActivity;
import com.priterex.android.messagesearch.LawsAndRegulationListActivity;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.vio.DriverVioSearchActivity;
import com.priterex.android.vio.VehicleVioSearchActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 二级模块
 */
public class SecondModulerActivity extends LockBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@InjectView(R.id.textView1)
	private TextView mTitle;
	@InjectView(R.id.imageButton1)
	private ImageButton mBtnBack;
	@InjectView(R.id.gridView1)
	private GridView mGridView;

	/**
	 * The parent module code from the "position" extra, default 0, not a grid index; onItemClick's
	 * own position parameter shadows it, which is why that method reads this.position.
	 */
	private int position;
	/**
	 * Parallel to mMkmc: setItem reads both at the same index, so the names list must be at least
	 * as long as the serials list.
	 */
	private ArrayList<Integer> mMkxlh;
	private ArrayList<String> mMkmc;

	private HomeGrideViewAdapt mAdapt;
	/**
	 * Filled by setItem in serial order; index i here and in mSecondPageClasses belongs to
	 * mMkxlh.get(i).
	 */
	private List<GrideItem> mGrideItems = new ArrayList<GrideItem>(20);
	private List<Class> mSecondPageClasses = new ArrayList<Class>(20);
	/**
	 * Holds the last tile getGrideItem built; a serial with no case returns this previous tile
	 * again, or null on the first call. For serials [101, 999], both grid entries are the same
	 * tile object showing 101's icon and name.
	 */
	private GrideItem mGrideItem;
	/**
	 * Same carry-over as mGrideItem: an unlisted serial in getClassName yields the class picked
	 * for the serial before it.
	 */
	private Class mHomePageClass;
	// 登录身份标识
	private LoginIdentity mLoginIdentity;
	// 未注册登录提示对话
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;
	// 未银行绑定对话框
	private UnBankAlertDialog mUnBankAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_moduler);
		mTitle.setText(getIntent().getStringExtra("title"));
		mBtnBack.setOnClickListener(this);
		if (getIntent().getIntegerArrayListExtra("mkxlhlist") != null)
			mMkxlh = getIntent().getIntegerArrayListExtra("mkxlhlist");
		if (getIntent().getStringArrayListExtra("mkmclist") != null)
			mMkmc = getIntent().getStringArrayListExtra("mkmclist");
		position = getIntent().getIntExtra("position", 0);
		// 获取登录身份
		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		// The register prompt exists only for NO_REGISTER users, and onItemClick shows it only on
		// NO_REGISTER branches, so it is never null where it is used.
		if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(SecondModulerActivity.this);
		}
		// The lists are filled before the adapter is built on them, so the grid's first layout
		// already has every tile.
		setItem();
		mAdapt = new HomeGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);
		mGridView.setOnItemClickListener(this);
	}

	private void setItem() {
		for (int i = 0; i < mMkxlh.size(); i++) {
			mGrideItems.add(getGrideItem(mMkxlh.get(i), mMkmc.get(i)));
			mSecondPageClasses.add(getClassName(mMkxlh.get(i)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The outer switch uses the parent code; every inner lookup uses the clicked grid index.
		switch (this.position) {
		case 100:
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {// 未登录
				mVisitorUnRegisterAlertDialog.show();
			} else if (mLoginIdentity == LoginIdentity.NET_REGISTER) {// 网络登录
				// Serial 101 is the driver contact change. For net-registered users it shows the
				// binding prompt when a driver record exists, otherwise the inherited
				// noDriverMessage; office users open DriverContactChangeActivity directly.
				if (mMkxlh.get(position) == 101) {
					if (hasDriver()) {
						mUnBankAlertDialog = new UnBankAlertDialog(SecondModulerActivity.this);
						mUnBankAlertDialog
								.setTextMessage("\u4eb2\uff0c\u60a8\u662f\u901a\u8fc7\u624b\u673a\u5728\u7ebf\u6ce8\u518c\u7684\uff0c\u4e0d\u53ef\u5728\u7ebf\u66f4\u6539\u60a8\u7684\u9a7e\u9a76\u8bc1\u7684\u8054\u7cfb\u65b9\u5f0f\uff0c\u82e5\u60a8\u60f3\u5728\u7ebf\u66f4\u6539\u60a8\u7684\u9a7e\u9a76\u8bc1\u8054\u7cfb\u65b9\u5f0f\uff0c\u8bf7\u7ed1\u5b9a\u7545\u901a\u5361\u6216\u5230\u8f66\u7ba1\u6240\u5b9e\u540d\u8ba4\u8bc1\u3002");
						mUnBankAlertDialog.show();
					} else {
						noDriverMessage(SecondModulerActivity.this, 1);
					}
				} else {
					// Every other serial under 100 goes through AgreementActivity with type "0"
					// and the serial.
					startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "0").putExtra("mkxlh",
							mMkxlh.get(position)));
				}
			} else if (mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {// 窗口登录
				Class c = mSecondPageClasses.get(position);
				if (mMkxlh.get(position) == 101) {
					startActivity(new Intent(this, DriverContactChangeActivity.class));
				} else {
					startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "0").putExtra("mkxlh",
							mMkxlh.get(position)));
				}
			}

			break;

		case 200:

			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {// 未登录
				// Under 200, visitors can open only serial 206, which goes to its own agreement
				// screen; every other tile shows the register prompt.
				switch (mMkxlh.get(position)) {
				case 206:
					startActivity(new Intent(SecondModulerActivity.this, SelfSelectionAgreementActivity.class));
					break;
				default:
					mVisitorUnRegisterAlertDialog.show();
					break;
				}
			} else if (mLoginIdentity == LoginIdentity.NET_REGISTER) {// 网络登录
				// Serial 201 mirrors the 101 rule, but checks for stored vehicles instead of
				// drivers.
				if (mMkxlh.get(position) == 201) {
					if (hasVehicles()) {
						mUnBankAlertDialog = new UnBankAlertDialog(SecondModulerActivity.this);
						mUnBankAlertDialog.setTextMessage("\u4eb2\uff0c\u60a8\u662f\u901a\u8fc7\u624b\u673a\u5728\u7ebf\u6ce8\u518c\u7684\uff0c\u4e0d\u53ef\u5728\u7ebf\u66f4\u6539\u60a8\u7684\u673a\u52a8\u8f66\u6240\u6709\u4eba\u7684\u8054\u7cfb\u65b9\u5f0f\uff0c\u82e5\u60a8\u60f3\u5728\u7ebf\u66f4\u6539\u60a8\u7684\u673a\u52a8\u8f66\u6240\u6709\u4eba\u8054\u7cfb\u65b9\u5f0f\uff0c\u8bf7\u7ed1\u5b9a\u7545\u901a\u5361\u6216\u5230\u8f66\u7ba1\u6240\u5b9e\u540d\u8ba4\u8bc1\u3002");
						mUnBankAlertDialog.show();

					} else {
						noVehicleMessage(SecondModulerActivity.this, 1);
					}
				} else {
					// Type "1" agreements also carry the grid index as "num".
					startActivity(new Intent(this, AgreementActivity.class).putExtra("num", position)
							.putExtra("type", "1").putExtra("mkxlh", mMkxlh.get(position)));

				}
			} else if (mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {// 窗口登录
				Class c = mSecondPageClasses.get(position);
				if (mMkxlh.get(position) == 201) {
					startActivity(new Intent(this, VehicleContactChangeActivity.class));
				} else {
					startActivity(new Intent(this, AgreementActivity.class).putExtra("num", position)
							.putExtra("type", "1").putExtra("mkxlh", mMkxlh.get(position)));
				}

			}

			break;
		case 500:

			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {// 未登录
				// Under 500, serial 503 is the only tile visitors can open; all three identities
				// reach AgreementActivity with type "2", the grid index and the serial.
				if (mMkxlh.get(position) == 503) {
					Class c = mSecondPageClasses.get(position);
					startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "2")
							.putExtra("num", position).putExtra("mkxlh", mMkxlh.get(position)));
				} else {
					mVisitorUnRegisterAlertDialog.show();
				}
			} else if (mLoginIdentity == LoginIdentity.NET_REGISTER) {// 网络登录
				Class c = mSecondPageClasses.get(position);
				startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "2")
						.putExtra("num", position).putExtra("mkxlh", mMkxlh.get(position)));
			} else if (mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {// 窗口登录
				Class c = mSecondPageClasses.get(position);
				startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "2")
						.putExtra("num", position).putExtra("mkxlh", mMkxlh.get(position)));
			}
			break;
		case 700:

			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {// 未登录
				// Under 700, visitors are blocked by grid index 0, not by serial; every other tile
				// launches the class from mSecondPageClasses directly.
				switch (position) {
				case 0:
					mVisitorUnRegisterAlertDialog.show();
					break;

				default:
					startActivity(new Intent(this, mSecondPageClasses.get(position)));
					break;
				}
			} else if (mLoginIdentity == LoginIdentity.NET_REGISTER) {// 网络登录
				startActivity(new Intent(this, mSecondPageClasses.get(position)));
			} else if (mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {// 窗口登录
				Class<? extends Activity> cs = mSecondPageClasses.get(position);
				startActivity(new Intent(this, cs));
			}
			break;
		case 800:

			// Under 800, identity is not checked; the extras come from getXlh and getTitle keyed
			// by grid index. For index 2, the target gets xlh "130000" and title "收费标准查询".
			Class<? extends Activity> cs = mSecondPageClasses.get(position);
			Intent intent = new Intent(this, cs);
			intent.putExtra("xlh", getXlh(position));
			intent.putExtra("title", getTitle(position));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 构造GrideItem
	 * 
	 * @param mkxlh
	 *            模块
	 * @param mkmc
	 *            模块名称
	 * @return 相应的图片和文字
	 */
	public GrideItem getGrideItem(int mkxlh, String mkmc) {
		// Maps a serial to its tile icon; several serials share an icon, such as 101 and 201 both
		// using icon_driving_change, and 102, 205 and 502 using icon_traffic_discription.
		switch (mkxlh) {
		case 101:
			mGrideItem = createGrideItem(R.drawable.icon_driving_change, mkmc);
			break;
		case 102:
			mGrideItem = createGrideItem(R.drawable.icon_traffic_discription, mkmc);
			break;
		case 201:
			mGrideItem = createGrideItem(R.drawable.icon_driving_change, mkmc);
			break;
		case 202:
			mGrideItem = createGrideItem(R.drawable.icon_reissue_auditing, mkmc);
			break;
		case 203:
			mGrideItem = createGrideItem(R.drawable.icon_agent_car, mkmc);
			break;
		case 204:
			mGrideItem = createGrideItem(R.drawable.icon_drive_certification, mkmc);
			break;
		case 205:
			mGrideItem = createGrideItem(R.drawable.icon_traffic_discription, mkmc);
			break;
		case 206:
			mGrideItem = createGrideItem(R.drawable.icon_numberplate_selection, mkmc);
			break;
		case 401:
			mGrideItem = createGrideItem(R.drawable.icon_change_phone, mkmc);
			break;
		case 402:
			mGrideItem = createGrideItem(R.drawable.icon_change_bank, mkmc);
			break;
		case 403:
			mGrideItem = createGrideItem(R.drawable.icon_small_payment, mkmc);
			break;
		case 501:
			mGrideItem = createGrideItem(R.drawable.icon_review_annual, mkmc);
			break;
		case 502:
			mGrideItem = createGrideItem(R.drawable.icon_traffic_discription, mkmc);
			break;
		case 503:
			mGrideItem = createGrideItem(R.drawable.icon_appointment_subject_two, mkmc);
			break;
		case 601:
			mGrideItem = createGrideItem(R.drawable.icon_contact_change, mkmc);
			break;
		case 602:
			mGrideItem = createGrideItem(R.drawable.icon_contact_change, mkmc);
			break;
		case 701:
			mGrideItem = createGrideItem(R.drawable.icon_business, mkmc);
			break;
		case 702:
			mGrideItem = createGrideItem(R.drawable.icon_vehicle_query, mkmc);
			break;
		case 703:
			mGrideItem = createGrideItem(R.drawable.icon_vehicle_informaiton, mkmc);
			break;
		case 704:
			mGrideItem = createGrideItem(R.drawable.icon_drive_informaiton, mkmc);
			break;
		case 705:
			mGrideItem = createGrideItem(R.drawable.icon_drive_query, mkmc);
			break;
		case 706:
			mGrideItem = createGrideItem(R.drawable.icon_status_of_car, mkmc);
			break;
		case 707:
			mGrideItem = createGrideItem(R.drawable.icon_selecting_number_query, mkmc);
			break;
		case 708:
			mGrideItem = createGrideItem(R.drawable.icon_information_serivces, mkmc);
			break;
		case 709:
			mGrideItem = createGrideItem(R.drawable.icon_driving_announce, mkmc);
			break;
		case 801:
			mGrideItem = createGrideItem(R.drawable.icon_press_conference, mkmc);
			break;
		case 802:
			mGrideItem = createGrideItem(R.drawable.icon_law_and_regulations, mkmc);
			break;
		case 803:
			mGrideItem = createGrideItem(R.drawable.icon_business_processing_tutorial, mkmc);
			break;
		case 804:
			mGrideItem = createGrideItem(R.drawable.icon_business_processing_guideline, mkmc);
			break;
		case 805:
			mGrideItem = createGrideItem(R.drawable.icon_laws_and_regulatiosn_explanation, mkmc);
			break;

		default:
			break;
		}
		return mGrideItem;
	}

	/**
	 * 设置图片和文字
	 * 
	 * @return GrideItem
	 */
	public static GrideItem createGrideItem(int res, String txt) {
		// Builds a new tile on each call, so distinct serials with the same icon still get
		// separate objects.
		GrideItem grideItem = new GrideItem();
		grideItem.setImgRes(res);
		grideItem.setTxt(txt);
		return grideItem;
	}

	/**
	 * 获取点击后跳转的界面
	 * 
	 * @param mkxlh
	 *            模块序列号
	 * @return 对应的界面
	 */
	public Class getClassName(int mkxlh) {
		// Maps a serial to the screen its tile opens; 401–403, 601 and 602 all map to
		// VehicleContactChangeActivity, and 801 and 803–805 all map to AnnounceHomeActivity.
		switch (mkxlh) {
		case 101:
			mHomePageClass = DriverContactChangeActivity.class;
			break;
		case 102:
			mHomePageClass = AgreementActivity.class;
			break;
		case 201:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;
		case 202:
			mHomePageClass = ReissueCardActivity.class;
			break;
		case 203:
			mHomePageClass = ProxyAgentActivity.class;
			break;
		case 204:
			mHomePageClass = MarkOfConformityActivity.class;
			break;
		case 205:
			mHomePageClass = ReissueDocumentActivity.class;
			break;
		case 206:
			mHomePageClass = SelfSelectionActivity.class;
			break;
		case 401:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;
		case 402:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;
		case 403:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;
		case 501:
			mHomePageClass = AnnualAppointmentActivity.class;
			break;
		case 502:
			mHomePageClass = TestStudentInfoActivity.class;
			break;
		case 503:
			mHomePageClass = OnCardAppointmentActivity.class;
			break;
		case 601:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;
		case 602:
			mHomePageClass = VehicleContactChangeActivity.class;
			break;

		case 701:
			mHomePageClass = BussinessProgressActivity.class;
			break;
		case 702:
			mHomePageClass = VehicleVioSearchActivity.class;
			break;
		case 703:
			mHomePageClass = CarMessageActivity.class;
			break;
		case 704:
			mHomePageClass = DriverMessageActivity.class;
			break;
		case 705:
			mHomePageClass = DriverVioSearchActivity.class;
			break;
		case 706:
			mHomePageClass = CarPledgeMessageActivity.class;
			break;
		case 707:
			mHomePageClass = SelfHpSearchActivity.class;
			break;
		case 708:
			mHomePageClass = DrivingSchoolMsgSearchAreaActivity.class;
			break;
		case 709:
			mHomePageClass = DrivingSchoolAnnounceListActivity.class;
			break;
		case 801:
			mHomePageClass = AnnounceHomeActivity.class;
			break;
		case 802:
			mHomePageClass = LawsAndRegulationListActivity.class;
			break;
		case 803:
			mHomePageClass = AnnounceHomeActivity.class;
			break;
		case 804:
			mHomePageClass = AnnounceHomeActivity.class;
			break;
		case 805:
			mHomePageClass = AnnounceHomeActivity.class;
			break;
		default:
			break;
		}
		return mHomePageClass;
	}

	/**
	 * 判断有无驾驶人信息
	 * 
	 * @return 如果为true，则有驾驶人信息，否则没有
	 */
	public boolean hasDriver() {
		// Queries every row of the driver provider with no selection; only the row count matters,
		// and the cursor is closed on both branches before returning.
		ContentResolver resolver = getContentResolver();
		DriverPersister mDriverPersister = new DriverPersister(resolver);
		Cursor msgCursor = resolver.query(mDriverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// 未搜索到数据
		if (msgCursor.getCount() == 0) {
			msgCursor.close();
			return false;
		} else {
			msgCursor.close();
			return true;
		}
	}

	/**
	 * 判断有无车辆信息
	 * 
	 * @return 如果为true，则有车辆信息，否则没有
	 */
	public boolean hasVehicles() {
		ContentResolver resolver = getContentResolver();
		VehiclePersister mVehiclePersister = new VehiclePersister(resolver);
		// The vehicle check works the same way as hasDriver, against the vehicle provider.
		Cursor msgCursor = resolver.query(mVehiclePersister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// 未搜索到数据
		if (msgCursor.getCount() == 0) {
			msgCursor.close();
			return false;
		} else {
			msgCursor.close();
			return true;
		}
	}

	/**
	 * 获取序列号
	 */
	public String getXlh(int index) {
		// Keyed by grid index, not serial: only indexes 0, 2, 3 and 4 have values, and any other
		// index keeps the initial string.
		String str = "";
		switch (index) {
		case 0:
			str = "110000";
			break;
		case 2:
			str = "130000";
			break;
		case 3:
			str = "140000";
			break;
		case 4:
			str = "170000";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * 获取模块名称
	 */
	public String getTitle(int index) {
		// Uses the same index set as getXlh, so for a given tile the title and xlh come from the
		// same index.
		String str = "";
		switch (index) {
		case 0:
			str = "最新公告";
			break;
		case 2:
			str = "收费标准查询";
			break;
		case 3:
			str = "考试指南";
			break;
		case 4:
			str = "流程资料";
			break;
		default:
			break;
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so finishing returns to whatever screen
		// started this one.
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;

		default:
			break;
		}

	}

}

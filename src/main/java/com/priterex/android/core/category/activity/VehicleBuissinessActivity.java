/*
 * Shows a six-entry grid of vehicle services and routes each tap by the login identity read from
 * the application object. onCreate builds the grid items in display order, so a tapped position 0
 * to 5 matches both the item array and mVehicleClasses. Online-registered and office-registered
 * users go to AgreementActivity with the position and a code of 201 plus the position, except at
 * position 0, where online users get a vehicle check and a notice and office users open the
 * contact-change screen. Unregistered visitors reach only position 5; any other tap from them
 * shows a dialog built in onCreate.
 */
package com.priterex.android.core.category.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.MarkOfConformityActivity;
import com.priterex.android.carmanagement.activity.ProxyAgentActivity;
import com.priterex.android.carmanagement.activity.ReissueCardActivity;
import com.priterex.android.carmanagement.activity.ReissueDocumentActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionAgreementActivity;
import com.priterex.android.carmanagement.activity.VehicleContactChangeActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.core.widget.UnBankAlertDialog;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Acts as its own listener for both the back button and grid taps.
 */
public class VehicleBuissinessActivity extends LockBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	@InjectView(R.id.buissiness_gridview)
	private GridView mGridView;
	private CommonGrideViewAdapt mAdapt;
	/**
	 * Same array the adapter shows; its index is the position that onItemClick receives.
	 */
	private CommonGrideViewAdapt.GrideItem[] mGrideItems;
	private ArrayList<CommonGrideViewAdapt.GrideItem[]> mGrideItemList = new ArrayList<CommonGrideViewAdapt.GrideItem[]>();

	private int mark = 0;
	/**
	 * Ordered like the grid items, so mVehicleClasses[position] names the screen for the tapped
	 * entry, from contact change at 0 to self-selection at 5.
	 */
	private Class[] mVehicleClasses = { VehicleContactChangeActivity.class,
			ReissueCardActivity.class, ProxyAgentActivity.class,
			MarkOfConformityActivity.class, ReissueDocumentActivity.class,
			SelfSelectionActivity.class };
	private RemindAlertDialog mRenmindAlertDialog;
	private UnBankAlertDialog mUnBankAlertDialog;
	/**
	 * Read once in onCreate and branched on in onItemClick, so a change of identity while this
	 * screen is open is not seen until the activity is created again.
	 */
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	/**
	 * Created in onCreate only for NO_REGISTER users, and that identity's branch in onItemClick is
	 * the only one that shows it.
	 */
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;
	private View.OnClickListener mRemindClickListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The @InjectView fields are bound from this layout, so the back button and title are
		// touched only after setContentView.
		setContentView(R.layout.buissiness_home);
		mBtnBack.setOnClickListener(this);

		mTxtTitle.setText("车辆业务");

		// The cast requires the app's Application object to be a VehicleManageApplication.
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(
					this);
		}

		this.mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		// Argument order fixes the grid positions: contact change is 0 and self-selected number is
		// 5, matching mVehicleClasses and the position checks in onItemClick.
		CommonGrideViewAdapt.GrideItem[] vehicleGrideItems = createGrideItems((createGrideItem(
				R.drawable.buissiness_lianxifangshibiangeng_icon, "联系方式变更"))
				, (createGrideItem(
						R.drawable.buissiness_buhuanlinghaopai_icon, "补换领号牌"))
				, (createGrideItem(
						R.drawable.buissiness_yidiweituojianyan_icon, "异地委托检验"))
				, (createGrideItem(
						R.drawable.buissiness_buhuanlinghegebiaozhi_icon, "补换领合格标志"))
				, (createGrideItem(
						R.drawable.buissiness_buhuanlingxingshizheng_icon, "补换领行驶证"))
				, (createGrideItem(
						R.drawable.buissiness_zizhuxuanhao_icon, "自主选号")));

		mGrideItems = vehicleGrideItems;
		// The adapter is given the same array, so mGrideItems and the grid stay in step.
		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);// 自定义样式

		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Varargs hand the arguments back as an array in call order; six items give a length-6 array
	 * whose index 0 is the first argument.
	 */
	public CommonGrideViewAdapt.GrideItem[] createGrideItems(
			CommonGrideViewAdapt.GrideItem... grideItems) {
		return grideItems;
	}

	/**
	 * Builds one grid cell from a drawable id and its caption.
	 */
	public CommonGrideViewAdapt.GrideItem createGrideItem(int res, String txt) {
		CommonGrideViewAdapt.GrideItem grideItem = new CommonGrideViewAdapt.GrideItem();
		grideItem.setImgRes(res);
		grideItem.setTxt(txt);
		return grideItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Online and office registrations share this branch; an identity that is neither these nor
		// NO_REGISTER matches no branch, and the tap does nothing.
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NET_REGISTER ||
				mLoginIdentity == VehicleManageApplication.LoginIdentity.OFFICE_REGISTER) {

			if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NET_REGISTER) {
				if (position == 0) {
					// getVehicles is true when the vehicle provider has at least one row; with
					// none, noVehicleMessage runs instead of the notice dialog.
					if (!getVehicles()) {
						noVehicleMessage(this, 1);
					} else {

						// With vehicles present, online-registered users still cannot change
						// contact details here; the dialog tells them to bind a card or verify
						// their identity in person.
						mUnBankAlertDialog = new UnBankAlertDialog(this);
						mUnBankAlertDialog
								.setTextMessage("亲，您是通过手机在线注册的，不可在线更改您的机动车所有人的联系方式，若您想在线更改您的机动车所有人联系方式，请绑定畅通卡或到车管所实名认证。");
						mUnBankAlertDialog.show();
					}
				} else if (position == 5) {
					// "mkxlh" (201 + the tapped position) tells the agreement screen which service
					// was chosen.
					startActivity(new Intent(this,
							AgreementActivity.class).putExtra(
							"num", position).putExtra("mkxlh", 201 + position).putExtra("type", "1"));
				} else {
					// Example: position 3 sends num 3, mkxlh 204 and type "1".
					startActivity(new Intent(this,
							AgreementActivity.class).putExtra(
							"num", position).putExtra("mkxlh", 201 + position).putExtra("type", "1"));
				}

			} else {
				Class c = mVehicleClasses[position];
				// Office-registered users open the contact-change screen directly at position 0;
				// other positions go to the agreement screen as for online users.
				if (position == 0) {
					startActivity(new Intent(this, VehicleContactChangeActivity.class));
				} else if (position == 5) {
					startActivity(new Intent(this,
							AgreementActivity.class).putExtra(
							"num", position).putExtra("mkxlh", 201 + position).putExtra("type", "1"));
				} else {
					startActivity(new Intent(this,
							AgreementActivity.class).putExtra(
							"num", position).putExtra("mkxlh", 201 + position).putExtra("type", "1"));
				}
			}

		} else if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			// Visitors may open only the self-selection agreement at position 5; any other
			// position shows the dialog created in onCreate for this identity.
			switch (position) {
				case 5:
					startActivity(new Intent(this, SelfSelectionAgreementActivity.class));
					break;
				default:
					mVisitorUnRegisterAlertDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Returns false when the vehicle content provider has no rows and true otherwise, closing the
	 * cursor before it returns.
	 */
	public boolean getVehicles() {

		ContentResolver contentResolver = getContentResolver();
		VehiclePersister vehiclePersister = new VehiclePersister(
				contentResolver);
		// All rows with no selection or sort order, queried only to count them.
		Cursor cursor = contentResolver.query(
				vehiclePersister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS,
				null, null, null);
		boolean bl = true;
		if (cursor.getCount() == 0) {
			bl = false;
		}
		cursor.close();
		return bl;

	}

}

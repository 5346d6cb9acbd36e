/*
 * Maps a home-page module code (mkxlh) to a grid cell and to the activity that code opens. Codes
 * run in steps of 100: getGrideItem knows 100 to 1000, each with its own icon and the caller's
 * caption, while getClassName knows 100 to 900. Both store their result in a field and return that
 * field, so an unknown code returns whatever the same instance produced last, or null on a fresh
 * instance.
 */
package com.priterex.android.core.model;

import com.priterex.android.R;
import com.priterex.android.bussinessguide.BussinessGuideHomeActivity;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.core.adaptor.HomeGrideViewAdapt;
import com.priterex.android.core.category.activity.AppointmentActivity;
import com.priterex.android.core.category.activity.DriverBuissinessActivity;
import com.priterex.android.core.category.activity.MessageSearchActivity;
import com.priterex.android.core.category.activity.VehicleBuissinessActivity;
import com.priterex.android.messagesearch.BussinessMapActivity;
import com.priterex.android.messagesearch.MessageSearchHomeActivity;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;

/**
 * 门户模块
 */
public class PortId {

	/**
	 * Last cell built by getGrideItem, kept between calls.
	 */
	private HomeGrideViewAdapt.GrideItem mGrideItem;
	private Class mHomePageClass;

	public HomeGrideViewAdapt.GrideItem getGrideItem(int mkxlh, String mkmc) {


			// Example: getGrideItem(300, name) gives the local-violation icon with name as its
			// text; getGrideItem(150, name) leaves mGrideItem as it was.
			switch (mkxlh) {
				case 100:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_driver_icon, mkmc);
					break;
				case 200:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_vehicle_icon, mkmc);
					break;
				case 300:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_vio_local_icon, mkmc);
					break;
				case 400:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_business_icon, mkmc);
					break;
				case 500:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_appointment_icon, mkmc);
					break;
				case 600:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_traindrive_icon, mkmc);
					break;
				case 700:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_message_icon, mkmc);
					break;
				case 800:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_service_icon, mkmc);
					break;
				case 900:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_map, mkmc);
					break;
				case 1000:
					mGrideItem = createGrideItem(R.drawable.gride_firstlevel_answer_icon, mkmc);
					break;

			}

		return mGrideItem;
	}

	public HomeGrideViewAdapt.GrideItem createGrideItem(int res, String txt) {
		HomeGrideViewAdapt.GrideItem grideItem = new HomeGrideViewAdapt.GrideItem();
		grideItem.setImgRes(res);
		grideItem.setTxt(txt);
		return grideItem;
	}

	public Class getClassName(int mkxlh) {


			// Code 200 opens VehicleBuissinessActivity, which sends codes 201 to 206 for its own
			// entries; 1000 has an icon but no case here, so getClassName(1000) returns the
			// previous class.
			switch (mkxlh) {
				case 100:
					mHomePageClass = DriverBuissinessActivity.class;
					break;
				case 200:
					mHomePageClass = VehicleBuissinessActivity.class;
					break;
				case 300:
					mHomePageClass = VioOneButtonSearchHomeActivity.class;
					break;
				case 400:
					mHomePageClass = BussinessGuideHomeActivity.class;
					break;
				case 500:
					mHomePageClass = AppointmentActivity.class;
					break;
				case 600:
					mHomePageClass = TheoryLearningActivity.class;
					break;
				case 700:
					mHomePageClass = MessageSearchHomeActivity.class;
					break;
				case 800:
					mHomePageClass = MessageSearchActivity.class;
					break;
				case 900:
					mHomePageClass = BussinessMapActivity.class;
					break;

			}
		return mHomePageClass;

	}
}

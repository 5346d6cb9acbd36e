package com.priterex.android.core.model;

/**
 *	用户拥有的状况分四种
 */
public enum UserHaving {

	/**
	 * 无驾照但拥有车辆
	 */
	NO_DRV_HAVE_CAR,
	
	/***
	 * 无车辆但拥有驾照
	 */
	NO_CAR_HAVE_DRV,
	
	/**
	 * 无车辆无驾照
	 */
	NO_CAR_NO_DRV,
	
	/**
	 * 拥有车辆又拥有驾照
	 */
	HAVE_CAR_HAVE_DRV;
	
}

/*
 * Carries one violation record as fourteen nullable strings so it can be passed between Android
 * components, either field by field through ViolationEncoder's Bundle keys or whole through the
 * Parcelable contract. writeToParcel writes every field in a fixed sequence, and CREATOR's
 * createFromParcel reads them back in that same sequence into a fresh instance. Setters store
 * values unchecked, so null survives both routes.
 */
package com.priterex.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViolationEntity implements Parcelable {

	private String xh;
	private String jdsbh;
	private String hphm;
	private String hpzl;
	private String vioAction;
	private String vioAddress;
	private String vioTime;
	private String selectionDepart;
	private String state;
	private String dealMark;
	private String vioPoints;
	private String penalSum;
	private String jszh;
	private String dsr;
	
	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public String getJszh() {
		return jszh;
	}

	public void setJszh(String jszh) {
		this.jszh = jszh;
	}

	public String getJdsbh() {
		return jdsbh;
	}

	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getPenalSum() {
		return penalSum;
	}

	public void setPenalSum(String penalSum) {
		this.penalSum = penalSum;
	}

	public String getVioPoints() {
		return vioPoints;
	}

	public void setVioPoints(String vioPoints) {
		this.vioPoints = vioPoints;
	}

	public String getDealMark() {
		return dealMark;
	}

	public void setDealMark(String dealMark) {
		this.dealMark = dealMark;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getVioTime() {
		return vioTime;
	}

	public void setVioTime(String vioTime) {
		this.vioTime = vioTime;
	}

	public String getVioAddress() {
		return vioAddress;
	}

	public void setVioAddress(String vioAddress) {
		this.vioAddress = vioAddress;
	}

	public String getVioAction() {
		return vioAction;
	}

	public void setVioAction(String vioAction) {
		this.vioAction = vioAction;
	}

	public String getSelectionDepart() {
		return selectionDepart;
	}

	public void setSelectionDepart(String selectionDepart) {
		this.selectionDepart = selectionDepart;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Zero tells Android that the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores these strings by position only, with no field names, so this sequence
		// and the reads in createFromParcel must list the same fields in the same order. Swapping
		// two lines would silently put each value into the other's field. Null values are written
		// and read back as null.
		dest.writeString(this.hphm);
		dest.writeString(this.hpzl);
		dest.writeString(this.vioAction);
		dest.writeString(this.vioAddress);
		dest.writeString(this.vioTime);
		dest.writeString(this.selectionDepart);
		dest.writeString(this.state);
		dest.writeString(this.dealMark);
		dest.writeString(this.vioPoints);
		dest.writeString(this.penalSum);
		
		// Same order as createFromParcel reads them
		dest.writeString(this.xh);
		dest.writeString(this.jdsbh);
		dest.writeString(this.jszh);
		dest.writeString(this.dsr);
	}
	
	/**
	 * Android finds this public static field by the name CREATOR when it rebuilds instances, so
	 * the field must keep that name and those modifiers.
	 */
	public static final Parcelable.Creator<ViolationEntity> CREATOR = new Parcelable.Creator<ViolationEntity>() {

		@Override
		public ViolationEntity createFromParcel(Parcel source) {
			ViolationEntity v = new ViolationEntity();
			v.hphm = source.readString();
			v.hpzl = source.readString();
			v.vioAction = source.readString();
			v.vioAddress = source.readString();
			v.vioTime = source.readString();
			v.selectionDepart = source.readString();
			v.state = source.readString();
			v.dealMark = source.readString();
			v.vioPoints = source.readString();
			v.penalSum = source.readString();
			
			v.xh = source.readString();
			v.jdsbh = source.readString();
			v.jszh = source.readString();
			v.dsr = source.readString();
			return v;
		}

		@Override
		public ViolationEntity[] newArray(int size) {
			return new ViolationEntity[size];
		}

	};
}

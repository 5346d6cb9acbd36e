/*
 * Plain holder of six strings about one office that can pass between activities as a Parcelable:
 * writeToParcel and CREATOR.createFromParcel move the fields in one fixed order. A new field must
 * be added to both at the same position, or every field after it reads another field's value.
 */
package com.priterex.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 办理点地图上的一个办理点: 名称、地址、距离和百度坐标(bd09ll, 度数字符串), 以 Parcelable 传给地图页.
 */
public class BuissinessMapEntity implements Parcelable {

	private String title;
	private String address;
	private String distance;
	private String distancetext;
	/**
	 * Latitude kept as text; this class never parses it.
	 */
	private String lantitude;
	private String longitude;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistancetext() {
		return distancetext;
	}

	public void setDistancetext(String distancetext) {
		this.distancetext = distancetext;
	}

	public String getLantitude() {
		return lantitude;
	}

	public void setLantitude(String lantitude) {
		this.lantitude = lantitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents mask is 0.
		return 0;
	}

	// Same order as createFromParcel reads them
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.address);
		dest.writeString(this.distance);
		dest.writeString(this.distancetext);
		dest.writeString(this.lantitude);
		dest.writeString(this.longitude);
	}

	public static final Parcelable.Creator<BuissinessMapEntity> CREATOR = new Parcelable.Creator<BuissinessMapEntity>() {

		@Override
		public BuissinessMapEntity createFromParcel(Parcel source) {
			// Fields are assigned directly; a null string written by writeToParcel comes back as
			// null.
			BuissinessMapEntity e = new BuissinessMapEntity();
			e.title = source.readString();
			e.address = source.readString();
			e.distance = source.readString();
			e.distancetext = source.readString();
			e.lantitude = source.readString();
			e.longitude = source.readString();
			return e;
		}

		@Override
		public BuissinessMapEntity[] newArray(int size) {
			// Used by Parcel to build typed arrays of this class.
			return new BuissinessMapEntity[size];
		}
	};
}

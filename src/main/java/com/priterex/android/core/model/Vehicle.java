/*
 * Holds one vehicle's registration record: plate data, owner and contact details, dates, status
 * and issuing office, each kept as a String with no parsing or format check, plus an Id. Values go
 * in through plain setters or through the nested Builder. The Builder's setters write straight
 * into one Vehicle made by create() and return the Builder for chaining. build() returns that same
 * Vehicle and clears the Builder, so each Builder yields exactly one object. The Entity methods
 * return fixed values, and the separate mLocalId field is reached only through getmLocalId and
 * setmLocalId.
 */
package com.priterex.android.core.model;

public class Vehicle implements Entity{
	
	private String hphm;//号牌号码
	
	private String hpzl; //号牌种类
	
	private String clpp; //车辆型号 品牌
	
	private String syr;//所有人
	
	/**
	 * Dates such as this one are plain strings; nothing in this class checks their format or
	 * compares them.
	 */
	private String ccdjrq;//初次登记日期
	
	private String djrq;//登记日期
	
	private String yxqz;//有效期止
	
	private String yzbm;//邮政编码
	
	private String qzbfqz;//强制报废期止
	
	private String lxdh;//联系电话
	
	private String sjhm;//手机号码
	
	private String lxdz;//联系地址
	
	private String clsbdh;//车辆识别代号
	
	private String gxrq;//更新日期
	
	private String glbm;//管理部门
	
	/**
	 * An opaque string here; no code in this class interprets its values.
	 */
	private String zt;//状态
	
	private String bxzzrq;//保险终止日期
	
	private String fzjg;//发证机关
	
	private String dzyx;//电子邮箱
	
	/**
	 * Set through set_id on the Vehicle or Builder.set_id; it stays null if neither is called.
	 */
	private Id _id;
	
	/**
	 * Starts as Id.NONE and changes only through setmLocalId on a built Vehicle, since the Builder
	 * never writes it.
	 */
	private Id mLocalId = Id.NONE;
	
	

	public String getDzyx() {
		return dzyx;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public String getLxdz() {
		return lxdz;
	}

	public void setLxdz(String lxdz) {
		this.lxdz = lxdz;
	}

	public String getClsbdh() {
		return clsbdh;
	}

	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}

	public String getGxrq() {
		return gxrq;
	}

	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}

	public String getGlbm() {
		return glbm;
	}

	public void setGlbm(String glbm) {
		this.glbm = glbm;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getBxzzrq() {
		return bxzzrq;
	}

	public void setBxzzrq(String bxzzrq) {
		this.bxzzrq = bxzzrq;
	}

	public String getFzjg() {
		return fzjg;
	}

	public void setFzjg(String fzjg) {
		this.fzjg = fzjg;
	}

	public Id getmLocalId() {
		return mLocalId;
	}

	public void setmLocalId(Id mLocalId) {
		this.mLocalId = mLocalId;
	}

	public Id get_id() {
		return _id;
	}

	public void set_id(Id _id) {
		this._id = _id;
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

	public String getClpp() {
		return clpp;
	}

	public void setClpp(String clpp) {
		this.clpp = clpp;
	}

	public String getSyr() {
		return syr;
	}

	public void setSyr(String syr) {
		this.syr = syr;
	}

	public String getCcdjrq() {
		return ccdjrq;
	}

	public void setCcdjrq(String ccdjrq) {
		this.ccdjrq = ccdjrq;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getYzbm() {
		return yzbm;
	}

	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}

	public String getQzbfqz() {
		return qzbfqz;
	}

	public void setQzbfqz(String qzbfqz) {
		this.qzbfqz = qzbfqz;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	/**
	 * Same as Builder.create(): each call gives a new Builder over a new, empty Vehicle.
	 */
	public static Builder newBuilder(){
		return Builder.create();
	}

	@Override
	public Id getLocalId() {
		return null;
	}

	@Override
	public String getLocalName() {
		return null;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
/**
 * Every getter and setter goes through result, so all of them throw NullPointerException once
 * build() has cleared it.
 */
public static class Builder implements EntityBuilder<Vehicle>{
	
		private Vehicle result;
	
		public Id get_id() {
			return result._id;
		}

		public Builder set_id(Id _id) {
			result._id = _id;
			return this;
		}

		/**
		 * Builder getters read the partly built Vehicle, so they show what the setters have stored
		 * so far, or null.
		 */
		public String getHphm() {
			return result.hphm;
		}

		public Builder setHphm(String hphm) {
			result.hphm = hphm;
			return this;
		}

		public String getHpzl() {
			return result.hpzl;
		}

		public Builder setHpzl(String hpzl) {
			result.hpzl = hpzl;
			return this;
		}

		public String getClpp() {
			return result.clpp;
		}

		public Builder setClpp(String clpp) {
			result.clpp = clpp;
			return this;
		}

		public String getSyr() {
			return result.syr;
		}

		public Builder setSyr(String syr) {
			result.syr = syr;
			return this;
		}

		public String getCcdjrq() {
			return result.ccdjrq;
		}

		public Builder setCcdjrq(String ccdjrq) {
			result.ccdjrq = ccdjrq;
			return this;
		}

		public String getDjrq() {
			return result.djrq;
		}

		public Builder setDjrq(String djrq) {
			result.djrq = djrq;
			return this;
		}

		public String getYxqz() {
			return result.yxqz;
		}

		public Builder setYxqz(String yxqz) {
			result.yxqz = yxqz;
			return this;
		}

		public String getYzbm() {
			return result.yzbm;
		}

		public Builder setYzbm(String yzbm) {
			result.yzbm = yzbm;
			return this;
		}

		public String getQzbfqz() {
			return result.qzbfqz;
		}

		public Builder setQzbfqz(String qzbfqz) {
			result.qzbfqz = qzbfqz;
			return this;
		}

		public String getLxdh() {
			return result.lxdh;
		}

		public Builder setLxdh(String lxdh) {
			result.lxdh = lxdh;
			return this;
		}

		public String getSjhm() {
			return result.sjhm;
		}

		public Builder setSjhm(String sjhm) {
			result.sjhm = sjhm;
			return this;
		}

		public String getLxdz() {
			return result.lxdz;
		}

		public Builder setLxdz(String lxdz) {
			result.lxdz = lxdz;
			return this;
		}

		public String getClsbdh() {
			return result.clsbdh;
		}

		public Builder setClsbdh(String clsbdh) {
			result.clsbdh = clsbdh;
			return this;
		}

		public String getGxrq() {
			return result.gxrq;
		}

		public Builder setGxrq(String gxrq) {
			result.gxrq = gxrq;
			return this;
		}

		public String getGlbm() {
			return result.glbm;
		}

		public Builder setGlbm(String glbm) {
			result.glbm = glbm;
			return this;
		}

		public String getZt() {
			return result.zt;
		}

		public Builder setZt(String zt) {
			result.zt = zt;
			return this;
		}

		public String getBxzzrq() {
			return result.bxzzrq;
		}

		public Builder setBxzzrq(String bxzzrq) {
			result.bxzzrq = bxzzrq;
			return this;
		}

		public String getFzjg() {
			return result.fzjg;
		}

		public Builder setFzjg(String fzjg) {
			result.fzjg = fzjg;
			return this;
		}

		public String getDzyx() {
			return result.dzyx;
		}

		public Builder setDzyx(String dzyx) {
			result.dzyx = dzyx;
			return this;
		}

		/**
		 * Private, so builders come only from create() or newBuilder(), which never leave result
		 * null.
		 */
		private Builder(){};
		
		/**
		 * For example, create().setHphm(p).setHpzl(t).build() yields a Vehicle with those two
		 * fields set, every other string and _id null, and mLocalId at Id.NONE.
		 */
		public static Builder create() {
			Builder rt = new Builder();
			rt.result = new Vehicle();
			return rt;
		}
		
		

		@Override
		public Builder setLocalId(Id id) {
			return null;
		}

		@Override
		public Builder setActive(boolean value) {
			return null;
		}


		@Override
		public Builder setDeleted(boolean value) {
			return null;
		}

		@Override
		public Builder mergeFrom(Vehicle e) {
			return null;
		}

		@Override
		public Vehicle build() {
			// A null result means this Builder has already produced its Vehicle, so a second
			// build() fails here.
			if (result == null) {
				throw new IllegalStateException("build() has already been called on this Builder.");
			} else {
				Vehicle returnMe = result;
				// Clearing result keeps this Builder from changing the Vehicle the caller now
				// holds.
				result = null;
				return returnMe;
			}
		}
		
	}
}

/*
 * Driver's licence record that also serves as an Entity: accessors expose the server's fields, and
 * the nested Builder fills one instance field by field or copies another with mergeFrom, then
 * hands it out once from build. The Entity methods return _id and xm and report fixed flags, as
 * this class keeps no active or deleted state.
 */
package com.priterex.android.core.model;

/**
 * Driver's licence record, one row of cdt_driver. Every field is the server's raw String.
 */
public class Driver implements Entity {
	private String xm;//姓名
	private String sfzmmc;//身份证明名称
	private String sfzmhm;//身份证明号码
	private String dabh;//档案编号
	private String fzjg;//发证机关
	private String glbm;//管理部门
	private String lxdh;//联系电话
	private String sjhm;//手机号码
	private String lxdz;//联系地址
	private String yzbm;//邮政编码
	private String zt;//状态
	private String gxrq;//更新日期
	private String zjcx;//准驾车型
	private String cclzrq;//初次领证日期
	private String yxqz;//有效期止
	private String syrq;//审验日期
	private String ljjf;//累积记分
	private String qfrq;//清分日期
	private String dzyx;//电子邮箱

	private String bz;//备注 (sent with contact change and licence reissue; not stored)

	/**
	 * Id.NONE until a builder sets it through set_id, setLocalId or mergeFrom.
	 */
	private Id _id = Id.NONE;

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getSfzmmc() {
		return sfzmmc;
	}

	public void setSfzmmc(String sfzmmc) {
		this.sfzmmc = sfzmmc;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getDabh() {
		return dabh;
	}

	public void setDabh(String dabh) {
		this.dabh = dabh;
	}

	public String getFzjg() {
		return fzjg;
	}

	public void setFzjg(String fzjg) {
		this.fzjg = fzjg;
	}

	public String getGlbm() {
		return glbm;
	}

	public void setGlbm(String glbm) {
		this.glbm = glbm;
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

	public String getLxdz() {
		return lxdz;
	}

	public void setLxdz(String lxdz) {
		this.lxdz = lxdz;
	}

	public String getYzbm() {
		return yzbm;
	}

	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getGxrq() {
		return gxrq;
	}

	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}

	public String getZjcx() {
		return zjcx;
	}

	public void setZjcx(String zjcx) {
		this.zjcx = zjcx;
	}

	public String getCclzrq() {
		return cclzrq;
	}

	public void setCclzrq(String cclzrq) {
		this.cclzrq = cclzrq;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getSyrq() {
		return syrq;
	}

	public void setSyrq(String syrq) {
		this.syrq = syrq;
	}

	public String getLjjf() {
		return ljjf;
	}

	public void setLjjf(String ljjf) {
		this.ljjf = ljjf;
	}

	public String getQfrq() {
		return qfrq;
	}

	public void setQfrq(String qfrq) {
		this.qfrq = qfrq;
	}

	public String getDzyx() {
		return dzyx;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	/**
	 * Never set: VehicleManager then sends the host's own address.
	 */
	public String getSqrip() {
		return null;
	}

	public static Builder newBuilder() {
		// Shortcut for Builder.create; each call wraps a fresh Driver.
		return Builder.create();
	}

	@Override
	public Id getLocalId() {
		return _id;
	}

	@Override
	public String getLocalName() {
		// Returns xm; null until it is set.
		return xm;
	}

	@Override
	public boolean isActive() {
		// Constant, since Driver stores no active flag and Builder.setActive ignores its value.
		return false;
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public boolean isValid() {
		// Always true: no field is checked.
		return true;
	}

	/**
	 * One-shot builder over a single Driver, as Vehicle.Builder.
	 */
	public static class Builder implements EntityBuilder<Driver> {

		/**
		 * The Driver under construction; null after build, after which any setter throws
		 * NullPointerException.
		 */
		private Driver result;

		/**
		 * Private, so instances come only from create or Driver.newBuilder.
		 */
		private Builder() {
		}

		public static Builder create() {
			Builder rt = new Builder();
			rt.result = new Driver();
			return rt;
		}

		/**
		 * Same effect as setLocalId.
		 */
		public Builder set_id(Id _id) {
			result._id = _id;
			return this;
		}

		public Builder setXm(String xm) {
			result.xm = xm;
			return this;
		}

		public Builder setSfzmmc(String sfzmmc) {
			result.sfzmmc = sfzmmc;
			return this;
		}

		public Builder setSfzmhm(String sfzmhm) {
			result.sfzmhm = sfzmhm;
			return this;
		}

		public Builder setDabh(String dabh) {
			result.dabh = dabh;
			return this;
		}

		public Builder setFzjg(String fzjg) {
			result.fzjg = fzjg;
			return this;
		}

		public Builder setGlbm(String glbm) {
			result.glbm = glbm;
			return this;
		}

		public Builder setLxdh(String lxdh) {
			result.lxdh = lxdh;
			return this;
		}

		public Builder setSjhm(String sjhm) {
			result.sjhm = sjhm;
			return this;
		}

		public Builder setLxdz(String lxdz) {
			result.lxdz = lxdz;
			return this;
		}

		public Builder setYzbm(String yzbm) {
			result.yzbm = yzbm;
			return this;
		}

		public Builder setZt(String zt) {
			result.zt = zt;
			return this;
		}

		public Builder setGxrq(String gxrq) {
			result.gxrq = gxrq;
			return this;
		}

		public Builder setZjcx(String zjcx) {
			result.zjcx = zjcx;
			return this;
		}

		public Builder setCclzrq(String cclzrq) {
			result.cclzrq = cclzrq;
			return this;
		}

		public Builder setYxqz(String yxqz) {
			result.yxqz = yxqz;
			return this;
		}

		public Builder setSyrq(String syrq) {
			result.syrq = syrq;
			return this;
		}

		public Builder setLjjf(String ljjf) {
			result.ljjf = ljjf;
			return this;
		}

		public Builder setQfrq(String qfrq) {
			result.qfrq = qfrq;
			return this;
		}

		public Builder setDzyx(String dzyx) {
			result.dzyx = dzyx;
			return this;
		}

		@Override
		public Builder setLocalId(Id id) {
			result._id = id;
			return this;
		}

		@Override
		public Builder setActive(boolean value) {
			// No-op: Driver has no active state, so isActive stays false.
			return this;
		}

		@Override
		public Builder setDeleted(boolean value) {
			// No-op for the same reason; isDeleted stays false.
			return this;
		}

		@Override
		public Builder mergeFrom(Driver e) {
			// Copies all 21 fields, _id and bz included, over whatever was set before; a builder
			// can take bz only this way, as it has no setter for it. Strings are shared, not
			// copied, which is harmless since they are immutable; e must not be null.
			result._id = e._id;
			result.xm = e.xm;
			result.sfzmmc = e.sfzmmc;
			result.sfzmhm = e.sfzmhm;
			result.dabh = e.dabh;
			result.fzjg = e.fzjg;
			result.glbm = e.glbm;
			result.lxdh = e.lxdh;
			result.sjhm = e.sjhm;
			result.lxdz = e.lxdz;
			result.yzbm = e.yzbm;
			result.zt = e.zt;
			result.gxrq = e.gxrq;
			result.zjcx = e.zjcx;
			result.cclzrq = e.cclzrq;
			result.yxqz = e.yxqz;
			result.syrq = e.syrq;
			result.ljjf = e.ljjf;
			result.qfrq = e.qfrq;
			result.dzyx = e.dzyx;
			result.bz = e.bz;
			return this;
		}

		@Override
		public Driver build() {
			// A second call stops here, because the first call cleared result.
			if (result == null) {
				throw new IllegalStateException("build() has already been called on this Builder.");
			}
			Driver returnMe = result;
			// Clearing result leaves the built Driver to the caller alone, so later setters cannot
			// change it.
			result = null;
			return returnMe;
		}
	}
}

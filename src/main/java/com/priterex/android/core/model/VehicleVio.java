/*
 * Holds one vehicle violation record as plain strings plus an Id, with paired getters and setters
 * and a nested single-use Builder. Callers either fill an instance directly through its setters,
 * or call newBuilder(), chain the Builder's setters (which write straight into a hidden instance)
 * and finish with build(). build() hands that instance over and disables the Builder. Every field
 * is kept as received: nothing is parsed, trimmed or checked, so null or empty values pass through
 * unchanged. The Entity status methods return constant answers that do not depend on any field.
 */
package com.priterex.android.core.model;

/**
 * Every field is a String except the two Id fields, and each record field has a public setter, so
 * an instance stays mutable after the Builder has handed it over.
 */
public class VehicleVio implements Entity {

	private Id _id;
	/**
	 * The fields from here down to jszh are stored exactly as given, with no parsing, trimming or
	 * null check, so a caller that needs numbers or times must convert the text itself.
	 */
	private String xh;
	private String jdsbh;
	private String hphm;
	private String hpzl;
	private String vioTime;
	private String vioAddress;
	private String vioAction;
	private String selectionDepart;
	private String state;
	private String point;
	private String gxrq;
	private String is_new;
	private String dsr;
	private String wfxwmc;
	private String fkje;
	private String wfgd;
	private String fltw;
	private String cjjgmc;
	private String wfsd;
	private String wfxs;
	private String wfjfs;
	private String deal_mark;
	private String jszh;
	private Id mLocalId = Id.NONE;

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

	public String getDeal_mark() {
		return deal_mark;
	}

	public void setDeal_mark(String deal_mark) {
		this.deal_mark = deal_mark;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGxrq() {
		return gxrq;
	}

	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public String getWfxwmc() {
		return wfxwmc;
	}

	public void setWfxwmc(String wfxwmc) {
		this.wfxwmc = wfxwmc;
	}

	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getWfgd() {
		return wfgd;
	}

	public void setWfgd(String wfgd) {
		this.wfgd = wfgd;
	}

	public String getFltw() {
		return fltw;
	}

	public void setFltw(String fltw) {
		this.fltw = fltw;
	}

	public String getCjjgmc() {
		return cjjgmc;
	}

	public void setCjjgmc(String cjjgmc) {
		this.cjjgmc = cjjgmc;
	}

	public String getWfsd() {
		return wfsd;
	}

	public void setWfsd(String wfsd) {
		this.wfsd = wfsd;
	}

	public String getWfxs() {
		return wfxs;
	}

	public void setWfxs(String wfxs) {
		this.wfxs = wfxs;
	}

	public String getWfjfs() {
		return wfjfs;
	}

	public void setWfjfs(String wfjfs) {
		this.wfjfs = wfjfs;
	}

	@Override
	public Id getLocalId() {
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

	@Override
	public String getLocalName() {
		return null;
	}

    /**
     * Shorthand for Builder.create(); each call yields a fresh Builder wrapping a new, empty
     * VehicleVio.
     */
    public static Builder newBuilder() {
        return Builder.create();
    }
	
	/**
	 * Single-use builder whose setters write straight into one VehicleVio and whose getters read
	 * that same instance back, so a value set twice keeps only the later one. It has a setter for
	 * every field of VehicleVio except mLocalId.
	 */
	public static class Builder implements EntityBuilder<VehicleVio> {

        /**
         * The instance under construction, non-null from create() until build(); after build()
         * every getter and setter here throws NullPointerException, because each one dereferences
         * it.
         */
        private VehicleVio result;

        /**
         * Private so that create(), which also fills result, is the only way to obtain a Builder;
         * a Builder without result would fail on its first setter.
         */
        private Builder() {}
        
        
        public String getDeal_mark() {
			return result.deal_mark;
		}

		/**
		 * Returns this so calls chain, for example newBuilder().setHphm(a).setHpzl(b).build().
		 */
		public Builder setDeal_mark(String deal_mark) {
			result.deal_mark = deal_mark;
			return this;
		}
        

        public Id get_id() {
			return result._id;
		}

		public Builder set_id(Id _id) {
			result._id = _id;
			return this;
		}
		
		public String getJdsbh() {
			return result.jdsbh;
		}

		public Builder setJdsbh(String jdsbh) {
			result.jdsbh = jdsbh;
			return this;
		}
		
		public String getXh() {
			return result.xh;
		}

		public Builder setXh(String xh) {
			result.xh = xh;
			return this;
		}

		public String getJszh() {
			return result.jszh;
		}

		public Builder setJszh(String jszh) {
			result.jszh = jszh;
			return this;
		}
        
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

		public String getVioTime() {
			return result.vioTime;
		}

		public Builder setVioTime(String vioTime) {
			result.vioTime = vioTime;
			return this;
		}

		public String getVioAddress() {
			return result.vioAddress;
		}

		public Builder setVioAddress(String vioAddress) {
			result.vioAddress = vioAddress;
			return this;
		}

		public String getVioAction() {
			return result.vioAction;
		}

		public Builder setVioAction(String vioAction) {
			result.vioAction = vioAction;
			return this;
		}

		public String getSelectionDepart() {
			return result.selectionDepart;
		}

		public Builder setSelectionDepart(String selectionDepart) {
			result.selectionDepart = selectionDepart;
			return this;
		}

		public String getState() {
			return result.state;
		}

		public Builder setState(String state) {
			result.state = state;
			return this;
		}

		public String getPoint() {
			return result.point;
		}

		public Builder setPoint(String point) {
			result.point = point;
			return this;
		}

		public String getGxrq() {
			return result.gxrq;
		}

		public Builder setGxrq(String gxrq) {
			result.gxrq = gxrq;
			return this;
		}

		public String getIs_new() {
			return result.is_new;
		}

		public Builder setIs_new(String is_new) {
			result.is_new = is_new;
			return this;
		}

		public String getDsr() {
			return result.dsr;
		}

		public Builder setDsr(String dsr) {
			result.dsr = dsr;
			return this;
		}

		public String getWfxwmc() {
			return result.wfxwmc;
		}

		public Builder setWfxwmc(String wfxwmc) {
			result.wfxwmc = wfxwmc;
			return this;
		}

		public String getFkje() {
			return result.fkje;
		}

		public Builder setFkje(String fkje) {
			result.fkje = fkje;
			return this;
		}

		public String getWfgd() {
			return result.wfgd;
		}

		public Builder setWfgd(String wfgd) {
			result.wfgd = wfgd;
			return this;
		}

		public String getFltw() {
			return result.fltw;
		}

		public Builder setFltw(String fltw) {
			result.fltw = fltw;
			return this;
		}

		public String getCjjgmc() {
			return result.cjjgmc;
		}

		public Builder setCjjgmc(String cjjgmc) {
			result.cjjgmc = cjjgmc;
			return this;
		}

		public String getWfsd() {
			return result.wfsd;
		}

		public Builder setWfsd(String wfsd) {
			result.wfsd = wfsd;
			return this;
		}

		public String getWfxs() {
			return result.wfxs;
		}

		public Builder setWfxs(String wfxs) {
			result.wfxs = wfxs;
			return this;
		}

		public String getWfjfs() {
			return result.wfjfs;
		}

		public Builder setWfjfs(String wfjfs) {
			result.wfjfs = wfjfs;
			return this;
		}

		@Override
		public EntityBuilder<VehicleVio> mergeFrom(VehicleVio e) {
			return null;
		}

		@Override
		public EntityBuilder<VehicleVio> setLocalId(Id id) {
			return null;
		}

		@Override
		public EntityBuilder<VehicleVio> setActive(boolean value) {
			return null;
		}

		@Override
		public EntityBuilder<VehicleVio> setDeleted(boolean value) {
			return null;
		}
		
		/**
		 * Pairs a new Builder with a new VehicleVio, so two Builders never share or affect each
		 * other's result.
		 */
		public static Builder create() {
            Builder builder = new Builder();
            builder.result = new VehicleVio();
            return builder;
        }

        @Override
        public VehicleVio build() {
            // A null result means build() has already run; failing here keeps a second caller from
            // receiving the object the first caller may still be changing.
            if (result == null) {
                throw new IllegalStateException("build() has already been called on this Builder.");
            }
            // Clearing result after handing it over makes the Builder spent, so later setters
            // cannot quietly alter an entity that has already been returned.
            VehicleVio returnMe = result;
            result = null;
            return returnMe;
        }
	}

}

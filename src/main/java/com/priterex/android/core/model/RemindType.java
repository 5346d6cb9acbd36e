/*
 * Holds one reminder category: an Id, two string fields, and default and selected markers kept as
 * strings. As with the other model classes here, it can be filled by setters or by its nested
 * Builder. The Builder writes into one RemindType made by create() and gives that object out once
 * from build(). getmLocalId() exposes a local id field that starts at Id.NONE, while the Entity
 * methods return fixed values.
 */
package com.priterex.android.core.model;

public class RemindType implements Entity{

	/**
	 * Starts as Id.NONE; only getmLocalId and setmLocalId read or write it, and the Builder never
	 * touches it.
	 */
	private Id mLocalId = Id.NONE;
		
	public Id getmLocalId() {
		return mLocalId;
	}

	public void setmLocalId(Id mLocalId) {
		this.mLocalId = mLocalId;
	}

	private Id _id;
	
	private String lbmc;
	
	private String lbbh;
	
	/**
	 * These markers are Strings rather than booleans, so any check on them compares text; both are
	 * null until set.
	 */
	private String isDefault;
	
	private String isSelect;

	
	
	public Id get_id() {
		return _id;
	}

	public void set_id(Id _id) {
		this._id = _id;
	}

	public String getLbmc() {
		return lbmc;
	}

	public void setLbmc(String lbmc) {
		this.lbmc = lbmc;
	}

	public String getLbbh() {
		return lbbh;
	}

	public void setLbbh(String lbbh) {
		this.lbbh = lbbh;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public static  Builder newBuilder(){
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
	 * No constructor is declared, so new Builder() compiles but leaves result null. create() is
	 * the entry point that fills it.
	 */
	public static class Builder implements EntityBuilder<RemindType>{
		
		private RemindType result;
		
		 /**
		  * Builder getters read the partly built object, so they return whatever has been set so
		  * far, or null.
		  */
		 public Id get_id() {
			return result._id;
		}

		public Builder set_id(Id _id) {
			result._id = _id;
			return this;
		}

		public String getLbmc() {
			return result.lbmc;
		}

		public Builder setLbmc(String lbmc) {
			result.lbmc = lbmc;
			return this;
		}

		public String getLbbh() {
			return result.lbbh;
		}

		public Builder setLbbh(String lbbh) {
			result.lbbh = lbbh;
			return this;
		}

		public String getIsDefault() {
			return result.isDefault;
		}

		public Builder setIsDefault(String isDefault) {
			result.isDefault = isDefault;
			return this;
		}

		public String getIsSelect() {
			return result.isSelect;
		}

		public Builder setIsSelect(String isSelect) {
			result.isSelect = isSelect;
			return this;
		}

		 

		@Override
		public EntityBuilder<RemindType> mergeFrom(RemindType e) {
			return null;
		}

		@Override
		public EntityBuilder<RemindType> setLocalId(Id id) {
			return null;
		}

		@Override
		public EntityBuilder<RemindType> setActive(boolean value) {
			return null;
		}

		@Override
		public EntityBuilder<RemindType> setDeleted(boolean value) {
			return null;
		}
		
		/**
		 * Each call pairs a new Builder with a fresh RemindType, so two builders never share an
		 * instance.
		 */
		public static Builder create(){
			Builder rt = new Builder();
			rt.result = new RemindType();
			return rt;
		}

		@Override
		public RemindType build() {
			// Reached only after an earlier build() has set result to null.
			if (result == null) {
				throw new IllegalStateException("build() has already been called on this Builder.");
			} else {
				RemindType returnMe = result;
				// Clearing result passes ownership to the caller; any accessor called on this
				// Builder afterwards throws NullPointerException.
				result = null;
				return returnMe;
			}
		}

	}

}

/*
 * Holds one reminder record: an Id, a title, three string fields and a Boolean new marker, all
 * exposed through getters and setters. A nested Builder fills a single RemindEntity created by
 * create() and gives that same object out from build(), after which the Builder is empty. The
 * Entity methods return fixed values and do not read the fields.
 */
package com.priterex.android.core.model;

public class RemindEntity implements Entity{

	private Id _id;
	
	private String title;
	
	private String hphm;
	
	private String hpzl;
	
	private String wfrq;
	
	/**
	 * A boxed Boolean, so it is null until set, and unboxing it to a boolean before then throws
	 * NullPointerException.
	 */
	private Boolean isNew;

	private Id mLocalId = Id.NONE;
		

	public Id getId() {
		return _id;
	}

	public void setId(Id _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getWfrq() {
		return wfrq;
	}

	public void setWfrq(String wfrq) {
		this.wfrq = wfrq;
	}
	
	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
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
		return false;
	}

	/**
	 * Declares no constructor, so the default public one exists. A Builder made with new Builder()
	 * has a null result and every accessor on it throws NullPointerException, so obtain one from
	 * create() or newBuilder().
	 */
	public static class Builder implements EntityBuilder<RemindEntity>{
		
		/**
		 * Non-null only between create() and build(); build() clears it.
		 */
		private RemindEntity result;
		
		 public Id getId() {
			return result._id;
		}

		public Builder setId(Id _id) {
			result._id = _id;
			return this;
		}
		

		public String getTitle() {
			return result.title;
		}

		public Builder setTitle(String title) {
			result.title = title;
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

		public String getWfrq() {
			return result.wfrq;
		}

		public Builder setWfrq(String wfrq) {
			result.wfrq = wfrq;
			return this;
		}
		
		public Boolean getIsNew() {
			return result.isNew;
		}

		public Builder setIsNew(Boolean isNew) {
			result.isNew = isNew;
			return this;
		}

		 

		@Override
		public EntityBuilder<RemindEntity> mergeFrom(RemindEntity e) {
			return null;
		}

		@Override
		public EntityBuilder<RemindEntity> setLocalId(Id id) {
			return null;
		}

		@Override
		public EntityBuilder<RemindEntity> setActive(boolean value) {
			return null;
		}

		@Override
		public EntityBuilder<RemindEntity> setDeleted(boolean value) {
			return null;
		}
		
		/**
		 * Each call pairs a new Builder with a fresh RemindEntity, so two builders never share an
		 * instance.
		 */
		public static Builder create(){
			Builder rt = new Builder();
			rt.result = new RemindEntity();
			return rt;
		}

		@Override
		public RemindEntity build() {
			// A null result means build() already ran, so this rejects a second use.
			if (result == null) {
				throw new IllegalStateException("build() has already been called on this Builder.");
			} else {
				RemindEntity returnMe = result;
				// Clearing the field hands the object to the caller; later setters on this Builder
				// throw NullPointerException instead of altering it.
				result = null;
				return returnMe;
			}
		}

	}

}

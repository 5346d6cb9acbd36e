/*
 * Holds one notice's title and its other string fields, usually built through the nested
 * single-use Builder. Its Entity methods return fixed answers: no local id or name, never active
 * or deleted, always valid.
 */
package com.priterex.android.core.model;

/**
 * 通知信息
 *
 */
public class Article implements Entity {

	private Id _id;
	private String title;

	private String fbrq;

	private String xh;

	private String lbbh;

	private String isNew;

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

	public String getFbrq() {
		return fbrq;
	}

	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getLbbh() {
		return lbbh;
	}

	public void setLbbh(String lbbh) {
		this.lbbh = lbbh;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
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

	private Id mLocalId = Id.NONE;

	public static Builder newBuilder() {
		return Builder.create();
	}

	/**
	 * Writes straight into one Article that create() supplies; a Builder made with new has no
	 * article, so its build() throws and its setters fail.
	 */
	public static class Builder implements EntityBuilder<Article> {

		private Article result;

		public Id getId() {
			return result._id;
		}

		/**
		 * Setters return this so calls chain, e.g. newBuilder().setTitle(t).setXh(x).build().
		 */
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

		public String getFbrq() {
			return result.fbrq;
		}

		public Builder setFbrq(String fbrq) {
			result.fbrq = fbrq;
			return this;
		}

		public String getXh() {
			return result.xh;
		}

		public Builder setXh(String xh) {
			result.xh = xh;
			return this;
		}

		public String getLbbh() {
			return result.lbbh;
		}

		public Builder setLbbh(String lbbh) {
			result.lbbh = lbbh;
			return this;
		}

		public String getIsNew() {
			return result.isNew;
		}

		public Builder setIsNew(String isNew) {
			result.isNew = isNew;
			return this;
		}

		/**
		 * The four Entity builder methods change nothing and return null, so they end any chain.
		 */
		@Override
		public EntityBuilder<Article> mergeFrom(Article e) {
			return null;
		}

		@Override
		public EntityBuilder<Article> setLocalId(Id id) {
			return null;
		}

		@Override
		public EntityBuilder<Article> setActive(boolean value) {
			return null;
		}

		@Override
		public EntityBuilder<Article> setDeleted(boolean value) {
			return null;
		}

		public static Builder create() {
			Builder builder = new Builder();
			builder.result = new Article();
			return builder;
		}

		@Override
		public Article build() {
			if (this.result == null) {
				throw new IllegalStateException(
						"build() has already been called on this Builder.");
			}
			Article returnMe = this.result;
			this.result = null;
			return returnMe;
		}
	}
}

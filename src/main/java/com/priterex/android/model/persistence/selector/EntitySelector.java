/*
 * Describes a query against a content URI: its selection text built with a Context, its arguments
 * and sort order, plus a builder that produces another selector of the same type.
 */
package com.priterex.android.model.persistence.selector;

import android.content.Context;
import android.net.Uri;

public interface EntitySelector<E extends EntitySelector<E>> {

	Uri getContentUri();

	String getSelection(Context pContext);

	String[] getSelectionArgs();

	String getSortOrder();

	Builder<E> builderFrom();

	public interface Builder<E extends EntitySelector<E>>{

		public abstract Builder<E> setSortOrder(String pSortOrder);

		public abstract E build();

		public abstract String getSortOrder();
	}
}

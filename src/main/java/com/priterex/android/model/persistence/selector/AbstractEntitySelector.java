package com.priterex.android.model.persistence.selector;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the selectors: subclasses add their expressions to the list this returns, which
 * getSelection joins with " AND ".
 */
public abstract class AbstractEntitySelector<E extends EntitySelector<E>> implements EntitySelector<E> {

	/**
	 * Null lets the provider apply its default order.
	 */
	protected String mSortOrder = null;

	/**
	 * Returns a new, empty list on each call, so subclasses can call super and then append.
	 */
	protected List<String> getSelectionExpressions(Context pContext) {
		return new ArrayList<String>();
	}

	@Override
	public String getSortOrder() {
		return mSortOrder;
	}
}

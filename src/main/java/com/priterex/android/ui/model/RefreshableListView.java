/*
 * A ListView subclass whose only constructor passes the context, attributes and default style to
 * ListView unchanged.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshableListView extends ListView {

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

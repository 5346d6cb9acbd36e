/*
 * Lets a view be given its empty view through an internal setter.
 */
package com.priterex.android.core.widget;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);
}

package com.priterex.android.persistence.provider;

import android.provider.BaseColumns;

/**
 * Marks the holders of a provider's content URI and column lists.
 */
public interface QuestionTable extends BaseColumns {
}

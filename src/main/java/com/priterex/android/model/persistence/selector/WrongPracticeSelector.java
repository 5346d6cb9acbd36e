/*
 * Selects rows from the saved-question provider's content URI: the base class's expressions plus a
 * test on save_error, joined with AND and cached on first use. It passes no selection arguments,
 * so every value sits inline in the selection, and offers a separate clause limiting results to
 * 100 rows.
 */
package com.priterex.android.model.persistence.selector;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.priterex.android.util.StringUtils;

import java.util.List;

public class WrongPracticeSelector extends AbstractEntitySelector<WrongPracticeSelector> implements Parcelable {

	private static final String cTag = "WrongPracticeSelector";

	private String mSelection = null;

	@Override
	public Uri getContentUri() {
		return QuestionSaveProvider.QuestionsSave.CONTENT_URI;
	}

	/**
	 * The Context is read only on the first call; later calls return the cached string whatever
	 * Context they pass.
	 */
	@Override
	public final String getSelection(Context pContext) {
		// built once and cached
		if (mSelection == null) {
			mSelection = StringUtils.join(getSelectionExpressions(pContext), " AND ");
			Log.d(cTag, mSelection);
		}

		return mSelection;

	}

	@Override
	protected List<String> getSelectionExpressions(Context pContext) {
		List<String> expressions = super.getSelectionExpressions(pContext);
		// save_error is a TEXT column in question_save, so the value is compared as the quoted
		// text '1'.
		expressions.add("save_error='1'");
		return expressions;
	}

	@Override
	public String[] getSelectionArgs() {
		return null;
	}



	public String predefinedSelection(Context context) {
		return " LIMIT " + 100;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public Builder<WrongPracticeSelector> builderFrom() {
		return null;
	}

}

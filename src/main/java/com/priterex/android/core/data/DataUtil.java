/*
 * Reads every question id in ascending order from question.db, opening and closing the connection
 * around the query.
 */
package com.priterex.android.core.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DataUtil extends DBHelper {

	public DataUtil(Context ctx) {
		super(ctx);
	}

	public List<Integer> getRandomPracticeIds() {
		// Opens its own connection; an empty table gives an empty list.
		super.open();

		String sql = " select id from question order by id";
		Cursor cursor = findList(sql, null);
		List<Integer> ids = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			ids.add(id);
		}
		super.closeConnection();
		return ids;
	}
}

/*
 * Adds guarded closing and raw SQL queries on top of DBManager's question.db connection; open must
 * run before findList.
 */
package com.priterex.android.core.data;

import android.content.Context;
import android.database.Cursor;

public class DBHelper extends DBManager {

	public DBHelper(Context ctx) {
		super(ctx);

	}

	public void open() {
		super.openDatabase();
	}

	public void closeConnection() {
		// Closes only an opened, still-open database, so a repeat call or a call before open does
		// nothing.
		if (null != database && database.isOpen()) {
			super.closeDatabase();
		}
	}

	public Cursor findList(String sql, String[] objs) {

		Cursor cursor = database.rawQuery(sql, objs);
		return cursor;
	}
}

/*
 * Opens and closes question.db in the app's database directory, either through the instance field
 * that subclasses use or as a standalone connection the caller owns and closes.
 */
package com.priterex.android.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	protected SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(context.getDatabasePath("question.db").getPath());
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		// Without CREATE_IF_NECESSARY this opens an existing file read-write and throws
		// SQLiteException if the file is missing.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbfile, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return db;

	}

	public void closeDatabase() {
		database.close();
	}

	public static SQLiteDatabase openQuestionDatabase(Context context) {
		// Unlike openDatabase, this creates the file if it is absent and leaves the instance field
		// untouched.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("question.db"), null);
		return db;
	}

	public static void closeQuestionDatabase(SQLiteDatabase db) {
		db.close();
	}

	private final int BUFFER_SIZE = 400000;
}

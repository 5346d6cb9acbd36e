/*
 * Applies one schema step to an open SQLite database.
 */
package com.priterex.android.persistence.migrations;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void migrate(SQLiteDatabase sqLiteDatabase);
}

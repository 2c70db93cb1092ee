package com.elvania.and.resto.db.handler;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema hooks every table handler provides; DatabaseManager calls them when the database file is
 * created or its version goes up.
 */
public interface IAppDBHandler {

	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

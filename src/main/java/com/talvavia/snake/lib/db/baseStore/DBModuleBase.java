/*
 * Base for a database definition: subclasses give the context, name, version numbers, table
 * creation and upgrade steps, and DBHelper calls back into it. It also checks for and adds missing
 * columns.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class DBModuleBase {

	public static final String DATABASE_NAME = ".db";

	protected abstract int getDatabaseVersion();

	protected abstract int getStartVersion();

	protected abstract Context getContext();



	/**
	 * For getDBName "game" this gives "game.db".
	 */
	protected String getDBFullName(){
		return getDBName() + DATABASE_NAME;
	}

	/**
	 * 数据库名称
	 */
	protected abstract String getDBName();

	/**
	 * 创建所有的表结构
	 */
	public abstract void doCreate(SQLiteDatabase db);

	/**
	 * 在这里配置数据库升级
	 */
	public abstract void onDBUpdate(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * A fresh install builds the schema as of getStartVersion, then runs the upgrade steps up to
	 * the current version; with start 1 and current 3 this calls onDBUpdate(db, 1, 3).
	 */
	public void onDBCreate(SQLiteDatabase db){
        Log.i("555","----->DBModule onDBCreate DATABASE_VERSION="+getDatabaseVersion());
		doCreate(db);
		if(getDatabaseVersion()>getStartVersion()){
			onDBUpdate(db, getStartVersion(), getDatabaseVersion());
		}
	}

	protected void addColumnIfNotExist(SQLiteDatabase db, String tableName, String columnName, String columnType) {
		boolean columnExists = checkColumnExist(db, tableName, columnName);
		if (!columnExists) {
			// columnType is appended right after the name, so it must carry its own leading space,
			// e.g. " integer".
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + columnType);
		}
	}

	protected boolean checkColumnExist(SQLiteDatabase db, String tableName,
									   String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still exposes the column names; a failed query, such as
			// one on a missing table, leaves the result false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",null);

			result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor&&!cursor.isClosed()){
				cursor.close();
			}
		}

		return result;
	}
}

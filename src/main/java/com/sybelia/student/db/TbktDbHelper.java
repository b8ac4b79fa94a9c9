/*
 * Opens the tbkt.db SQLite file through SQLiteOpenHelper and creates tables from TbktDataBase.
 * onCreate and onUpgrade both run the same CREATE IF NOT EXISTS statements, so an upgrade adds
 * missing tables but leaves existing ones with their old columns. dropDB removes tables through a
 * writable handle.
 */
package com.sybelia.student.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TbktDbHelper extends SQLiteOpenHelper {
	private static final String TAG = "InspectDbHelper";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on installs that already have the
	 * file.
	 */
	public static final int DATABASE_VERSION = 1;// 用来标记数据库的版本号

	public TbktDbHelper(Context context) {
		super(context, TbktDataBase.NAME, null, DATABASE_VERSION);
	}

	public TbktDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception is logged and swallowed, so the helper still returns an open database even
		// if some tables were not created.
		try {
			checkCreate(db);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			checkCreate(db);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * 清空数据库（物理删除）
	 */
	public void dropDB() {
		// getWritableDatabase opens the file, creating it through onCreate on first use, before
		// the drops run; onCreate is not called again afterwards for the same version.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql=TbktDataBase.BaseSetInfo.SQL_DROP;
		db.execSQL(sql);
		sql=TbktDataBase.SystemInfo.SQL_DROP;
		db.execSQL(sql);
		sql=TbktDataBase.PaperInfo.SQL_DROP;
		db.execSQL(sql);
	}

	/**
	 * Runs the CREATE statements for BaseSetInfo, SystemInfo and PaperInfo only; the statements of
	 * the other table classes are not executed here.
	 */
	private void checkCreate(SQLiteDatabase db) {
		db.execSQL(TbktDataBase.BaseSetInfo.SQL_CREATE);
		db.execSQL(TbktDataBase.SystemInfo.SQL_CREATE);
		db.execSQL(TbktDataBase.PaperInfo.SQL_CREATE);
	}

}

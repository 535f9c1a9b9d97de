/*
 * Opens the single SQLite database used for messages and creates its MESSAGE table on first open.
 */
package com.evtanix.sat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Shared by all callers; getInstance builds it once, creating it under a class lock.
	 */
	private static MessageDbHelper instance = null;
	
	/** 表建立语句. */
    private static String createTableSql = "create table if not exists MESSAGE(id integer primary key,"
    											+ "msg_id varchar,"
    											+ "created int4,"
    											+ "title varchar,"
    											+ "alert varchar,"
    											+ "url varchar,"
    											+ "isRead int,"
    											+ "time varchar,"
    											+ "uid varchar,"
    											+ "msg_action int,"
    											+ "msg_pos_str varchar,"
    											+ "msg_opt varchar"
    										+ ")";
	
	/**
	 * 构造函数.
	 *
	 * @param context
	 *            句柄.
	 */
	private MessageDbHelper(Context context) {
		// The database file is named StockAutoTrade.
		this(context, "StockAutoTrade");
	}

	private MessageDbHelper(Context context, String name) {
		// With the schema version fixed at 1, SQLiteOpenHelper calls onCreate for a new file and
		// never calls onUpgrade.
		super(context, name, null, 1);
	}

	public static MessageDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageDbHelper.class) {
				if (instance == null) {
					instance = new MessageDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 创建.
	 *
	 * @param db
	 *            数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if-not-exists clause makes this do nothing when the table is already there.
		db.execSQL(createTableSql);
	}

	/**
	 * 升级.
	 *
	 * @param db
	 *            数据库
	 * @param oldVersion
	 *            老版本
	 * @param newVersion
	 *            新版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

/*
 * Opens a per-user SQLite database whose single users table stores IM contact rows. getInstance
 * hands out one lazily created shared helper; closeDataBaseHelper only drops that reference, so
 * the next getInstance builds a new helper for whichever user is current then.
 */
package com.android.carfriend.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.carfriend.UserInfoHelper;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 1;
	/** 数据库名称 */
	private static final String NAME = "carer.db";

	public static BaseDatabaseHelper dataHelper;//数据库操作类

	/**
	 * 关闭数据库操作类
	 */
	public static void closeDataBaseHelper() {
		dataHelper = null;
	}

	/**
	 * 获取数据库操作类
	 * 
	 * @param mContext
	 * @return BaseDatabaseHelper
	 *            数据库操作类
	 */
	public static BaseDatabaseHelper getInstance(Context mContext) {
		// Double-checked creation; once an instance exists, the context passed on later calls is
		// ignored.
		if (dataHelper == null) {
			synchronized (BaseDatabaseHelper.class) {
				if (dataHelper == null) {
					dataHelper = new BaseDatabaseHelper(mContext);
				}
			}
		}
		return dataHelper;
	}

	/**
	 * 构造函数
	 * @param context
	 *            Context
	 */
	public BaseDatabaseHelper(Context context) {
		super(context, getUserDatabaseName(context), null, DATABASE_VERSION);
	}

	/**
	 * 获取用户当前的数据库名称
	 * @param context
	 * @return String
	 *             用户当前的数据库名称
	 */
	private static String getUserDatabaseName(Context context) {
		// The file name comes from the current user's telephone, e.g. telephone "123" gives
		// "123_carer.db", so each account gets its own database file.
		String userid = UserInfoHelper.getInstance().getUser().telephone;
		// 用userid + db来命名数据库名称
		return userid + "_" + NAME;
	}

	/**
	 * ftype defaults to 0, which is the value FriendsDbHelper filters on when an insert leaves the
	 * column out.
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS users (userid TEXT, hxid TEXT, username TEXT ,header TEXT ,nick TEXT ,avatar TEXT ,remark TEXT ,ftype INTEGER default 0 );";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

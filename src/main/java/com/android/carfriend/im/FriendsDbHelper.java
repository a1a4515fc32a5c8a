/*
 * Reads and writes IM contact rows in the users table of the per-user database from
 * BaseDatabaseHelper, through one writable SQLiteDatabase opened in the constructor. Every public
 * method except closeDb is synchronized on the instance and returns early (empty list, null or
 * false) when mdb is null or closed. SQL is built as strings, with each value quoted through
 * DatabaseUtils.sqlEscapeString. A User's telephone is stored as hxid and read back into
 * telephone, account maps to username and portrait to avatar; inserts never set ftype, so rows
 * keep the default 0 that the queries filter on.
 */
package com.android.carfriend.im;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.carfriend.modle.data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsDbHelper {

	/** 表名 */
	public final static String TABLE_NAME = "users";

	/** 列名--用户ID */
	public final static String COLUMN_USER_ID = "userid";
	/** 列名--环信ID */
	public final static String COLUMN_HX_ID = "hxid";
	/** 列名--用户名称 */
	public final static String COLUMN_USER_NAME = "username";
	/** 列名--用户头 */
	public final static String COLUMN_HEADER = "header";
	/** 列名--用户昵称 */
	public final static String COLUMN_NICK = "nick";

	/** 列名--用户头像 */
	public final static String COLUMN_AVATAR = "avatar";
	/** 列名--备注 */
	public final static String COLUMN_REMARK = "remark";
	/** 列名--类型 */
	public final static String COLUMN_TYPE = "ftype";

	/** SQLiteDatabase对象 */
	private SQLiteDatabase mdb;

	public FriendsDbHelper(Context context) {
		// getWritableDatabase opens or creates the file, running onCreate for a new one; the
		// helper behind it is the shared BaseDatabaseHelper instance.
		mdb = BaseDatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		// Closes the database and drops the shared helper, so this object can no longer read or
		// write and a later FriendsDbHelper reopens through a new helper.
		if (mdb != null) {
			mdb.close();
		}
		mdb = null;
		BaseDatabaseHelper.closeDataBaseHelper();
	}

	/**
	 * 删除方法
	 * 
	 * @param db
	 *            SQLiteDatabase，数据库实例
	 * 
	 * @param cid
	 *            WHERE语句的参数
	 * @param hxid
	 *            WHERE语句的参数
	 * @param username
	 *            WHERE语句的参数
	 * @param header
	 *            WHERE语句的参数
	 * @param nick
	 *            WHERE语句的参数
	 * @param avater
	 *            WHERE语句的参数
	 * @param remark
	 *            WHERE语句的参数
	 * @param type
	 *            WHERE语句的参数
	 */
	private void deleteItem(SQLiteDatabase db, String cid, String hxid,
			String username, String header, String nick, String avater,
			String remark, String type) {
		if (mdb == null || !mdb.isOpen()) {
			return;
		}
		// Starting with 1=1 lets every filter be appended as " and ..."; when every argument is
		// empty no filter is added and all rows are deleted, which deleteAll relies on.
		String sql = "delete from " + TABLE_NAME + " where 1=1";
		// 设置WHERE参数
		if (!TextUtils.isEmpty(cid)) {
			// Each value is quoted by sqlEscapeString, e.g. cid "7" appends " and userid='7'"; a
			// single quote inside a value is doubled.
			sql = sql + " and " + COLUMN_USER_ID + "=" + DatabaseUtils.sqlEscapeString(cid);
		}
		if (!TextUtils.isEmpty(hxid)) {
			sql = sql + " and " + COLUMN_HX_ID + "=" + DatabaseUtils.sqlEscapeString(hxid);

		}
		if (!TextUtils.isEmpty(username)) {
			sql = sql + " and " + COLUMN_USER_NAME + "=" + DatabaseUtils.sqlEscapeString(username);

		}
		if (!TextUtils.isEmpty(header)) {
			sql = sql + " and " + COLUMN_HEADER + "=" + DatabaseUtils.sqlEscapeString(header);

		}
		if (!TextUtils.isEmpty(nick)) {
			sql = sql + " and " + COLUMN_NICK + "=" + DatabaseUtils.sqlEscapeString(nick);

		}
		if (!TextUtils.isEmpty(avater)) {
			sql = sql + " and " + COLUMN_AVATAR + "=" + DatabaseUtils.sqlEscapeString(avater);

		}
		if (!TextUtils.isEmpty(remark)) {
			sql = sql + " and " + COLUMN_REMARK + "=" + DatabaseUtils.sqlEscapeString(remark);

		}

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and " + COLUMN_TYPE + "=" + DatabaseUtils.sqlEscapeString(type);
		}
		sql = sql + ";";
		db.execSQL(sql);
	}

	/**
	 * 关注的车友
	 * @param contactList
	 *            List<User>
	 *             用户对象
	 */
	synchronized public void saveContacts(List<User> contactList) {
		if (mdb == null || !mdb.isOpen() || contactList == null
				|| contactList.size() <= 0) {
			return;
		}
		// All inserts run in one transaction, so they are committed together at endTransaction.
		mdb.beginTransaction();
		for (User user : contactList) {
			// Users with an empty id or telephone are skipped inside insertFriend; header and
			// ftype stay unset.
			insertFriend(mdb, user.id, user.telephone, user.account,
					null, user.nickName, user.portrait, user.remark,
					null);
		}
		// Marking success before endTransaction is what makes endTransaction commit rather than
		// roll back.
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * 插入方法
	 * @param db
	 *            SQLiteDatabase
	 *             数据库实例
	 * @param cid 
	 *               用户id
	 * @param hxid
	 *             环信id
	 * @param username 用户名称
	 * @param header 头
	 * @param nick 昵称
	 * @param avater 头像 
	 * @param remark 备注
	 * @param ftype 类型 
	 */
	private void insertFriend(SQLiteDatabase db, String cid, String hxid,
			String username, String header, String nick, String avater,
			String remark, String ftype) {
		// Both hxid and cid must be non-empty or nothing is inserted, so the cid check below
		// always passes.
		if (db == null || !db.isOpen() || TextUtils.isEmpty(hxid)
				|| TextUtils.isEmpty(cid)) {
			return;
		}

		// set and value are built in step, one column name per quoted value; an empty optional
		// argument leaves its column out so it gets the schema default.
		String set = " (" + COLUMN_HX_ID;
		String value = DatabaseUtils.sqlEscapeString(hxid);
		if (!TextUtils.isEmpty(cid)) {
			set = set + "," + COLUMN_USER_ID;
			value = value + ", " + DatabaseUtils.sqlEscapeString(cid);
		}
		if (!TextUtils.isEmpty(username)) {
			set = set + "," + COLUMN_USER_NAME;
			value = value + ", " + DatabaseUtils.sqlEscapeString(username);
		}
		if (!TextUtils.isEmpty(header)) {
			set = set + "," + COLUMN_HEADER;
			value = value + ", " + DatabaseUtils.sqlEscapeString(header);
		}
		if (!TextUtils.isEmpty(nick)) {
			set = set + "," + COLUMN_NICK;

			value = value + ", " + DatabaseUtils.sqlEscapeString(nick);
		}
		if (!TextUtils.isEmpty(avater)) {
			set = set + "," + COLUMN_AVATAR;
			value = value + ", " + DatabaseUtils.sqlEscapeString(avater);

		}
		if (!TextUtils.isEmpty(remark)) {
			set = set + "," + COLUMN_REMARK;
			value = value + ", " + DatabaseUtils.sqlEscapeString(remark);

		}

		if (!TextUtils.isEmpty(ftype)) {
			set = set + "," + COLUMN_TYPE;

			value = value + ", " + DatabaseUtils.sqlEscapeString(ftype);
		}

		set = set + ")";

		// Example: hxid "h1", cid "7", nick "Tom" and nothing else give insert into users
		// (hxid,userid,nick) values('h1', '7', 'Tom');
		String sql = "insert into " + TABLE_NAME + set + " values" + "(" + value
				+ ");";
		// The table has no key or unique constraint, so saving the same hxid twice stores two
		// rows.
		db.execSQL(sql);
	}

	/**
	 * 获取关注对象
	 * @param user
	 *            Map<String, User>
	 *             以环信id为键的用户对象
	 * @return ArrayList<User>
	 *             关注对象List
	 */
	synchronized public ArrayList<User> getContacts(Map<String, User> user) {
		// A null map is replaced by a local one, so a caller passing null only gets the returned
		// list.
		if (user == null) {
			user = new HashMap<String, User>();
		}
		ArrayList<User> contacts = new ArrayList<User>();
		if (mdb == null || !mdb.isOpen()) {
			return contacts;
		}
		// Reads only ftype 0 rows, which covers every row inserted by this class.
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_TYPE
				+ " = 0 ;";
		Cursor cursor = mdb.rawQuery(sql, null);
		if (cursor != null) {
			int total = cursor.getCount();
			if (total > 0) {
				// 获取列的index
				int idx_nick = cursor.getColumnIndex(COLUMN_NICK);
				int idx_username = cursor.getColumnIndex(COLUMN_USER_NAME);
				int idx_userid = cursor.getColumnIndex(COLUMN_USER_ID);
				int idx_hxid = cursor.getColumnIndex(COLUMN_HX_ID);
				int idx_avatar = cursor.getColumnIndex(COLUMN_AVATAR);
				int idx_remark = cursor.getColumnIndex(COLUMN_REMARK);
				// Each row becomes a User added to the list and put into the map under its hxid; a
				// repeated hxid keeps only the last row in the map but every row in the list.
				while (cursor.moveToNext()) {
					User entity = new User();
					entity.id = cursor.getString(idx_userid);
					entity.account = cursor.getString(idx_username);
					entity.telephone = cursor.getString(idx_hxid);
					entity.nickName = cursor.getString(idx_nick);
					entity.portrait = cursor.getString(idx_avatar);
					entity.remark = cursor.getString(idx_remark);
					contacts.add(entity);
					user.put(cursor.getString(idx_hxid), entity);
				}
			}
			cursor.close();
		}
		return contacts;
	}

	/**
	 * 获取关注对象
	 * 
	 * @param hxid
	 *             环信id
	 * @return User
	 *             关注对象
	 */
	synchronized public User getContact(String hxid) {
		User entity = null;
		if (mdb == null || !mdb.isOpen()) {
			return entity;
		}
		// String.valueOf turns a null hxid into the text "null", which is then matched as an
		// ordinary value.
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_HX_ID
				+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(hxid)) + " and " + COLUMN_TYPE + " = 0 ;";
		Cursor cursor = mdb.rawQuery(sql, null);
		if (cursor != null) {
			int total = cursor.getCount();
			if (total > 0) {
				// 获取列的index
				int idx_nick = cursor.getColumnIndex(COLUMN_NICK);
				int idx_username = cursor.getColumnIndex(COLUMN_USER_NAME);
				int idx_userid = cursor.getColumnIndex(COLUMN_USER_ID);
				int idx_hxid = cursor.getColumnIndex(COLUMN_HX_ID);
				int idx_avatar = cursor.getColumnIndex(COLUMN_AVATAR);
				int idx_remark = cursor.getColumnIndex(COLUMN_REMARK);
				// If several rows match, each overwrites entity, so the last one is returned; no
				// match leaves null.
				while (cursor.moveToNext()) {
					entity = new User();
					entity.id = cursor.getString(idx_userid);
					entity.account = cursor.getString(idx_username);
					entity.telephone = cursor.getString(idx_hxid);
					entity.nickName = cursor.getString(idx_nick);
					entity.portrait = cursor.getString(idx_avatar);
					entity.remark = cursor.getString(idx_remark);
				}
			}
			cursor.close();
		}
		return entity;
	}

	/**
	 * 删除关注
	 * @param hxid
	 *            环信id
	 */
	synchronized public void deleteData(String hxid) {
		if (mdb == null || !mdb.isOpen()) {
			return;
		}
		// Without this guard an empty hxid would reach deleteItem with no filters and clear the
		// whole table.
		if (TextUtils.isEmpty(hxid)) {
			return;
		}
		// Deletes every row with this hxid, whatever its ftype.
		deleteItem(mdb, null, hxid, null, null, null, null, null, null);
	}

	/**
	 * 删除关注
	 * @param list
	 *            环信id集合
	 */
	synchronized public void deleteData(List<String> list) {
		if (mdb == null || !mdb.isOpen()) {
			return;
		}
		if (list == null || list.size() <= 0) {
			return;
		}
		mdb.beginTransaction();
		for (String hxid : list) {
			// An empty hxid would add no filter and delete every row, so it is skipped.
			if (TextUtils.isEmpty(hxid)) {
				continue;
			}
			deleteItem(mdb, null, hxid, null, null, null, null, null, null);
		}
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * 删除所有信息
	 */

	synchronized public void deleteAll() {
		if (mdb == null || !mdb.isOpen()) {
			return;
		}

		// All-null filters make deleteItem run delete from users where 1=1;, removing every row.
		deleteItem(mdb, null, null, null, null, null, null, null, null);
	}

	/**
	 * 保存数据
	 * @param user
	 *            数据
	 */

	synchronized public void saveData(User user) {
		if (mdb == null || !mdb.isOpen()) {
			return;
		}
		if (user != null) {
			// Same column mapping as saveContacts but outside a transaction; a user with an empty
			// id or telephone is not stored.
			insertFriend(mdb, user.id, user.telephone, user.account,
					null, user.nickName, user.portrait, user.remark,
					null);
		}
	}

	/**
	 * 判断是否存在数据
	 * 
	 * @param hxid
	 *            环信id
	 * @return boolean
	 *            存在数返回ture,否则false
	 */
	synchronized public boolean isExistData(String hxid) {
		if (mdb == null || !mdb.isOpen()) {
			return false;
		}
		if (TextUtils.isEmpty(hxid)) {
			return false;
		}
		// Unlike getContact, this matches rows of any ftype.
		String sql = " select * from " + TABLE_NAME + " where " + COLUMN_HX_ID
				+ " = " + DatabaseUtils.sqlEscapeString(hxid) + " ;";
		Cursor c = mdb.rawQuery(sql, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
}

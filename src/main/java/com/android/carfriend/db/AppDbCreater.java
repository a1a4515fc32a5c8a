/*
 * Builds the app's SQLite schema through SQLiteOpenHelper and exposes save methods that hand a
 * writable database to AppDbUtil. onCreate runs when the helper opens a database that has no
 * stored version, and creates six tables: parts brands, parts series, parts, zones, car-model
 * brands and car models.
 */
package com.android.carfriend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.Zone;

import java.util.List;

public class AppDbCreater extends SQLiteOpenHelper implements IAppDbCreater {
	public static final String DB_NAME = "app.db";  //注意不能存放到external storage上
	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing files, which leaves them
	 * unchanged.
	 */
	public static final int VERSION = 1;
	
	public AppDbCreater (Context ctx) {
		super(ctx, DB_NAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All six CREATE statements share one transaction: if any throws, the exception is only
		// printed and endTransaction rolls the batch back, leaving no tables.
		db.beginTransaction();
		try {
			// parts_brand has no primary key, so duplicate ids are accepted; its id and group_id
			// pair matches the brand_id and brand_group_id columns of parts_series.
			String sql = "CREATE TABLE IF NOT EXISTS parts_brand" + 
							 "(id INTEGER NOT NULL," +
							 "group_id INTEGER NOT NULL," +
							 "url VARCHAR(100)," +
							 "name VARCHAR(50)," +
							 "image VARCHAR(100)," +
							 "content TEXT)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS parts_series" + 
							 "(id INTEGER NOT NULL PRIMARY KEY," +
							 "brand_id INTEGER NOT NULL," +
							 "brand_group_id INTEGER NOT NULL," +
							 "name VARCHAR(50))";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS parts" + 
					 "(id INTEGER NOT NULL PRIMARY KEY," +
					 "series_id INTEGER NOT NULL," +
					 "name VARCHAR(50)," +
					 "image VARCHAR(100))";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS zone" + 
					 "(id INTEGER NOT NULL PRIMARY KEY," +
					 "p_id INTEGER NOT NULL," +
					 "level INT2," +
					 "name VARCHAR(30))";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS car_model_brand" + 
					 "(id INTEGER NOT NULL PRIMARY KEY," +
					 "idx VARCHAR(2)," + 
					 "name VARCHAR(40)," +
 					 "image VARCHAR(30))";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS car_model" + 
					 "(id INTEGER NOT NULL PRIMARY KEY," +
					 "brand_id INTEGER NOT NULL," +
					 "name VARCHAR(40)," +
					 "image VARCHAR(30))";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void savePartsBrand(PartsBrand b) {
		// Each save opens or reuses the helper's cached writable database; on first use
		// SQLiteOpenHelper creates the file and runs onCreate.
		AppDbUtil.savePartsBrand(getWritableDatabase(), b, true);
	}

	@Override
	public void savePartsBrands(List<PartsBrand> brands) {
		AppDbUtil.savePartsBrands(getWritableDatabase(), brands);
	}

	@Override
	public void saveZone(Zone z) {
		AppDbUtil.saveZone(getWritableDatabase(), z, true);
	}

	@Override
	public void saveZones(List<Zone> zones) {
		AppDbUtil.saveZones(getWritableDatabase(), zones);
	}

	@Override
	public void saveCarModelBrands(List<CarModelBrand> brands) {
		AppDbUtil.saveCarModelBrands(getWritableDatabase(), brands);		
	}	
}

/*
 * Holds one row of the parts table, mapping the id, name, image and series_id columns to public
 * int and String fields.
 */
package com.android.carfriend.db.data;

public class Parts {

	public static final String DB_TABLE_NAME 	= "parts";
	
	public static final String DB_COL_ID 			= "id";  
	public static final String DB_COL_NAME 			= "name";
	public static final String DB_COL_IMAGE 		= "image";
	public static final String DB_COL_SERIES_ID 	= "series_id";
	
	public int id;
	public String name;
	public String image;
	public int seriesId;
	
}

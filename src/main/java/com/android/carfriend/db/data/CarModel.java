/*
 * Holds one row of the car_model table: the DB_ constants give the table and column names, and the
 * public fields carry the id, name, image and brand_id values.
 */
package com.android.carfriend.db.data;

import java.io.Serializable;

public class CarModel implements Serializable{
	
	public static final String DB_TABLE_NAME 	= "car_model";
	
	public static final String DB_COL_ID 			= "id";	
	public static final String DB_COL_NAME 			= "name";  
	public static final String DB_COL_IMAGE 		= "image";
	public static final String DB_COL_BRAND_ID 		= "brand_id";
	
	private static final long serialVersionUID = -2171434913146283534L;
	public long id;
	public String name;
	public String image;
	public long brandId;
	
}

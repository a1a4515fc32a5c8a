/*
 * Holds one row of the car_model_brand table together with a list of CarModel objects; the column
 * named idx is carried in the index field, and the class is Serializable.
 */
package com.android.carfriend.db.data;

import java.io.Serializable;
import java.util.List;

public class CarModelBrand implements Serializable{

	private static final long serialVersionUID = -1218802170872423882L;
	public static final String DB_TABLE_NAME = "car_model_brand";
	
	public static final String DB_COL_ID 			= "id";
	public static final String DB_COL_NAME 			= "name";
	public static final String DB_COL_IMAGE 		= "image";
	public static final String DB_COL_INDEX 		= "idx";
	
	public long id;
	public String name;
	public String image;
	public String index;
	
	public List<CarModel> models;
}

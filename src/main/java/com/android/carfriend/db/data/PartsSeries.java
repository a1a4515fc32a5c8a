/*
 * Holds one row of the parts_series table, whose brand_group_id and brand_id columns map to
 * brandCategoryId and brandId, plus a list of Parts objects.
 */
package com.android.carfriend.db.data;

import java.util.List;

public class PartsSeries {
	
	public static final String DB_TABLE_NAME 	= "parts_series";
	
	public static final String DB_COL_ID 					= "id";  
	public static final String DB_COL_NAME 					= "name";
	public static final String DB_COL_BRAND_CATEGORY_ID 	= "brand_group_id";
	public static final String DB_COL_BRAND_ID 				= "brand_id";
	
	public int id;
	public String name;
	public int brandCategoryId;
	public int brandId;
	
	public List<Parts> parts;
}

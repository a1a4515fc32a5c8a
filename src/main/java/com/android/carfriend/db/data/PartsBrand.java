/*
 * Holds one row of the parts_brand table plus a list of PartsSeries objects; the categoryId field
 * maps to the column named group_id.
 */
package com.android.carfriend.db.data;

import java.io.Serializable;
import java.util.List;

public class PartsBrand implements Serializable{

	public static final String DB_TABLE_NAME = "parts_brand";
	
	public static final String DB_COL_ID 			= "id";
	public static final String DB_COL_NAME 			= "name";
	public static final String DB_COL_IMAGE 		= "image";
	public static final String DB_COL_URL			= "url";
	public static final String DB_COL_CONTENT		= "content";
	public static final String DB_COL_CATEGORY_ID 	= "group_id";
	
	private static final long serialVersionUID = -904857753725730128L;
	
	public int id;
	public String name;
	public String image;
	public String url;
	public String content;
	public int categoryId;
	
	public List<PartsSeries> series;
	
	/**
	 * Concatenates the fixed prefix, categoryId and name with no separator, e.g. categoryId 3 and
	 * name "X" give "peijian3X"; a null name appears as the text "null".
	 */
	public String getBrandNo(){
		return "peijian"+categoryId+name;
	}
}

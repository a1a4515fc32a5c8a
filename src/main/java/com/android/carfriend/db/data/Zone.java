/*
 * Holds one row of the zone table; p_id maps to parentId, and the zones list can hold nested Zone
 * objects.
 */
package com.android.carfriend.db.data;

import java.util.List;

public class Zone {

	public static final String DB_TABLE_NAME 	= "zone";
	
	public static final String DB_COL_ID 			= "id";  
	public static final String DB_COL_NAME 			= "name";
	public static final String DB_COL_PARENT_ID 	= "p_id";
	public static final String DB_COL_LEVEL			= "level";
	
	
	public long id;
	public String name;
	public long parentId;
	public int level;
	
	public List<Zone> zones;
}

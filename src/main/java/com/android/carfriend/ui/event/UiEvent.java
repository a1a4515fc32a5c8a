/*
 * Event subclass with ids 1 to 7 for general UI signals, such as tab changes, a failed location
 * lookup and requests to run work once user or shop info arrives.
 */
package com.android.carfriend.ui.event;

public class UiEvent extends BaseEvent
{

	public UiEvent(int id, Object data)
	{
		super(id, data);
	}

	public static final int ID_TAB_CHANGED = 1;
	
	public static final int ID_GET_LOCATION_FAILED = 2;
	
	public static final int ID_RUN_AFTER_GET_USER_INFO = 3;
	
	public static final int ID_RUN_AFTER_GET_SHOP_INFO = 4;
	
	public static final int ID_GET_CACHE_SIZE = 5;
	
	public static final int ID_REQUEST_UPDATE_SHOP_INFO = 6;
	
	public static final int ID_UPDATE_USER_INFO = 7;
	
}

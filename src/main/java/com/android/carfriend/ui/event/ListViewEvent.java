/*
 * Event subclass whose two ids tell a full list refresh apart from one loaded page.
 */
package com.android.carfriend.ui.event;

public class ListViewEvent extends BaseEvent
{

	public static final int ID_REFRESH_DATA_SUCCESS = 1;
	public static final int ID_LOAD_PAGE_DATA_SUCCESS = 2;
	
	public ListViewEvent(int id, Object data)
	{
		super(id, data);
	}

}

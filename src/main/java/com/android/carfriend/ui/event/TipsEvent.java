/*
 * Event for tips whose varargs constructor stores all its arguments as one Object array, so
 * getData has to be read as Object[].
 */
package com.android.carfriend.ui.event;

public class TipsEvent extends BaseEvent
{

	public TipsEvent(int id, Object...data)
	{
		super(id, data);
	}
	
	public static int ID_SHOW_PROTOCOL_ERROR = 1;
	
	public static int ID_SHOW_PAGE_PROTOCOL_ERROR = 2;
	
	public static int ID_SHOW_NET_ERROR = 3;
	
	public static int ID_SHOW_LOADING = 4;
	
	public static int ID_HIDE_LOADING = 5;
}

/*
 * Event subclass whose two ids ask for the loading indicator to show or hide.
 */
package com.android.carfriend.ui.event;

public class LoadingEvent extends BaseEvent
{

	public LoadingEvent(int id, Object data)
	{
		super(id, data);
	}

	public static final int ID_SHOW_LOADING = 1;
	public static final int ID_HIDE_LOADING = 2;
}

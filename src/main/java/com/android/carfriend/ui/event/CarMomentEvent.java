/*
 * Event subclass with two ids for picture fetches that succeeded; the payload goes to BaseEvent
 * unchanged.
 */
package com.android.carfriend.ui.event;

public class CarMomentEvent extends BaseEvent
{

	public static final int ID_GET_PICTURES_SUCCESS = 1;
	public static final int ID_GET_PICTURES_FOR_ALL_SUCCESS = 2;
	
	public CarMomentEvent(int id, Object data)
	{
		super(id, data);
	}

}

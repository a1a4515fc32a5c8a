package com.android.carfriend;

import com.android.carfriend.ui.event.BaseEvent;

/**
 * App-wide event. Its ids are the ones in utils.EventUtils.
 */
public class MyEvent extends BaseEvent
{

	public MyEvent(int id, Object data)
	{
		super(id, data);
	}

}

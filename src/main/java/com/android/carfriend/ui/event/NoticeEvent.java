/*
 * Event subclass with a single id, raised when a notice changes.
 */
package com.android.carfriend.ui.event;

public class NoticeEvent extends BaseEvent
{

	public NoticeEvent(int id, Object data)
	{
		super(id, data);
	}

	public static final int ID_NOTICE_CHANGED = 1;

}

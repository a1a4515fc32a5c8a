/*
 * Base event holding an int id and an untyped payload; getData casts the payload to whatever type
 * the caller assigns it to.
 */
package com.android.carfriend.ui.event;

public class BaseEvent
{
	private int id;
	private Object data;
	
	public BaseEvent(int id, Object data)
	{
		this.id = id;
		this.data = data;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getData()
	{
		return (T)data;
	}
	
	public int getId()
	{
		return id;
	}
	
}

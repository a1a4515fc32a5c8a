/*
 * Event that carries an int id and a payload, meant only for the receiver whose handle equals the
 * handle it was built with.
 */
package com.android.carfriend.ui.event;

public class AddressedUiEvent
{
	private Object handle;
	private int id;
	private Object data;
	
	public AddressedUiEvent(Object handle, int id, Object data)
	{
		this.handle = handle;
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
	
	public boolean canHandle(Object handle)
	{
		return this.handle.equals(handle);
	}
}

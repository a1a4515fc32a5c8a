/*
 * Serializable wrapper around a list of IMNotify objects; the constructor and setter keep the
 * given list reference itself, so later changes to that list show through getNotifies.
 */
package com.android.carfriend.db.data;

import java.io.Serializable;
import java.util.List;

public class IMNotificaiton implements Serializable {
	
	private static final long serialVersionUID = 85212422L;
	private List<IMNotify> notifies;
	

	public IMNotificaiton(List<IMNotify> notifies) {
		super();
		this.notifies = notifies;
	}

	public List<IMNotify> getNotifies() {
		return notifies;
	}
	public void setNotifies(List<IMNotify> notifies) {
		this.notifies = notifies;
	}
	
	

}

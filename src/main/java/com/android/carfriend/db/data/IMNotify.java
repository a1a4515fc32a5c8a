package com.android.carfriend.db.data;

import com.android.carfriend.modle.data.User;

import java.io.Serializable;

/**
 * One friend request: who asked (hxid), why, and its status, one of the Constant.Notify* values.
 */
public class IMNotify implements Serializable {

	private static final long serialVersionUID = 85212423L;
	private String hxid;
	private String reson;
	private User u;
	private int status;

	public IMNotify(String hxid, String reson) {
		this.hxid = hxid;
		this.reson = reson;
	}

	public String getHxid() {
		return hxid;
	}

	public String getReson() {
		return reson;
	}

	public User getU() {
		return u;
	}

	public void setU(User u) {
		this.u = u;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

package com.android.carfriend.modle.data;

/**
 * A comment on a car circle post, with its author (client) and, in a user's own list, the post
 * (carmoment).
 */
public class MyCircleComment {

	private String content;
	private String createTime;
	private User client;
	private CarerCircleInfo carmoment;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public User getClient() {
		return client;
	}

	public CarerCircleInfo getCarmoment() {
		return carmoment;
	}

}

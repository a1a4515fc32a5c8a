package com.android.carfriend.db.data;

/**
 * One row of list_lbsPro: a user near the given position, distance in metres.
 */
public class NerbyUser {

	private String CId;
	private String headUrl;
	private String nickName;
	private int age;
	private int sex;
	private int distance;

	public String getCId() {
		return CId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public int getDistance() {
		return distance;
	}

}

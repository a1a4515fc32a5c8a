/*
 * Picture entry whose field names match the JSON keys exactly, so it needs no SerializedName;
 * IPicture exposes cmiId and imgUrl.
 */
package com.android.carfriend.modle.data;

import com.android.carfriend.ui.adapter.IPicture;

import java.io.Serializable;

public class CarerCirlcePictures implements Serializable,IPicture {
	
	private static final long serialVersionUID = 21253435L;

	public String cmiId;
	public String imgUrl;
	public int imgorder;
	public int status;
	public String createTime;
	public String updateTime;

	@Override
	public String getId() {
		return cmiId;
	}

	@Override
	public String getPicture() {
		return imgUrl;
	}

}

package com.android.carfriend.ui.adapter;

import com.android.carfriend.modle.data.CarerCirlcePictures;

/**
 * Holds the detail photo pager's click callback. ActivityDetailCarerCircle shows its photos with
 * FullPictureAdapter and uses only this listener.
 */
public class CarerCircleDetailPhotoAdapter {

	public interface onClickPicturelistener {
		public void onClickPhoto(int position, CarerCirlcePictures data);
	}
}

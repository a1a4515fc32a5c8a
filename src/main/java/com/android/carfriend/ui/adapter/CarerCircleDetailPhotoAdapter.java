package com.android.carfriend.ui.adapter;

import android.content.Context;

import com.android.carfriend.modle.data.CarerCirlcePictures;

import java.util.List;

/**
 * Pager adapter of a circle post's photos on its detail screen, each center-cropped. A tap on a
 * photo reports its position and picture to the listener.
 */
public class CarerCircleDetailPhotoAdapter extends CenterCropPictureAdapter<CarerCirlcePictures> {

	public CarerCircleDetailPhotoAdapter(Context context, final List<CarerCirlcePictures> data,
			final onClickPicturelistener listener) {
		super(context, data);
		setOnClickPictureListener(new OnClickPictureListener() {
			@Override
			public void onClickPicture(int position) {
				listener.onClickPhoto(position, data.get(position));
			}
		});
	}

	public interface onClickPicturelistener {
		public void onClickPhoto(int position, CarerCirlcePictures data);
	}
}

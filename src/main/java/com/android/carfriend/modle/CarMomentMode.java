/*
 * Data access for car moments. Each method forwards its arguments to a Retrofit-built
 * CarMomentService, and the class itself implements that interface. Only the picture query wraps
 * the callback, so it can rewrite relative image paths into full URLs before passing results on.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.CarMomentInfo;
import com.android.carfriend.modle.data.CarMomentPicture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.service.CarMomentService;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

import retrofit.RetrofitError;

public class CarMomentMode implements CarMomentService{
	private CarMomentService service;
	
	public CarMomentMode() {
		// Creates the proxy from the shared default RestAdapter once per instance, and every call
		// below goes through it.
		service = Protocol.getDefaultRestAdapter().create(CarMomentService.class);
		
	}
	
	@Override
	public void getAdvertisement(String type, boolean isPaging, int page,
			int pageSize, BaseProtocolCallback<List<Advertisement>> cb) {
		service.getAdvertisement(type, isPaging, page, pageSize, cb);
	}

	@Override
	public void getCarMomentInfo(String id, BaseProtocolCallback<CarMomentInfo> cb) {
		service.getCarMomentInfo(id, cb);
	}

	@Override
	public void like(String userId, String carMomentId, BaseProtocolCallback<String> cb) {
		service.like(userId, carMomentId, cb);
	}

	@Override
	public void dislike(String userId, String carMomentId, BaseProtocolCallback<String> cb) {
		service.dislike(userId, carMomentId, cb);
	}

	@Override
	public void getLikes(String carMomentId, boolean isPaging, int page,
			int pageSize, BaseProtocolCallback<List<BrandLike>> cb) {
		service.getLikes(carMomentId, isPaging, page, pageSize, cb);
	}

	@Override
	public void getCarMomentPictures(String userId, boolean isPaging, int page,
			int pageSize, final BaseProtocolPageCallback<CarMomentPicture> cb) {
		// The wrapper rewrites each non-null picture's image through Protocol.getFullUrl, then
		// calls cb.onSuccess even when the list is null or empty. If cb is null, all four events
		// are dropped.
		service.getCarMomentPictures(userId, isPaging, page, pageSize, new BaseProtocolPageCallback<CarMomentPicture>() {

			@Override
			public void onSuccess(ProtocolResult result, List<CarMomentPicture> t) {
				if (cb != null) {
					if (ListUtil.getSize(t) > 0) {
						for (CarMomentPicture p : t) {
							if (p != null) {
								p.image = Protocol.getFullUrl(p.image);
							}
						}
					}
					// Entries are changed in place, so the list passed on is the same list object
					// that came from the response.
					cb.onSuccess(result, t);
				}
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				if (cb != null) {
					cb.onProtocolError(result);
				}
			}

			@Override
			public void onFinish() {
				if (cb != null) {
					cb.onFinish();
				}
			}

			@Override
			public void onError(RetrofitError error) {
				if (cb != null) {
					cb.onError(error);
				}
			}
		});
	}

}

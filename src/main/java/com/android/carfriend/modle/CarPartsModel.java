/*
 * Fetches car-parts articles, news, brand details, likes and comments through a Retrofit-created
 * CarPartsService, and posts likes and comments. Read methods wrap the caller's callback in an
 * anonymous adapter that rewrites relative image or portrait paths in place and then forwards each
 * event. Write methods pass the callback straight to the service. If the callback is null, the
 * wrappers drop every event; otherwise the callback gets onFinish after every outcome.
 */
package com.android.carfriend.modle;

import android.text.TextUtils;

import com.android.carfriend.modle.data.Article;
import com.android.carfriend.modle.data.Brand;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.service.CarPartsService;
import com.android.common.lib.util.collection.ListUtil;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class CarPartsModel {
	private CarPartsService service;
	
	public CarPartsModel() {
		service = Protocol.getDefaultRestAdapter().create(CarPartsService.class);
	}
	
	public void getPartsAticles(String id, int page, int pageSize, final BaseProtocolPageCallback<Article> cb) {
		service.getPartsAticles(id, page, pageSize, new BaseProtocolPageCallback<Article>() {
			
			@Override
			public void onSuccess(ProtocolResult data, List<Article> list) {
				// cb.onSuccess fires only for a non-empty list. An empty or null list gives the
				// caller just onFinish, so code that stops a loader on success must also handle
				// onFinish.
				if (cb != null && ListUtil.getSize(list) > 0) {
					for (Article a : list) {
						if (!TextUtils.isEmpty(a.image)) {
							// Paths are joined to Protocol.BASE_URL by plain concatenation, unlike
							// the getFullUrl calls used for brands and portraits. An empty image
							// is left as received.
							a.image = Protocol.BASE_URL + a.image;
						}
					}
					cb.onSuccess(data, list);
				}
			}
			
			@Override
			public void onProtocolError(ProtocolResult data) {
				if (cb != null) {
					cb.onProtocolError(data);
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
	
	
	public void getPartsNews(String id, int page, int pageSize, final BaseProtocolPageCallback<Article> cb) {
		service.getPartsNews(id, page, pageSize, new BaseProtocolPageCallback<Article>() {

			@Override
			public void onSuccess(ProtocolResult data, List<Article> list) {
				// Follows the same rule as the article list: there is no onSuccess for an empty or
				// null result.
				if (cb != null && ListUtil.getSize(list) > 0) {
					for (Article a : list) {
						if (!TextUtils.isEmpty(a.image)) {
							a.image = Protocol.BASE_URL + a.image;
						}
					}
					cb.onSuccess(data, list);
				}
			}
			
			@Override
			public void onProtocolError(ProtocolResult data) {
				if (cb != null) {
					cb.onProtocolError(data);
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
	
	public void getPartsBrandInfo(String id, final BaseProtocolCallback<Brand> cb) {
		service.getPartsBrandInfo(id, new BaseProtocolCallback<Brand>() {

			@Override
			public void onSuccess(ProtocolResult data, Brand brand) {
				// A null brand skips onSuccess, so the caller gets only onFinish.
				if (cb != null && brand != null) {
					brand.image = Protocol.getFullUrl(brand.image);
					cb.onSuccess(data, brand);
				}
			}

			@Override
			public void onProtocolError(ProtocolResult data) {
				if (cb != null) {
					cb.onProtocolError(data);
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
	
	public void getLikes(String brandId, final BaseProtocolPageCallback<BrandLike> cb) {
		service.getLikes(brandId, new BaseProtocolPageCallback<BrandLike>() {

			@Override
			public void onSuccess(ProtocolResult data, List<BrandLike> bls) {
				// Unlike the article lists, onSuccess runs for empty or null lists too. Likes with
				// no user are passed on untouched.
				if (cb != null) {
					if (ListUtil.getSize(bls) > 0) {
						for (BrandLike b : bls) {
							if (b != null && b.user != null) {
								b.user.portrait = Protocol.getFullUrl(b.user.portrait);
							}
						}
					}
					cb.onSuccess(data, bls);
				}
			}

			@Override
			public void onProtocolError(ProtocolResult data) {
				if (cb != null) {
					cb.onProtocolError(data);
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
	
	/**
	 * The caller's callback goes to the service directly, with no URL rewriting and no null guard
	 * of its own.
	 */
	public void isLike(String userId, String brandId, final BaseProtocolCallback<HashMap<String, Object>> cb) {
		service.isLike(userId, brandId, cb);
	}
	
	public void like(String userId, String brandId, final BaseProtocolCallback<String> cb) {
		service.like(userId, brandId, cb);
	}
	
	public void unlike(String likeId, final BaseProtocolCallback<String> cb) {
		service.unlike(likeId, cb);
	}
	
	public void getComments(String id, final BaseProtocolPageCallback<Comment> cb) {
		service.getComments(id, new BaseProtocolPageCallback<Comment>() {

			@Override
			public void onSuccess(ProtocolResult data, List<Comment> list) {
				if (cb != null) {
					if (ListUtil.getSize(list) > 0) {
						for (Comment c : list) {
							// Only the commenter's portrait is rewritten; all other comment fields
							// pass through as received.
							if (c != null && c.user != null) {
								c.user.portrait = Protocol.getFullUrl(c.user.portrait);
							}
						}
					}
					cb.onSuccess(data, list);
				}
			}

			@Override
			public void onProtocolError(ProtocolResult data) {
				if (cb != null) {
					cb.onProtocolError(data);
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
	
	/**
	 * The comment text is sent as given, with userId and brandId passed in that order.
	 */
	public void comment(String userId, String brandId,String comment, final BaseProtocolCallback<String> cb) {
		service.comment(userId, brandId, comment, cb);
	}
}

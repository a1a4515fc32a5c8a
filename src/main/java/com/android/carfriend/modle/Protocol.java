/*
 * Holds the server address and the URL builders for pages on that server, and lazily creates one
 * shared RestAdapter. The adapter uses MyGsonConverter, an OkHttp client and full logging to the
 * "REST" tag.
 */
package com.android.carfriend.modle;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class Protocol {
	private static RestAdapter mDefaultAdapter = null;
	/**
	 * The server address can be overridden with the system property carfriend.server.
	 */
	public static final String SERVER = System.getProperty("carfriend.server", "203.0.113.10:8080");
	public static final String BASE_URL = "http://" + SERVER;
	public static final String LAW_URL = BASE_URL + "/car/page/flsm.html";
	public static final String SHOP_PROTOCOL = BASE_URL + "/car/page/rzxy.html";
	
	/**
	 * Double-checked locking on the class builds the adapter at most once per lock pass and
	 * returns the same instance afterwards.
	 */
	public static RestAdapter getDefaultRestAdapter() {
		if (mDefaultAdapter == null) {
			synchronized (Protocol.class) {
				if (mDefaultAdapter == null) {
					mDefaultAdapter = new RestAdapter.Builder()
					.setEndpoint(BASE_URL)
					.setConverter(new MyGsonConverter(GsonUtil.getGson()))
					.setClient(new OkClient(new OkHttpClient()))
					.setLogLevel(RestAdapter.LogLevel.FULL)
					.setLog(new RestAdapter.Log() {
				          @Override public void log(String message) {
				        	  Log.i("REST", message);
				          }
					}).build();
				}
			}
		}
		return mDefaultAdapter;
	}
	public static String getArticleUrl(String articleNo) {
		return BASE_URL + "/car/articlematerial_page.action?amNo=" + articleNo;
	}

	/**
	 * The category id, brand and part name are joined with no separator and URL-encoded as UTF-8
	 * after "peijian". For example, 3, "A" and "B" give ...bpdNo=peijian3AB. The method returns
	 * null only if UTF-8 encoding is unsupported.
	 */
	public static String getPartsDetailUrl(int partsCategoryId,
			String brandName, String partsName) {
		String ret = null;
		try {
			ret = BASE_URL + "/car/brandproduct_page.action?bpdNo=peijian" 
				+ URLEncoder.encode(new StringBuilder()
					.append(partsCategoryId)
					.append(brandName)
					.append(partsName).toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static String getShopMessageUrl(String messageId) {
		return BASE_URL + "/car/massad_page.action?maId=" + messageId;
	}
	public static String getFullUrl(String url) {
		return url == null ? null : BASE_URL + url;
	}
	/**
	 * Removes every occurrence of BASE_URL, not only a leading one; null passes through as null.
	 */
	public static String getShortUrl(String url) {
		return url == null ? null : url.replace(BASE_URL, "");
	}
}

/*
 * Supplies the pages of the looping news carousel: each page shows an article image and, when
 * tapped, opens the article in WebActivity.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Article;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.adapter.LoopCachedPagerAdapter;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class CarPartsNewsAdapter extends LoopCachedPagerAdapter {

	private Context context;
	private List<Article> data;

	public CarPartsNewsAdapter(Context context, List<Article> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getRealCount() {
		return ListUtil.getSize(data);
	}

	@Override
	protected View getView(View convertView, int position) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_car_parts_brand_adv, null);
		}
		// Positions are reduced modulo the real count, so with 3 articles position 7 shows article
		// 1. At least one article is required because modulo by zero throws; CarPartsBrandAdapter
		// builds this adapter only when its article list has entries.
		final Article item = data.get(position % getRealCount());
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web page receives the article URL, built from the article number, and a
				// fixed title through the url and title extras.
				Intent intent = new Intent(context, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", Protocol.getArticleUrl(item.aticleNo));
				bundle.putString("title", "新闻");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		ImageLoaderUtil.loadImage(item.image, image);
		return convertView;
	}

	@Override
	protected boolean onDestroyItem(View convertView, int position) {
		return true;
	}
}

/*
 * Feeds a ListView with posts, each drawn with one of seven layouts picked by its picture count
 * (none, or one to six), after optional header rows: an advertisement carousel when ads is
 * non-empty and, in mode 2, a case-type button row above that. getCount, getItemViewType and
 * getItem share one position scheme, in which a position is shifted past the header rows before it
 * indexes datas. getView relies on that mapping, and on view tags keyed by layout id, to recycle
 * rows. Clicks go out through onCarerCircleListener with the adapter position, and the
 * addComment/addAgree family takes that same position back to change counts in place and refresh
 * the list.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.User;
import com.android.common.lib.ui.widget.ImprovedViewPager;
import com.android.common.lib.ui.widget.viewpager.indicator.CirclePageIndicator;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.ui.ViewPagerScroller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarerCircleListAdapter extends BaseAdapter {

	/**
	 * Kept for reading the age text colors in getView.
	 */
	private Context mContext;

	private DisplayImageOptions options, avoptions;

	private LayoutInflater inflater;

	private List<CarerCircleInfo> datas;

	private List<Advertisement> ads;

	/**
	 * Pager adapter for the carousel row, built once in the constructor from its ads and later
	 * refreshed by setRecommendData.
	 */
	private RecommendAdapter advertiseAdapter;

	/**
	 * Value 2 adds the case-type button row at position 0 and pushes every other row down by one;
	 * any other value leaves it out.
	 */
	private int mode = 0;

	public CarerCircleListAdapter(Context context, List<Advertisement> ads,
			List<CarerCircleInfo> datas, onCarerCircleListener listener,
			RecommendAdapter.OnClickRecommendItemListener adListener, int mode) {
		this.datas = datas;
		this.ads = ads;
		this.mode = mode;
		mContext = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		advertiseAdapter = new RecommendAdapter(context, ads);
		advertiseAdapter.setOnClickRecommendItemListener(adListener);


		// Options for post pictures: cached in memory and on disk, decoded as RGB_565 (two bytes
		// per pixel, no alpha) and stretched to the target view's size.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		// Avatar options are the same setup plus corners rounded with radius 2.
		avoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(2))
				.build();
	}

	@Override
	public int getCount() {
		// Rows are the posts plus the header rows, and the starting 1 is overwritten in both
		// branches. Example: mode 2 with three ads and ten posts gives 10 + 2 = 12, while another
		// mode with no ads and ten posts gives 10. With ads but null datas, the header rows still
		// show on their own.
		int count = 1;
		if (mode != 2) {
			if (ads != null && ads.size() > 0) {
				count = datas != null ? datas.size() + 1
						: 1;
			} else {
				count = datas == null ? 0 : datas.size();
			}
		}else {
			// mode 2 always shows the case-type button row first
			if (ads != null && ads.size() > 0) {
				count = datas == null ? 2
						: datas.size() + 2;
			} else {
				count = datas == null ? 1 : datas.size() + 1;
			}
		}
		
		return count;
	}
	/**
	 * Returns the last post's createTime as stored, or the current time formatted as yyyy-MM-dd
	 * HH:mm:ss when there are no posts.
	 */
	public String getLastItemTime(){
		if(datas==null||datas.size()==0){
			return EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		}
		return datas.get(datas.size()-1).createTime;
	}
	@Override
	public int getItemViewType(int position) {
		// Types 0–6 are a post's picture count capped at six, so a post with nine pictures uses
		// the six-picture layout and shows only its first six; 7 is the ad row and 8 the mode-2
		// button row. Example: in mode 2 with ads, position 1 gives 7, and position 2 maps to
		// datas.get(0), which gives 2 if it has two pictures.
		int result = 7;
		if (mode != 2){
			if (ads != null && ads.size() > 0 && position == 0) {
				result = 7;
			} else {
				CarerCircleInfo item = (CarerCircleInfo) getItem(position);
				List<CarerCirlcePictures> iamges = item.carmomentimages;
				if (iamges != null && iamges.size() != 0) {
					result = 6;
					if (result > iamges.size()) {
						result = iamges.size();
					}
				} else {
					result = 0;
				}
			}
		}else {
			if (position == 0){
				result = 8;
			}else {
				if (ads != null && ads.size() > 0 && 1 == position) {
					result = 7;
				} else {
					CarerCircleInfo item = (CarerCircleInfo) getItem(position);
					List<CarerCirlcePictures> iamges = item.carmomentimages;
					if (iamges != null && iamges.size() != 0) {
						result = 6;
						if (result > iamges.size()) {
							result = iamges.size();
						}
					} else {
						result = 0;
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type getItemViewType can return, 0 through 8, which makes nine.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// Returns the ads list itself for the ad row, null for the mode-2 button row, and
		// otherwise the post reached after skipping the header rows. Example: in mode 2 with ads,
		// position 5 gives datas.get(3); without ads it gives datas.get(4).
		Object result = null;
		if (mode != 2) {
			if (ads != null && ads.size() > 0 && position == 0) {
				result = ads;
			} else if (ads != null && ads.size() > 0) {
				if (datas != null) {
					result = datas.get(position - 1);
				}
			} else {
				if (datas != null) {
					result = datas.get(position);
				}
			}
		} else {
			if (position == 0){
				result = null;
			}else {
				if (ads != null && ads.size() > 0 && 1 == position) {
					result = ads;
				} else if (ads != null && ads.size() > 0) {
					if (datas != null) {
						result = datas.get(position - 2);
					}
				} else {
					if (datas != null) {
						result = datas.get(position - 1);
					}
				}
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		CarerCircleInfo item = null;
		final int type = getItemViewType(position);
		switch (type) {
		case 0:
			// The holder is stored with the layout id as tag key, so a recycled view built for
			// another layout has no tag under this key and a fresh view is inflated instead.
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_np) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_np,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_np, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_np);
			}
			break;
		case 1:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p1) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p1,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p1, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p1);
			}
			break;
		case 2:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p2) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p2,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p2, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p2);
			}
			break;
		case 3:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p3) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p3,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p3, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p3);
			}
			break;
		case 4:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p4) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p4,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p4, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p4);
			}
			break;
		case 5:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p5) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p5,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p5, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p5);
			}
			break;
		case 6:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_p6) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_p6,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_p6, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_p6);
			}
			break;
		case 7:
			if (convertView == null
					|| convertView.getTag(R.layout.item_recommend) == null) {
				convertView = inflater.inflate(R.layout.item_recommend, parent,
						false);
				viewHolder = new ViewHolder(convertView);
				// Page changes are slowed to 1500 ms. This is set only when the row is inflated,
				// because a reused row keeps the same pager.
				ViewPagerScroller viewPagerScroller = new ViewPagerScroller(
						convertView.getContext());
				viewPagerScroller.setScrollDuration(1500);
				viewPagerScroller.initViewPagerScroll(viewHolder.viewpage);
				convertView.setTag(R.layout.item_recommend, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_recommend);
			}
			break;
		case 8:
			if (convertView == null
					|| convertView.getTag(R.layout.item_parts_chat_btn_case) == null) {
				convertView = inflater.inflate(R.layout.item_parts_chat_btn_case,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_parts_chat_btn_case, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_parts_chat_btn_case);
			}
			// The button row holds no post, so it returns before the binding below.
			viewHolder.btn_case_type.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickCaseType();
					}
				}
			});
			return convertView;
		default:
			break;
		}

		// Rows of type 7 and 8 have no CarerCircleInfo, because getItem gives them the ads list or
		// null.
		if (type != 7&&type != 8) {
			item = (CarerCircleInfo) getItem(position);
		}

		// Cases fall through on purpose: type n loads pictures n-1 down to 0, each into its own
		// slot. Example: type 3 fills iv_iamge2, iv_iamge1 and iv_iamge from pictures 2, 1 and 0,
		// then stops at case 0.
		switch (type) {
		case 6:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(5).imgUrl,
					viewHolder.iv_iamge5, options);
		case 5:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(4).imgUrl,
					viewHolder.iv_iamge4, options);
		case 4:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(3).imgUrl,
					viewHolder.iv_iamge3, options);
		case 3:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(2).imgUrl,
					viewHolder.iv_iamge2, options);
		case 2:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(1).imgUrl,
					viewHolder.iv_iamge1, options);
		case 1:
			ImageLoader.getInstance().displayImage(
					item.carmomentimages.get(0).imgUrl,
					viewHolder.iv_iamge, options);

		case 0:
			break;
		case 7:
			// The carousel is rebound each time its row is shown, and the indicator is attached
			// afterwards so it follows that adapter.
			viewHolder.viewpage.setAdapter(advertiseAdapter);
			viewHolder.indicator.setViewPager(viewHolder.viewpage);
			return convertView;
		default:
			break;
		}
		User u = item.client;
		// The author block is filled only when the post has a client.
		if (u != null) {		
			ImageLoader.getInstance().displayImage(u.portrait,
					viewHolder.iv_avatar, avoptions);
			viewHolder.tv_name
					.setText(TextUtils.isEmpty(u.nickName) ? "" : u.nickName);
			viewHolder.tv_age.setText(String.valueOf(u.age));
			// Only the female value gets the girl styling; every other sex value is styled as man.
			if (User.SEX_TYPE_FEMALE == u.sex) {
				viewHolder.tv_age.setTextColor(mContext.getResources().getColor(
						R.color.girl_color));
				viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_girl);
			} else {
				viewHolder.tv_age.setTextColor(mContext.getResources().getColor(
						R.color.man_color));
				viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_man);
			}
			viewHolder.tv_area
					.setText(TextUtils.isEmpty(u.city) ? "" : u.city);
			viewHolder.tv_carmode.setText(TextUtils.isEmpty(u.carModel) ? ""
					: u.carModel);
			if (1 == u.isBusiness) {
				viewHolder.iv_shop.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not
				// shift.
				viewHolder.iv_shop.setVisibility(View.INVISIBLE);
			}
		}
		viewHolder.tv_title
				.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
		viewHolder.tv_time
				.setText(TextUtils.isEmpty(item.createTime) ? ""
						: item.createTime);
		viewHolder.tv_agree_cont.setText(String.valueOf(item.likeCount));
		viewHolder.tv_commend_cont.setText(String.valueOf(item.reviewCount));
		// The captured position is the adapter position with header rows included, which is what
		// addComment and addAgree expect back.
		final CarerCircleInfo data=item;
		viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickAvatar(data);
				}
			}
		});
		viewHolder.btn_commend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCommend(position, data);
				}
			}
		});
		viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickAgree(position, data);
				}

			}
		});
		return convertView;
	}

	private onCarerCircleListener listener;

	/**
	 * Appends a page of posts, creating the list if none is held. Null or empty input changes
	 * nothing and skips the refresh.
	 */
	public void addDatas(List<CarerCircleInfo> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		if (datas == null) {
			datas = new ArrayList<CarerCircleInfo>();
		}
		datas.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without copying it; null leaves only the header rows.
	 */
	public void setDatas(List<CarerCircleInfo> data) {
		this.datas = data;
		notifyDataSetChanged();
	}

	/**
	 * When a list other than ads is already held, it is cleared and refilled so the instance is
	 * kept. A null argument then leaves it empty, which hides the ad row.
	 */
	public void setRecommendData(List<Advertisement> ads) {
		if (this.ads!=null && this.ads!=ads) {
			this.ads.clear();
			if (ads!=null) {
				this.ads.addAll(ads);
			}
		}else {
			this.ads = ads;
		}
		advertiseAdapter.setData(ads);
		notifyDataSetChanged();
	}

	/**
	 * index is an adapter position and goes through getItem to skip the header rows, so it must
	 * point at a post row, not a header.
	 */
	public void addComment(int index) {
		CarerCircleInfo item = (CarerCircleInfo) getItem(index);
		item.reviewCount++;
		notifyDataSetChanged();
	}

	public void decComment(int index) {
		CarerCircleInfo item = (CarerCircleInfo) getItem(index);
		item.reviewCount--;
		notifyDataSetChanged();
	}

	/**
	 * Works like addComment but on the like count. decComment and decAgree lower the counts the
	 * same way, with no lower bound.
	 */
	public void addAgree(int index) {
		CarerCircleInfo item = (CarerCircleInfo) getItem(index);
		item.likeCount++;
		notifyDataSetChanged();
	}

	public void decAgree(int index) {
		CarerCircleInfo item = (CarerCircleInfo) getItem(index);
		item.likeCount--;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	public class ViewHolder {
		public ImageView iv_avatar, iv_iamge, iv_iamge1, iv_iamge2, iv_iamge3,
				iv_iamge4, iv_iamge5,iv_shop;

		public ImageView btn_commend, btn_agree,iv_sex;
		public TextView tv_name, tv_age, tv_area, tv_carmode, tv_title,
				tv_time, tv_commend_cont, tv_agree_cont;
		public ImprovedViewPager viewpage;
		public CirclePageIndicator indicator;
		public RelativeLayout btn_case_type;

		public ViewHolder(View view) {
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			tv_area = (TextView) view.findViewById(R.id.tv_area);
			tv_carmode = (TextView) view.findViewById(R.id.tv_carmode);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_commend_cont = (TextView) view.findViewById(R.id.tv_commend_cont);
			tv_agree_cont = (TextView) view.findViewById(R.id.tv_agree_cont);
			btn_commend = (ImageView) view.findViewById(R.id.btn_commend);
			btn_agree = (ImageView) view.findViewById(R.id.btn_agree);

			iv_iamge = (ImageView) view.findViewById(R.id.iv_iamge);
			iv_iamge1 = (ImageView) view.findViewById(R.id.iv_iamge1);
			iv_iamge2 = (ImageView) view.findViewById(R.id.iv_iamge2);
			iv_iamge3 = (ImageView) view.findViewById(R.id.iv_iamge3);
			iv_iamge4 = (ImageView) view.findViewById(R.id.iv_iamge4);
			iv_iamge5 = (ImageView) view.findViewById(R.id.iv_iamge5);
			iv_shop=(ImageView)view.findViewById(R.id.iv_shop);

			viewpage = (ImprovedViewPager) view.findViewById(R.id.viewpage);
			indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
			
			btn_case_type = (RelativeLayout) view.findViewById(R.id.btn_case_type);
		}
	}

	/**
	 * Row click callbacks. The positions passed are adapter positions, header rows included.
	 */
	public interface onCarerCircleListener{
		public void onClickAvatar(CarerCircleInfo info);
		public void onClickAgree(int position,CarerCircleInfo info);
		public void onClickCommend(int position, CarerCircleInfo info);
		public void onClickImage(String imgurl);
		public void onClickCaseType();
	}
}

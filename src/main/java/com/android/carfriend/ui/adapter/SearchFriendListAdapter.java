/*
 * Lists users, each shown as a row with avatar, nickname, age, city and a sex icon. The rows are
 * recycled through a holder stored as a tag on the view. setUser, refresh and addNextPage replace
 * or extend the backing list and redraw. getData hands out that same list.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The default avatar stands in while loading, for an empty URI and on failure, and loaded
	 * avatars get corners rounded by 3.
	 */
	private DisplayImageOptions avoptions;
	private List<User> mData;

	public SearchFriendListAdapter(Context context, List<User> data) {
		this.context = context;
		mData = data;
		avoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).showImageForEmptyUri(R.drawable.iv_chat_avatar)
		.showImageOnFail(R.drawable.iv_chat_avatar).showImageOnLoading(R.drawable.iv_chat_avatar)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(3)).build();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns null only when the list is null; out-of-range positions still throw.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// The holder tag is keyed by the layout id. A recycled view that lacks this tag is
		// re-inflated instead of being cast.
		if (convertView == null || convertView.getTag(R.layout.item_nearby_user) == null) {
			convertView = View.inflate(context, R.layout.item_nearby_user, null);
			viewholder = new ViewHolder(convertView);
			convertView.setTag(R.layout.item_nearby_user, viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag(R.layout.item_nearby_user);
		}
		User user = (User) getItem(position);
		// A null user leaves the row showing whatever it held before.
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.portrait, viewholder.avatar, avoptions);
			viewholder.nick.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
			// Appending "" turns the int into text. setText(int) would treat the age as a string
			// resource id.
			viewholder.age.setText(user.age + "");
			viewholder.distance.setText(TextUtils.isEmpty(user.city) ? "" : user.city);

			// Any sex value other than SEX_TYPE_FEMALE gets the male color and icon.
			if (User.SEX_TYPE_FEMALE == user.sex) {
				viewholder.age.setTextColor(context.getResources().getColor(R.color.girl_color));
				viewholder.sex.setBackgroundResource(R.drawable.icon_girl);
			} else {
				viewholder.age.setTextColor(context.getResources().getColor(R.color.man_color));
				viewholder.sex.setBackgroundResource(R.drawable.icon_man);
			}
		}
		return convertView;
	}

	/**
	 * The list is replaced with this single user, and a list is created if there was none.
	 */
	public void setUser(User user) {
		if (mData == null) {
			mData = new ArrayList<User>();
		}
		mData.clear();
		mData.add(user);
		notifyDataSetChanged();
	}

	/**
	 * This requires a non-null list, since the null case is handled only in setUser.
	 */
	public void refresh(List<User> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * The page is appended to the end of the current rows; duplicates are not filtered out.
	 */
	public void addNextPage(List<User> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * This is the live backing list, not a copy.
	 */
	public List<User> getData() {
		return mData;
	}

	public class ViewHolder {
		ImageView avatar;
		ImageView sex;
		TextView nick;
		TextView age;
		TextView distance;

		public ViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			sex = (ImageView) view.findViewById(R.id.iv_sex);
			nick = (TextView) view.findViewById(R.id.tv_nick);
			age = (TextView) view.findViewById(R.id.tv_age);
			distance = (TextView) view.findViewById(R.id.tv_distance);
		}
	}
}

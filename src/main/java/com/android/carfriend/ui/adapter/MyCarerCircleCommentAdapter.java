/*
 * Lists comments on the user's circle posts, each with the post title and the commenter's round
 * avatar, nickname, text and time. setDatas replaces the list and addDatas extends it, and both
 * refresh the view. getLastItemTime gives the last loaded comment's creation time, or the current
 * time when nothing is loaded. Avatar taps pass the position and comment to the
 * onClickAvatarListener given at construction.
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
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.common.lib.util.EasyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCarerCircleCommentAdapter extends BaseAdapter{
	private List<MyCircleComment> datas;
	private LayoutInflater inflater;
	private DisplayImageOptions avoptions;
	
	public MyCarerCircleCommentAdapter(Context mContext,List<MyCircleComment> datas,onClickAvatarListener l){
		this.datas = datas;
		this.l = l;
		inflater = LayoutInflater.from(mContext);
		// Avatars show default_avatar while loading, on failure and for an empty URI. They are
		// cached in memory and on disk, decoded as RGB_565 at two bytes per pixel, and drawn as
		// circles with a white stroke of width 3.
		this.avoptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.showImageOnLoading(R.drawable.default_avatar)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(
				new CircleBitmapDisplayer(mContext.getResources().getColor(R.color.white),3.0F)).build();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	
	public String getLastItemTime(){
		// A null or empty list yields the current time, formatted as yyyy-MM-dd HH:mm:ss.
		if (datas == null || datas.size() == 0)
		return EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		// Otherwise it returns the last comment's createTime string as stored, without
		// reformatting it.
		return datas.get(datas.size() - 1).getCreateTime();
	}

	@Override
	public MyCircleComment getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null||convertView.getTag(R.layout.item_my_carer_circle_commend)==null){
			// Passing parent with false gives the row the parent's layout params without attaching
			// it.
			convertView=inflater.inflate(R.layout.item_my_carer_circle_commend, parent,false);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(R.layout.item_my_carer_circle_commend, viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag(R.layout.item_my_carer_circle_commend);
		}
		
		final MyCircleComment item = getItem(position);
		// A missing moment or empty title sets "" so a recycled row doesn't keep the earlier
		// title.
		if(item.getCarmoment() != null && !TextUtils.isEmpty(item.getCarmoment().title))
			viewHolder.tv_title.setText(item.getCarmoment().title);
		else
			viewHolder.tv_title.setText("");
		if(item.getClient() != null){
			viewHolder.tv_name.setText(TextUtils.isEmpty(item.getClient().nickName) ? "" : item.getClient().nickName);
			ImageLoader.getInstance().displayImage(item.getClient().portrait, viewHolder.iv_image,avoptions);
		}else{
			// With no client, the empty URI makes the loader show default_avatar, and the name is
			// blanked.
			ImageLoader.getInstance().displayImage("", viewHolder.iv_image,avoptions);
			viewHolder.tv_name.setText("");
		}


		// Null or empty values become "", so recycled rows never keep the earlier text.
		viewHolder.tv_content.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
		viewHolder.tv_time.setText(TextUtils.isEmpty(item.getCreateTime()) ? "" : item.getCreateTime());
		// A fresh listener per bind captures this row's position and comment.
		viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, avatar taps are ignored.
				if(l != null)
				l.onClickAvatar(position,item);
			}
		});
		return convertView;
	}
	
	/**
	 * Acts only on a non-empty batch, creating the list if none exists. addAll writes into the
	 * list object the adapter already holds, so a list passed by the caller grows too.
	 */
	public void addDatas(List<MyCircleComment> data){
		if(data != null && data.size() != 0){
			if(datas == null){
				datas = new ArrayList<MyCircleComment>();
			}
			datas.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Takes the given list as is, null included, which getCount treats as empty.
	 */
	public void setDatas(List<MyCircleComment> data){
		datas = data;
		notifyDataSetChanged();
	}
	
	public class  ViewHolder{
		public TextView tv_title;
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public ViewHolder(View view){
			tv_title = (TextView)view.findViewById(R.id.tv_title);
			iv_image = (ImageView)view.findViewById(R.id.iv_image);
			tv_name = (TextView)view.findViewById(R.id.tv_name);
			tv_content = (TextView)view.findViewById(R.id.tv_content);
			tv_time = (TextView)view.findViewById(R.id.tv_time);
		}
	}
	
	/**
	 * Set only through the constructor; there is no setter.
	 */
	private onClickAvatarListener l;
	public interface onClickAvatarListener {
		public void onClickAvatar(int postion,MyCircleComment item);
	}

}

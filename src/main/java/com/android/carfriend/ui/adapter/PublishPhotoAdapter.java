/*
 * Feeds a grid of chosen photo files followed by one "add" cell, with the whole grid capped at
 * maxNum cells. addData and removeData change the list and refresh the grid. Clicks are handed to
 * the photoListener: addPhoto comes from the add cell, and delPhoto comes from a photo's delete
 * area with that cell's file.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.common.lib.util.collection.ListUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片添加适配器
 */
public class PublishPhotoAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private photoListener listener;
	/**
	 * This caps the cells shown, the add cell included, not only the photos.
	 */
	private int maxNum;
	private List<File> datas =new ArrayList<File>();
	
	public boolean isDelMode = false;
	
	public PublishPhotoAdapter(Context mContext,photoListener listener,int maxNum) {
		inflater = LayoutInflater.from(mContext);
		this.listener = listener;
		this.maxNum = maxNum;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	

	public class ViewHolder {
		@InjectView(R.id.delete_layout)
		RelativeLayout deletelayout;
		@InjectView(R.id.shop_photo)
		ImageView photo;
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	@Override
	public int getCount() {
		// One extra cell is reserved for "add". With maxNum 9 and 3 files there are 4 cells. With
		// 9 files there are 9 cells, and the add cell at index 9 is never reached.
		return Math.min(ListUtil.getSize(datas)+1,maxNum);
	}

	@Override
	public File getItem(int position) {
		// The position just past the last file is the add cell and has no file.
		return position == ListUtil.getSize(datas) || datas ==null? null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A new row is inflated on every call and converView is ignored, so no row is ever reused.
		View convertView = inflater.inflate(R.layout.item_public_photo,parent,false);
		final ViewHolder viewHolder = new ViewHolder(convertView);
		if(ListUtil.getSize(datas) == position){
			viewHolder.deletelayout.setVisibility(View.GONE);
			viewHolder.photo.setVisibility(View.VISIBLE);
			viewHolder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.photo.setImageResource(R.drawable.btn_photo_add);
			viewHolder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null)
						listener.addPhoto();
				}
			});
		}else{
			// Here position is below the list size, so file is a real entry and not the add cell's
			// null.
			final File file = getItem(position);
			viewHolder.deletelayout.setVisibility(View.VISIBLE);
			viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.deletelayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null)
						listener.delPhoto(file);
				}
			});
			viewHolder.photo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://"+file.getAbsolutePath(), viewHolder.photo,options);
		}
		return convertView;
	}
	
	/**
	 * 移除一个图片的时候
	 */
	public void removeData(File data){
		// A file that is not in the list is ignored, and no refresh is triggered for it.
		if(datas.contains(data)){
			datas.remove(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加一张图片的时候
	 */
	public void addData(File data){
		// maxNum is not checked here; isfull reports whether the list has reached it.
		datas.add(data);
		notifyDataSetChanged();
	}
	/**
	 * 获取图片
	 */
	public List<File> getData(){
		// This returns the live list, so edits made through it skip notifyDataSetChanged.
		return datas;
	}
	/**
	 * 是否包含最大数量
	 * */
	public boolean isfull(){
		if(ListUtil.getSize(datas) >= maxNum)
			return true;
		else return false;
	}
	
	public interface photoListener{
		public void addPhoto();
		public void delPhoto(File view);
	}
}

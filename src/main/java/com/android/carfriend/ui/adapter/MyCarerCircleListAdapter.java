/*
 * Binds a list of CarerCircleInfo posts to list rows. getView picks one of six row layouts by how
 * many images a post carries, then loads up to five images into that row through ImageLoader. Each
 * row shows time, title, like and review counts, and an unread marker that appears when a Notice
 * in notices has a contentId equal to the post's id. Taps on the row and on its delete, like and
 * comment controls are passed to the onClickMyCarerCircle listener with the row position and item.
 * The owner changes the data through addDatas, setDatas, removeData, the counter methods and
 * setNotify, which call notifyDataSetChanged so the visible rows are rebound.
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
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.Notice;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.EasyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 我的会车圈适配器
 * 
 */
public class MyCarerCircleListAdapter extends BaseAdapter {
	
	/**
	 * Backing list of posts; may be null, which getCount treats as empty. The constructor and
	 * setDatas keep the caller's list object itself rather than a copy of its elements.
	 */
	private List<CarerCircleInfo> datas;
	/**
	 * Checked on every bind to decide the unread marker. It is public and can be assigned
	 * directly, but only setNotify also triggers a redraw.
	 */
	public List<Notice> notices ;
	private LayoutInflater inflater;
	/**
	 * May be null; every click handler checks it before calling.
	 */
	private onClickMyCarerCircle listener;
	private Context mContext;
	/**
	 * Post image settings: cached in memory and on disk, EXIF orientation honoured, decoded as
	 * RGB_565 and stretched exactly to the target view.
	 */
	private DisplayImageOptions options;//图片处理
	/**
	 * Same settings as options plus a circular displayer with a white border of width 3.
	 */
	private DisplayImageOptions avoptions;//图片处理
	public MyCarerCircleListAdapter(Context mContext,List<CarerCircleInfo> datas,onClickMyCarerCircle listener) {
		this.datas = datas;
		this.mContext = mContext;
		this.listener = listener;
		ImageLoaderUtil.init(mContext);
		inflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		avoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new CircleBitmapDisplayer(mContext.getResources().getColor(R.color.white), 3f)).build();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 取得最后一条会车圈数据的时间
	 * @return
	 */
	public String getLastItemTime(){
		// For a null or empty list it returns the current time formatted as yyyy-MM-dd HH:mm:ss,
		// so callers get a time string rather than an exception.
		if(datas != null && datas.size() != 0){
			return datas.get(datas.size() - 1).createTime;
		}else{
			return EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		}
	}
	/**
	 * The view type is the post's image count: a null or empty image list gives 0, and three
	 * images give 3. getView has a layout for each of 0 through 5.
	 */
	@Override
	public int getItemViewType(int position) {
		CarerCircleInfo item = (CarerCircleInfo)getItem(position);
		return item.carmomentimages != null && item.carmomentimages.size() > 0? item.carmomentimages.size():0;
	}
	@Override
	public Object getItem(int position) {
		// Returns null only when datas is null; otherwise position must be in range.
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused only if it carries a holder tagged under this type's layout id.
	 * Otherwise a new row is inflated. Keying the tag by layout id stops a row built for a
	 * different image count from being reused with the wrong layout.
	 */
	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle, viewHolder);
			}	
			break;
		case 1:
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle_p1) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle_p1);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle_p1, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle_p1, viewHolder);
			}	
			break;
		case 2:
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle_p2) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle_p2);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle_p2, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle_p2, viewHolder);
			}	
			break;
		case 3:
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle_p3) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle_p3);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle_p3, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle_p3, viewHolder);
			}	
			break;
		case 4:	
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle_p4) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle_p4);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle_p4, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle_p4, viewHolder);
			}	
			break;
		case 5:	
			if (null != convertView && convertView.getTag(R.layout.item_my_carer_circle_p5) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.item_my_carer_circle_p5);
			} else {
				convertView = inflater.inflate(R.layout.item_my_carer_circle_p5, parent,false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(R.layout.item_my_carer_circle_p5, viewHolder);
			}	
			break;

		default:
			break;
		}
		final CarerCircleInfo item = (CarerCircleInfo) getItem(position);		
		// 按图片数量依次向下贯穿加载
		switch (type) {
		// The cases fall through from the image count downward. With 3 images, control enters case
		// 3 and loads image 2 into iv2, then falls into case 2 for image 1 into iv1, then case 1
		// for image 0 into iv. Type 0 loads nothing.
		case 5:
			ImageLoader.getInstance().displayImage(item.carmomentimages.get(4).imgUrl,viewHolder.iv4, options);
		case 4:
			ImageLoader.getInstance().displayImage(item.carmomentimages.get(3).imgUrl,viewHolder.iv3, options);
		case 3:
			ImageLoader.getInstance().displayImage(item.carmomentimages.get(2).imgUrl,viewHolder.iv2, options);
		case 2:
			ImageLoader.getInstance().displayImage(item.carmomentimages.get(1).imgUrl,viewHolder.iv1, options);
		case 1:
			ImageLoader.getInstance().displayImage(item.carmomentimages.get(0).imgUrl,viewHolder.iv, options);
			
		
		}
		// Listeners are set again on every bind because a recycled row's earlier handlers captured
		// another position and item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickItem(position, item);
				}
			}
		});
		viewHolder.tv_time.setText(TextUtils.isEmpty(item.createTime)?"":item.createTime);
		viewHolder.tv_content.setText(TextUtils.isEmpty(item.title)?"":item.title);
		// The int is turned into a String first because setText(int) would treat the number as a
		// string resource id.
		viewHolder.tv_agree_cont.setText(""+item.likeCount);
		viewHolder.tv_comment_count.setText(""+item.reviewCount);
		// The marker is hidden first and shown only on a match, so a recycled row does not keep an
		// earlier post's marker. The loop stops at the first match. equals is called on each
		// notice's contentId, so it must not be null.
		viewHolder.iv_unread.setVisibility(View.GONE);
		if(notices != null && notices.size() > 0){
			for(Notice no : notices){
				if(no.contentId.equals(item.id)){
					viewHolder.iv_unread.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickDel(position, item);
				}
			}
		});
		viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickAgree(position, item);
				}
			}
		});
		viewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickCommend(position, item);
				}
			}
		});
		return convertView;
	}
	/**
	 * Caches the view lookups for one inflated row. The same holder class serves all six layouts.
	 * Any id a layout lacks stays null, and getView touches iv through iv4 only as far as the
	 * image count reaches.
	 */
	public class ViewHolder {
		public TextView tv_time;
		public TextView tv_content;
		public ImageView btn_del;
		ImageView iv, iv1, iv2, iv3, iv4;
		ImageView iv_unread;
		public TextView tv_agree_cont;
		public TextView tv_comment_count;
		public RelativeLayout btn_comment;
		public RelativeLayout btn_agree;
		public ViewHolder(View view){
			btn_del = (ImageView) view.findViewById(R.id.btn_del);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_agree_cont = (TextView) view.findViewById(R.id.tv_agree_cont);
			tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
			btn_comment = (RelativeLayout) view.findViewById(R.id.btn_comment);
			btn_agree = (RelativeLayout) view.findViewById(R.id.btn_agree);
			iv = (ImageView) view.findViewById(R.id.iv);
			iv1 = (ImageView) view.findViewById(R.id.iv1);
			iv2 = (ImageView) view.findViewById(R.id.iv2);
			iv3 = (ImageView) view.findViewById(R.id.iv3);
			iv4 = (ImageView) view.findViewById(R.id.iv4);
			iv_unread = (ImageView) view.findViewById(R.id.iv_unread);
		}
	}
	
	/**
	 * Implemented by the owner. getView calls onClickItem, onClickDel, onClickAgree and
	 * onClickCommend from the row's click handlers, each after a null check on the listener.
	 */
	public interface onClickMyCarerCircle{
		/**
		 * 点击Item
		 * @param position
		 * @param data
		 */
		public void onClickItem(int position,CarerCircleInfo data);
		/**
		 * 点击照片
		 * @param position
		 * @param data
		 */
		public void onClickPhoto(int position,CarerCirlcePictures data);
		/**
		 * 点击删除
		 * @param position
		 * @param data
		 */
		public void onClickDel(int position,CarerCircleInfo data);
		/**
		 * 点赞
		 * @param data
		 */
		public void onClickAgree(int position,CarerCircleInfo data);
		/**
		 * 点击评论
		 * @param data
		 */
		public void onClickCommend(int position,CarerCircleInfo data);
	}
	
	/**
	 * 追加数据
	 * @param data
	 */
	public void addDatas(List<CarerCircleInfo> data){
		// A null or empty page is ignored without a redraw. A null backing list is created before
		// appending.
		if(data != null && data.size() != 0){
			if(datas == null){
				datas = new ArrayList<CarerCircleInfo>();
			}
			datas.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置数据
	 * @param data
	 */
	public void setDatas(List<CarerCircleInfo> data){
		// Null is accepted and shows an empty list.
		this.datas = data;
		notifyDataSetChanged();
	}
	
	/**
	 * 删除某一条
	 * @param position
	 */
	public void removeData(int position){
		// datas must be non-null and position in range. Later posts move down one index, and the
		// redraw rebinds their click handlers with the new positions.
		datas.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加评论
	 * @param position
	 */
	public void addComment(int position){
		CarerCircleInfo item = (CarerCircleInfo) getItem(position);
		// Changes the counter on the item object held in datas, so the redraw shows the new count
		// straight away.
		item.reviewCount ++;
		notifyDataSetChanged();
	}
	
	/**
	 * 点赞
	 * @param position
	 */
	public void addAgree(int position){
		CarerCircleInfo item = (CarerCircleInfo) getItem(position);
		// position must refer to an existing item; getItem applies no range check.
		item.likeCount ++;
		notifyDataSetChanged();
	}
	
	/**
	 * 取消赞
	 * @param position
	 */
	public void decAgree(int position){
		CarerCircleInfo item = (CarerCircleInfo) getItem(position);
		item.likeCount --;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置通知
	 * @param notify
	 */
	public void setNotify(List<Notice> notify){
		// After replacing the notices, the redraw makes each visible row re-check its unread
		// marker.
		this.notices = notify;
		notifyDataSetChanged();
	}
}

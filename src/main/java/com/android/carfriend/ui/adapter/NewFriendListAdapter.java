/*
 * Lists friend requests stored as IMNotify records. Each row shows the requester's avatar and
 * nickname, the reason text, and either agree and reject buttons or a status label chosen by the
 * record's status. Taps on agree and reject go to the onClickNewsFriendsListener with the position
 * and record. setNotifyStatus changes one record's status, passes the whole list to
 * IMNotificationHelper.set and redraws. setNotify replaces the list and remove drops one row.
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

import com.android.carfriend.Constant;
import com.android.carfriend.R;
import com.android.carfriend.db.data.IMNotify;
import com.android.carfriend.im.IMNotificationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友适配器
 */
public class NewFriendListAdapter extends BaseAdapter {
	/**
	 * Owned list: the constructor and setNotify copy elements into it, so the adapter does not
	 * hold the caller's list object.
	 */
	private List<IMNotify> data = new ArrayList<IMNotify>();
	private onClickNewsFriendsListener listener;
	private LayoutInflater inflater ;
	private DisplayImageOptions options;//图片处理
	public NewFriendListAdapter(Context mContext,List<IMNotify> data,
			onClickNewsFriendsListener listener) {
		// A null or empty list leaves the adapter empty.
		if (null != data && data.size() > 0) {
			this.data.addAll(data);
		}
		inflater = LayoutInflater.from(mContext);
		this.listener = listener;
		// The avatar placeholder is used while loading, on failure and for a null or empty URL.
		// That way rows without a user, or rows still loading, show it instead of an earlier
		// picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(
				true).cacheOnDisk(
				true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.iv_chat_avatar)
				.showImageOnFail(R.drawable.iv_chat_avatar)
				.showImageOnLoading(R.drawable.iv_chat_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return (null == data) ? 0 : data.size();
	}

	@Override
	public IMNotify getItem(int position) {
		// data is never set to null by this class, so no null check is made here. position must be
		// in range.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null != convertView && convertView.getTag(R.layout.item_new_friends) != null) {
			viewHolder = (ViewHolder) convertView.getTag(R.layout.item_new_friends);
		} else {
			convertView = inflater.inflate(R.layout.item_new_friends, parent,false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(R.layout.item_new_friends, viewHolder);
		}		
		final IMNotify item = getItem(position);
		String title = "";
		// The title comes from the user's nickname. With no user, the title is hidden and the
		// avatar shows the empty-uri image, which also cancels a recycled row's pending load.
		if(item.getU() != null){
			title = item.getU().nickName;
			ImageLoader.getInstance().displayImage(item.getU().portrait, viewHolder.iv_avatar, options);
		} else {
			ImageLoader.getInstance().displayImage(null, viewHolder.iv_avatar, options);
		}
		// An empty reason shows the default request text instead.
		viewHolder.tv_reason.setText(TextUtils.isEmpty(item.getReson())?"请求加为好友":item.getReson());
		// An empty nickname also hides the title, the same as a missing user.
		if(TextUtils.isEmpty(title)){
			viewHolder.tv_title.setVisibility(View.GONE);
		}else{
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(title);
		}
		// Rebound on every bind because a recycled row's earlier handlers captured another
		// position and record.
		viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickAgree(position, item);
				}			
			}
		});
		viewHolder.btn_rejust.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClickReject(position, item);
				}
			}
		});
		
		// Unread and read records both show the two buttons. Agreed and rejected records hide them
		// and show a label. Any other status hides all three views.
		switch (item.getStatus()) {
		case Constant.NotifyUnRead :
			viewHolder.btn_agree.setVisibility(View.VISIBLE);
			viewHolder.btn_rejust.setVisibility(View.VISIBLE);
			viewHolder.tv_status.setVisibility(View.GONE);
			break;
		case Constant.NotifyAgree :
			viewHolder.btn_agree.setVisibility(View.GONE);
			viewHolder.btn_rejust.setVisibility(View.GONE);
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			viewHolder.tv_status.setText("已同意");
			break;
		case Constant.NotifyRefult :
			viewHolder.btn_agree.setVisibility(View.GONE);
			viewHolder.btn_rejust.setVisibility(View.GONE);
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			viewHolder.tv_status.setText("已拒绝");
			break;
			case Constant.NotifyReaded :
				viewHolder.btn_agree.setVisibility(View.VISIBLE);
				viewHolder.btn_rejust.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setVisibility(View.GONE);
				break;
		default : 
			viewHolder.btn_agree.setVisibility(View.GONE);
			viewHolder.btn_rejust.setVisibility(View.GONE);
			viewHolder.tv_status.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	
	/**
	 * The agree and reject buttons are plain TextViews with click listeners.
	 */
	public class ViewHolder {
        ImageView iv_avatar;
        TextView tv_title;
        TextView tv_reason;
        TextView btn_rejust;
        TextView btn_agree;
        TextView tv_status;
        public ViewHolder(View view){
        	iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        	tv_title = (TextView) view.findViewById(R.id.tv_title);
        	tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        	btn_rejust = (TextView) view.findViewById(R.id.btn_rejust);
        	btn_agree = (TextView) view.findViewById(R.id.btn_agree);
        	tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
	}
	
	public interface onClickNewsFriendsListener{
		/**
		 * 同意
		 * @param position
		 * @param data
		 */
		public void onClickAgree(int position,IMNotify data);
		/**
		 * 拒绝
		 * @param position
		 * @param data
		 */
		public void onClickReject(int position,IMNotify data);
	}
	
	/**
	 * The existing list object is cleared and refilled, and a null field is recreated first. list
	 * must be non-null.
	 */
	public void setNotify(List<IMNotify> list){
		if(data == null){
			data = new ArrayList<IMNotify>();
		}
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void setNotifyStatus(int position,int status){
		// position must be in range. The record is changed in place, then the whole list is passed
		// to IMNotificationHelper.set before the redraw.
		data.get(position).setStatus(status);
		IMNotificationHelper.getInstance().set(data);
		notifyDataSetChanged();
	}
	
	public void remove(int position){
		if(data != null){
			// Later rows move down one index, and the redraw rebinds their handlers with the new
			// positions.
			data.remove(position);
			notifyDataSetChanged();
		}
	}
}

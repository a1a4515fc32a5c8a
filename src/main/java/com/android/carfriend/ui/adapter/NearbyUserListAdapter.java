/*
 * Shows nearby users as rows with an avatar, nickname, age, a sex icon and a distance label.
 * getView reuses a row's holder when the row is tagged under item_nearby_user and inflates a new
 * row otherwise, then fills it from the NerbyUser at that position. refresh replaces the contents
 * of the backing list and addNextPage appends to it. Both change the list received by the
 * constructor in place, so that list must be non-null.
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
import com.android.carfriend.db.data.NerbyUser;
import com.android.carfriend.modle.data.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 此类描述的是：附近的人列表适配器
 */
public class NearbyUserListAdapter extends BaseAdapter {
    /**
     * The caller's list object, shared with the caller and exposed by getData.
     */
    private List<NerbyUser> mData; //List arrays
    private Context context;
    private DisplayImageOptions avoptions;//图片处理

    public NearbyUserListAdapter(Context context, List<NerbyUser> datas) {
        this.context = context;
        mData = datas;
        // The avatar placeholder is shown while loading, on failure and for an empty URL, so a
        // recycled row shows it instead of the previous user's picture. Corners are rounded with
        // radius 3.
        avoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.iv_chat_avatar)
				.showImageOnFail(R.drawable.iv_chat_avatar)
				.showImageOnLoading(R.drawable.iv_chat_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(3)).build();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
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
        if (null != convertView && (convertView.getTag(R.layout.item_nearby_user)) != null) {
            viewholder = (ViewHolder) convertView.getTag(R.layout.item_nearby_user);
        } else {
            convertView = View.inflate(context,R.layout.item_nearby_user, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(R.layout.item_nearby_user, viewholder);
        }
        final NerbyUser item = (NerbyUser) getItem(position);
        // item is null only when mData is null.
        if (item != null) {
        	
        	ImageLoader.getInstance().displayImage(item.getHeadUrl(), viewholder.avatar, avoptions);
            viewholder.nick.setText(TextUtils.isEmpty(item.getNickName())?"":item.getNickName());
        	// Concatenating with an empty String makes the age text; setText(int) would look the
        	// number up as a resource id.
        	viewholder.age.setText(item.getAge()+"");
	        viewholder.distance.setText(transDistance(item.getDistance()));
	        // Any sex value other than SEX_TYPE_FEMALE gets the male colour and icon.
	        if(User.SEX_TYPE_FEMALE == item.getSex()){
	        	viewholder.age.setTextColor(context.getResources().getColor(R.color.girl_color));
	        	viewholder.sex.setBackgroundResource(R.drawable.icon_girl);
	        }else{
	        	viewholder.age.setTextColor(context.getResources().getColor(R.color.man_color));
	        	viewholder.sex.setBackgroundResource(R.drawable.icon_man);
	        }
        }
        return convertView;
    }

    /**
     * 米数解析
     * @param distance
     * @return
     */
	private String transDistance(int distance) {
		if(distance <= 100){
			return "100米以内";
		}else if(distance <= 200){
			return "200米以内";
		}else if(distance <= 300){
			return "300米以内";
		}else if(distance <= 400){
			return "400米以内";
		}else if(distance <= 500){
			return "500米以内";
		}else if(distance <= 600){
			return "600米以内";
		}else if(distance <= 700){
			return "700米以内";
		}else if(distance <= 800){
			return "800米以内";
		}else if(distance <= 900){
			return "900米以内";
		}else if(distance <= 1000){
			return "1公里以内";
		}else if(distance <= 2000){
			return "2公里以内";
		}else if(distance <= 3000){
			return "3公里以内";
		}else if(distance <= 4000){
			return "4公里以内";
		}else if(distance <= 5000){
			return "5公里以内";
		}else if(distance <= 6000){
			return "6公里以内";
		}else if(distance <= 7000){
			return "7公里以内";
		}else if(distance <= 8000){
			return "8公里以内";
		}else if(distance <= 9000){
			return "9公里以内";
		}else if(distance <= 10000){
			return "10公里以内";
		}
		return "10公里以上";
	}

	public class ViewHolder {
		ImageView avatar;
		ImageView sex;
		TextView nick;
		TextView age;
		TextView distance;

		public ViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			sex =(ImageView) view.findViewById(R.id.iv_sex);
			nick = (TextView) view.findViewById(R.id.tv_nick);
			age = (TextView) view.findViewById(R.id.tv_age);
			distance =(TextView) view.findViewById(R.id.tv_distance);
		}
    }
	/**
	 * 刷新附近的人列表
	 */
	public void refresh(List<NerbyUser> users) {
		// Clears and refills in place so mData stays the same object. users must be non-null. If
		// users is mData itself, clear empties it and nothing is added back.
		mData.clear();
		mData.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * users must be non-null; items are appended after the current last row.
	 */
	public void addNextPage(List<NerbyUser> users){
		mData.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list itself.
	 */
	public List<NerbyUser> getData(){
		return this.mData;
	}
}

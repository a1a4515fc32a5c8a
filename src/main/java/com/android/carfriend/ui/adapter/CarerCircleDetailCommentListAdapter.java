/*
 * Feeds a list with two comment sections: shop comments from one list and customer comments from a
 * second, each placed after a header row. The header text changes when its section is empty. Row
 * positions map to list entries through offsets built from the shop list's size, so getCount,
 * getItemViewType, getItem and getView must stay in step. View holders are stored on each row view
 * under its layout resource id, and a recycled view is reused only when it holds a holder for the
 * layout needed. Agree and comment taps go to the onClickAgreeListener with the row position and
 * comment.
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
import com.android.carfriend.modle.data.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CarerCircleDetailCommentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Shop comments. This may be null, which is counted as empty, and it keeps the caller's list
	 * reference, so setShopDatas refills that same list.
	 */
	private List<MyCircleComment> sdatas;
	/**
	 * Customer comments, null-tolerant in the same way as sdatas.
	 */
	private List<MyCircleComment> cdatas;
	private onClickAgreeListener listener;
	private DisplayImageOptions avoptions;
	private Context mContext;

	public CarerCircleDetailCommentListAdapter(Context mContext,
			List<MyCircleComment> sdatas, List<MyCircleComment> cdatas,
			onClickAgreeListener listener) {
		this.sdatas = sdatas;
		this.cdatas = cdatas;
		this.listener = listener;
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		// Avatar options, built once and shared by every row: the default avatar shows while
		// loading, on failure and for an empty URI, results are cached in memory and on disk, and
		// corners are rounded with radius 2.
		avoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(2)).build();
	}

	@Override
	public int getCount() {
		// The two header rows are always counted, so the count is at least 2 even when both lists
		// are null or empty.
		return getSdataSize() + 2 + getCdataSize();
	}

	private int getSdataSize() {
		return sdatas == null ? 0 : sdatas.size();
	}

	private int getCdataSize() {
		return cdatas == null ? 0 : cdatas.size();
	}

	// Rows: shop header (0), shop comments (2), customer header (1), customer comments (3)
	@Override
	public int getItemViewType(int position) {
		// Example with 2 shop and 3 customer comments: position 0 is type 0, positions 1–2 are
		// type 2, position 3 (2+1) is type 1, and positions 4–6 are type 3.
		return position == 0 ? 0 : (position == getSdataSize() + 1 ? 1
				: (position < getSdataSize() + 1 ? 2 : 3));
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four values getItemViewType returns, so the list only hands getView a
		// recycled view from a row of the same type.
		return 4;
	}

	@Override
	public MyCircleComment getItem(int position) {
		// Header rows have no item. With 2 shop comments, position 1 maps to sdatas.get(0) and
		// position 5 maps to cdatas.get(5-2-2) = cdatas.get(1).
		return position == 0 || position == getSdataSize() + 1 ? null :
		(position < getSdataSize() + 1 ? sdatas.get(position - 1) : cdatas
				.get(position - getSdataSize() - 2));
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a comment when the lists are
		// replaced.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each case of the switch below assigns this, because getItemViewType only returns 0 to 3.
		ViewHolder viewHolder = null;
		final int type = getItemViewType(position);

		switch (type) {
		case 0:
			// A view is reinflated unless it carries a holder tagged with this exact layout id, so
			// a view from another layout is never bound as a header.
			if (convertView == null
					|| convertView
							.getTag(R.layout.item_carer_circle_detail_comment_head) == null) {
				convertView = inflater.inflate(
						R.layout.item_carer_circle_detail_comment_head, parent,
						false);
				viewHolder = new ViewHolder(convertView);
				convertView
						.setTag(R.layout.item_carer_circle_detail_comment_head,
								viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_carer_circle_detail_comment_head);
			}
			// The first header's label switches to its empty-state text when there are no shop
			// comments.
			viewHolder.tv_head.setText(getSdataSize() == 0 ? "暂无业内评论"
					: "业内评论");
			// Header rows return here and skip the comment binding below, which needs a non-null
			// item.
			return convertView;
		case 1:
			if (convertView == null
					|| convertView
							.getTag(R.layout.item_carer_circle_detail_comment_head) == null) {
				convertView = inflater.inflate(
						R.layout.item_carer_circle_detail_comment_head, parent,
						false);
				viewHolder = new ViewHolder(convertView);
				convertView
						.setTag(R.layout.item_carer_circle_detail_comment_head,
								viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_carer_circle_detail_comment_head);
			}
			// The second header's label depends on the customer list being empty, in the same way
			// as the first.
			viewHolder.tv_head.setText(getCdataSize() == 0 ? "暂无车友评论"
					: "车友评论");
			return convertView;
		case 2:
			if (convertView == null
					|| convertView
							.getTag(R.layout.item_carer_circle_detail_shoper_comment) == null) {
				convertView = inflater.inflate(
						R.layout.item_carer_circle_detail_shoper_comment,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(
						R.layout.item_carer_circle_detail_shoper_comment,
						viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_carer_circle_detail_shoper_comment);
			}
			break;

		case 3:
			if (convertView == null
					|| convertView
							.getTag(R.layout.item_carer_circle_detail_customer_comment) == null) {
				convertView = inflater.inflate(
						R.layout.item_carer_circle_detail_customer_comment,
						parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView
						.setTag(
								R.layout.item_carer_circle_detail_customer_comment,
								viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.item_carer_circle_detail_customer_comment);
			}
			break;

		}

		// This is non-null here because only types 2 and 3 reach this point.
		final MyCircleComment item = getItem(position);

		viewHolder.tv_head.setVisibility(View.GONE);

		if (2 == type) {
			// Profile fields are only set when the comment has a client.
			if (item.getClient() != null) {
				if (1 == item.getClient().isBusiness) {
					viewHolder.iv_shop.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_shop.setVisibility(View.INVISIBLE);
				}

				ImageLoader.getInstance().displayImage(
						item.getClient().portrait, viewHolder.iv_avatar,
						avoptions);
				viewHolder.tv_name
						.setText(TextUtils.isEmpty(item.getClient().nickName) ? ""
								: item.getClient().nickName);
				viewHolder.tv_age.setText(item.getClient().age + "");
				if (User.SEX_TYPE_FEMALE == item.getClient().sex) {
					viewHolder.tv_age.setTextColor(mContext.getResources()
							.getColor(R.color.girl_color));
					viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_girl);
				} else {
					viewHolder.tv_age.setTextColor(mContext.getResources()
							.getColor(R.color.man_color));
					viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_man);
				}
				viewHolder.tv_carmode
						.setText(TextUtils.isEmpty(item.getClient().carModel) ? ""
								: item.getClient().carModel);
			}

			if (item.getCarmoment() != null) {
				// The like count comes from the attached moment, and "0" is shown when there is
				// none.
				viewHolder.tv_agree_count.setText(item.getCarmoment().likeCount + "");
			} else {
				viewHolder.tv_agree_count.setText("0");
			}

			// A new listener replaces the old one on every bind, capturing this row's position and
			// item, so a recycled button always reports the row it currently shows.
			viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onAgree(position, item);
				}
			});

			viewHolder.tv_time
					.setText(TextUtils.isEmpty(item.getCreateTime()) ? "" : item
							.getCreateTime());
			viewHolder.tv_title
					.setText(TextUtils.isEmpty(item.getContent()) ? ""
							: item.getContent());

			// The row after the last shop comment is always the customer header (type 1), so this
			// hides the divider on the final shop row. position+1 is always within the count.
			if (1 == getItemViewType(position + 1)) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}

		} else if (3 == type) {
			if (position == 0) {
				viewHolder.tv_head.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_head.setVisibility(View.GONE);
			}

			if (item.getClient() != null) {
				if (1 == item.getClient().isBusiness) {
					viewHolder.iv_shop.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_shop.setVisibility(View.INVISIBLE);
				}

				ImageLoader.getInstance().displayImage(
						item.getClient().portrait, viewHolder.iv_avatar,
						avoptions);
				viewHolder.tv_name
						.setText(TextUtils.isEmpty(item.getClient().nickName) ? ""
								: item.getClient().nickName);
				viewHolder.tv_age.setText(item.getClient().age + "");
				if (User.SEX_TYPE_FEMALE == item.getClient().sex) {
					viewHolder.tv_age.setTextColor(mContext.getResources()
							.getColor(R.color.girl_color));
					viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_girl);
				} else {
					viewHolder.tv_age.setTextColor(mContext.getResources()
							.getColor(R.color.man_color));
					viewHolder.iv_sex.setBackgroundResource(R.drawable.icon_man);
				}
				viewHolder.tv_carmode
						.setText(TextUtils.isEmpty(item.getClient().carModel) ? ""
								: item.getClient().carModel);
			}

			// The comment button and the comment text both call onConment with the same position
			// and item.
			viewHolder.btn_conmemt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onConment(position, item);
				}
			});

			viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onConment(position, item);
				}
			});

			viewHolder.tv_time
					.setText(TextUtils.isEmpty(item.getCreateTime()) ? "" : item
							.getCreateTime());
			viewHolder.tv_title
					.setText(TextUtils.isEmpty(item.getContent()) ? ""
							: item.getContent());

		}

		return convertView;
	}

	/**
	 * A null argument is ignored and the current rows are kept. Otherwise the contents are copied
	 * into the existing list and the list redraws via notifyDataSetChanged.
	 */
	public void setShopDatas(List<MyCircleComment> data) {
		if (data != null) {
			if (sdatas == null) {
				sdatas = new ArrayList<MyCircleComment>();
			}
			sdatas.clear();
			sdatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Same as setShopDatas, but for the customer section.
	 */
	public void setCustomerDatas(List<MyCircleComment> data) {
		if (data != null) {
			if (cdatas == null) {
				cdatas = new ArrayList<MyCircleComment>();
			}
			cdatas.clear();
			cdatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * onAgree is fired from shop rows' agree button, and onConment from customer rows' comment
	 * button or text.
	 */
	public interface onClickAgreeListener {
		public void onAgree(int pos, MyCircleComment item);

		public void onConment(int pos, MyCircleComment item);
	}

	/**
	 * One holder class serves all three row layouts. findViewById returns null for ids a layout
	 * lacks, so header holders only have tv_head to use.
	 */
	public class ViewHolder {
		TextView tv_head;
		TextView tv_age;
		TextView tv_name;
		TextView tv_carmode;
		TextView tv_title;
		TextView tv_time;
		TextView tv_agree_count;
		TextView tv_comment;
		ImageView iv_avatar;
		ImageView iv_shop;
		ImageView iv_sex;
		ImageView btn_agree;
		ImageView btn_conmemt;
		View line;

		public ViewHolder(View v) {
			tv_head = (TextView) v.findViewById(R.id.tv_head);
			tv_age = (TextView) v.findViewById(R.id.tv_age);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_carmode = (TextView) v.findViewById(R.id.tv_carmode);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_agree_count = (TextView) v.findViewById(R.id.tv_agree_count);
			iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			iv_shop = (ImageView) v.findViewById(R.id.iv_shop);
			iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
			btn_agree = (ImageView) v.findViewById(R.id.btn_agree);
			btn_conmemt = (ImageView) v.findViewById(R.id.btn_conmemt);
			tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			line = v.findViewById(R.id.line);
		}
	}
}

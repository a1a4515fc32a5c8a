/*
 * Lists Preferential offers for management, showing each one's title, content, date range and shop
 * image, with a delete control on every row. getView recycles rows through a ViewHolder kept under
 * a tag id, and the holder binds its views with ButterKnife in its constructor. A delete tap only
 * reports the offer's id to the listener set through setOnDeletePreferentialListener.
 * deletePreferential then removes the offer from the backing list.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Preferential;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.collection.ListUtil;

import java.util.Date;
import java.util.List;

public class ShopPreferentialManageAdapter extends BaseAdapter {

    private Context context;
    private List<Preferential> data;
    /**
     * Start and end times are parsed with this pattern and shown again in DATE_FORMAT. Only the
     * year, month and day are kept, and the time of day is dropped.
     */
    private String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String DATE_FORMAT = "yyyy年MM月dd日";
    /**
     * Only one delete listener is held. Setting another replaces it, and setting null makes delete
     * taps do nothing.
     */
    private OnDeletePreferentialListener l;

    public ShopPreferentialManageAdapter(Context context, List<Preferential> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return ListUtil.getSize(data);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_preferential_manage, null);
            // The constructor binds the holder's views at once, so the holder is complete before
            // it is stored in the tag.
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_id_holder, holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag(R.id.tag_id_holder);
        final Preferential item = (Preferential)getItem(position);

        holder.tvTitle.setText(item.title);
        Date start = EasyDateUtils.parseDateString(item.startTime, DATE_TIME_FORMAT);
        Date end = EasyDateUtils.parseDateString(item.endTime, DATE_TIME_FORMAT);
        // Both ends are joined with " - ", start first.
        holder.tvTime.setText(EasyDateUtils.formatDate(start, DATE_FORMAT) + " - " + EasyDateUtils.formatDate(end, DATE_FORMAT));
        holder.tvContent.setText(item.content);
        ImageLoaderUtil.loadImage(item.shop.shopImage, holder.ivImage);
        // The click listener is set again on every bind, so a recycled row's delete control
        // reports the id of the item it now shows.
        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed here. Only the id is passed on, and nothing happens when
                // no listener is set.
                if (l != null) {
                    l.onDeletePreferential(item.id);
                }
            }
        });

        return convertView;
    }

    public void setOnDeletePreferentialListener(OnDeletePreferentialListener l) {
        this.l = l;
    }

    /**
     * Receives the id of the offer whose delete control was tapped.
     */
    public static interface OnDeletePreferentialListener {

        public void onDeletePreferential(String preferentialId);
    }

    protected static class ViewHolder {

        @InjectView(R.id.tv_title)
        public TextView tvTitle;

        @InjectView(R.id.v_delete)
        public View vDelete;

        @InjectView(R.id.tv_content)
        public TextView tvContent;

        @InjectView(R.id.tv_time)
        public TextView tvTime;

        @InjectView(R.id.iv_image)
        public ImageView ivImage;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

    }

    /**
     * Removes the first item whose id equals preferentialId and stops there. An unknown id leaves
     * the list unchanged. preferentialId must not be null when the list has items, since equals is
     * called on it. The adapter is not notified, so the list redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void deletePreferential(String preferentialId) {
        int count = ListUtil.getSize(data);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Preferential item = data.get(i);
                if (preferentialId.equals(item.id)) {
                    // Returning right after the removal matters. count is not reduced, so carrying
                    // on with the loop would index past the end of the shrunk list.
                    data.remove(i);
                    return;
                }
            }
        }
    }
}

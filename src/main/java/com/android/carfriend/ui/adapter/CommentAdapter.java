/*
 * Shows a list of comments, one row per Comment, with the author's portrait, nickname, sex, age,
 * city, car model, text and time. getView inflates item_comment only when no recycled view is
 * offered and stores a ViewHolder on it. It then refills every field of that holder on each call.
 * Tapping the portrait opens PersonalSettingActivity for the comment's author, marked as not
 * editable.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference and read directly; the adapter never copies or
     * changes it.
     */
    private List<Comment>  data;
    private Context        context;

    public CommentAdapter(Context context, List<Comment> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return ListUtil.getSize(data);
    }

    @Override
    public Object getItem(int position) {
        // The position comes from the list view and stays below getCount, so no range check is
        // made here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are made only when there is no view to recycle; a recycled row
        // keeps the holder saved on it.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            ViewHolder holder = new ViewHolder(convertView);
            // The holder is saved under the tag_id_holder key, and the lookup below reads that key
            // for both fresh and recycled rows.
            convertView.setTag(R.id.tag_id_holder, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);

        final Comment item = (Comment) getItem(position);

        ImageLoaderUtil.loadImage(item.user.portrait, holder.ivPortrait);

        holder.tvTitle.setText(item.user.nickName);
        // The checkbox shows sex: it is checked only when the author's sex equals
        // User.SEX_TYPE_MALE, and its label carries the age.
        holder.cbAge.setChecked(User.SEX_TYPE_MALE == item.user.sex);

        holder.cbAge.setText(String.valueOf(item.user.age));
        holder.tvZone.setText(item.user.city);
        holder.tvCarModel.setText(item.user.carModel);

        holder.tvContent.setText(item.content);
        holder.tvCreateTime.setText(item.createTime);

        // A new listener replaces the one from the row's earlier use, so a recycled row opens the
        // profile of the comment it now shows.
        holder.ivPortrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, PersonalSettingActivity.class);
                Bundle b = new Bundle();
                // These extras pass the author, a non-editable flag and the "send_msg" mode; the
                // keys must match what PersonalSettingActivity reads.
                b.putSerializable("user_data", item.user);
                b.putBoolean("editable", false);
                b.putString("mode", "send_msg");
                it.putExtras(b);
                context.startActivity(it);
            }
        });

        // Both branches set visibility, so a recycled row that showed a shop author doesn't keep
        // the flag. INVISIBLE still keeps the flag's space in the layout.
        if (!TextUtils.isEmpty(item.user.shopId)) {
            holder.vShopFlag.setVisibility(View.VISIBLE);
        } else {
            holder.vShopFlag.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    protected static class ViewHolder {
        @InjectView(R.id.tv_title)
        public TextView  tvTitle;
        @InjectView(R.id.tv_car_model)
        public TextView  tvCarModel;
        @InjectView(R.id.tv_zone)
        public TextView  tvZone;
        @InjectView(R.id.iv_portrait)
        public ImageView ivPortrait;
        @InjectView(R.id.tv_create_time)
        public TextView  tvCreateTime;
        @InjectView(R.id.v_shop_flag)
        public View      vShopFlag;

        @InjectView(R.id.tv_content)
        public TextView  tvContent;

        @InjectView(R.id.cb_age)
        public CheckBox  cbAge;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}

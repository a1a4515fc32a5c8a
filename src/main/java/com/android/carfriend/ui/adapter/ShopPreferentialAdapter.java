/*
 * Supplies an AdapterView with one row per Preferential offer, showing its title and price plus
 * the shop's likes, image, address and distance. Rows are recycled. getView inflates the row
 * layout only when no old view is passed in, binds a ViewHolder to it with ButterKnife and stores
 * the holder under a tag id. It then refills the holder's views from the item at that position.
 * Tapping a row opens ShopPreferentialDetailActivity with the whole item in the intent extras.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.ui.activity.ShopPreferentialDetailActivity;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class ShopPreferentialAdapter extends BaseAdapter {

    private Context context;
    private List<Preferential> data;
    private String moneyTemplate;

    public ShopPreferentialAdapter(Context context, List<Preferential> data) {
        super();
        this.context = context;
        this.data = data;
        // The template is read once here, so every row formats its price with the same resource
        // string.
        moneyTemplate = context.getString(R.string.template_price);
    }

    @Override
    public int getCount() {
        return ListUtil.getSize(data);
    }

    @Override
    public Object getItem(int position) {
        // Indexes data directly, so valid positions run from 0 to getCount() minus one.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_preferential, null);
            ViewHolder holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            // The holder is kept under a tag id, not the plain tag, and is read back below with
            // the same id. Only this branch creates row views, so every recycled view already
            // carries a holder.
            convertView.setTag(R.id.tag_id_holder, holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag(R.id.tag_id_holder);
        final Preferential item = (Preferential)getItem(position);

        holder.tvTitle.setText(item.title);
        // item.shop is dereferenced for four fields, so each item must have a non-null shop.
        holder.tvPraise.setText(String.valueOf(item.shop.likesCount));
        ImageLoaderUtil.loadImage(item.shop.shopImage, holder.ivImage);
        holder.tvAddress.setText(item.shop.address);
        // favorablePrice is passed to String.format with the template, so the template's
        // placeholder must accept that field's type.
        holder.tvPrice.setText(String.format(moneyTemplate, item.favorablePrice));
        // The distance is shown with a km suffix. A distance of 3 shows as "3km".
        holder.tvDistance.setText(String.valueOf(item.shop.distance) + "km");

        // A new listener is set on every bind, so a recycled row opens the item it now shows, not
        // the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ShopPreferentialDetailActivity.class);
                Bundle b = new Bundle();
                // putSerializable requires Preferential to be Serializable. The item travels under
                // the key "preferential_data", which the receiving activity must use to read it.
                b.putSerializable("preferential_data", item);
                it.putExtras(b);
                context.startActivity(it);
            }
        });

        return convertView;
    }

    protected static class ViewHolder {

        @InjectView(R.id.tv_praise)
        public TextView tvPraise;

        @InjectView(R.id.tv_price)
        public TextView tvPrice;

        @InjectView(R.id.tv_distance)
        public TextView tvDistance;

        @InjectView(R.id.tv_address)
        public TextView tvAddress;

        @InjectView(R.id.iv_image)
        public ImageView ivImage;

        @InjectView(R.id.tv_title)
        public TextView tvTitle;
    }
}

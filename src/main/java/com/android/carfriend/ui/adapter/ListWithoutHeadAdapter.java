/*
 * Lists plain strings, one text row per item in item_mydialog, and a null list gives no rows.
 * getView reuses a recycled row only if it holds a ViewHolder under the layout id tag key;
 * otherwise it inflates a new row.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.carfriend.R;

import java.util.List;

public class ListWithoutHeadAdapter extends BaseAdapter {

    private Context      context;
    private List<String> datas;

    public ListWithoutHeadAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public String getItem(int position) {
        // With a null list getCount is 0, so this null return is not reached from getView.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        ViewHolder viewHolder;
        // A recycled view with no holder under this key is treated like no view and replaced with
        // a new row.
        if (convertView == null || convertView.getTag(R.layout.item_mydialog) == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mydialog, null);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_groupname);
            // The layout id serves as the tag key, which the recycle check above reads back.
            convertView.setTag(R.layout.item_mydialog, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.item_mydialog);
        }

        viewHolder.username.setText(item);
        return convertView;
    }

    public static class ViewHolder {
        /** 联系人姓名 **/

        TextView username;

    }
}

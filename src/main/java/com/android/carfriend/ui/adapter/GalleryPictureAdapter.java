/*
 * Shows a grid of pictures, optionally followed by one add cell, with at most maxCount cells. When
 * editable, each picture cell shows a delete button that reports its position to OnDeleteListener,
 * and the trailing add cell calls OnAddListener. The adapter only reports these taps and never
 * changes the list itself. Cells are w by h, and the constructor makes them square at a third of
 * the screen width minus spacing.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.SdkCompatUtils;

import java.util.List;

public class GalleryPictureAdapter<T extends IPicture> extends BaseAdapter {

    private List<T>             data;
    private Context             context;
    private boolean             editable;
    /**
     * Cap on the total cell count, the add cell included; there is no limit until setMaxCount is
     * called.
     */
    private int                 maxCount    = Integer.MAX_VALUE;
    private OnDeleteListener    lDelete;
    private OnAddListener       lAdd;
    private int                 w;
    private int                 h;

    public GalleryPictureAdapter(Context context, List<T> data, boolean eidtable) {
        this.context = context;
        this.data = data;
        this.editable = eidtable;

        int sw = DeviceUtil.getScreenPixelWidthByContext(context);
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.gallery_picture_spcing);
        // Three columns with four gaps, one at each edge and two between. A 1080px screen with
        // 12px spacing gives (1080 - 48) / 3 = 344px cells.
        w = (sw - spacing * 4) / 3;
        h = w;
    }

    /**
     * Only cells inflated after this call get the new size, since a cell's size is set once when
     * it is created.
     */
    public void setSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public void setEditable(boolean eidtable) {
        this.editable = eidtable;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setOnDeleteListener(OnDeleteListener l) {
        this.lDelete = l;
    }

    public void setOnAddListener(OnAddListener l) {
        this.lAdd = l;
    }

    @Override
    public int getCount() {
        // The extra slot is the add cell, present only when editable. Three pictures with maxCount
        // 3 give 4, capped to 3, so the add cell drops out once the limit is reached.
        int size = ListUtil.getSize(data) + (editable ? 1 : 0);
        return (size > maxCount ? maxCount : size);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the data belong to the add cell and return null.
        return position < ListUtil.getSize(data) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gallery_image, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_id_holder, holder);

            // Sizing happens only at inflation; recycled cells keep the size they were given then.
            ViewGroup.LayoutParams lp = holder.ivImage.getLayoutParams();
            lp.width = w;
            lp.height = h;
            holder.ivImage.setLayoutParams(lp);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);

        // A position inside the data is a picture cell; anything beyond is the add cell.
        if (position < ListUtil.getSize(data)) {
            T item = (T) getItem(position);

            // Clears the add-button background that a recycled add cell may still carry.
            SdkCompatUtils.setBackground(holder.ivImage, null);
            // Drops the add listener a recycled add cell may still carry.
            holder.ivImage.setOnClickListener(null);
            ImageLoaderUtil.loadImage(item.getPicture(), holder.ivImage);

            if (editable) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                // A fresh listener per bind keeps the captured position in step with the row this
                // cell now shows.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (lDelete != null) {
                            lDelete.onDelete(position);
                        }
                    }
                });
            } else {
                // GONE hides the delete button and frees its space.
                holder.ivDelete.setVisibility(View.GONE);
            }

        } else {
            // Clears any picture left from a recycled picture cell before the add-button
            // background is shown.
            holder.ivImage.setImageDrawable(null);
            holder.ivImage.setBackgroundResource(R.drawable.btn_add_picture);

            holder.ivDelete.setVisibility(View.GONE);

            holder.ivImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set later still receives taps.
                    if (lAdd != null) {
                        lAdd.onAdd();
                    }
                }
            });
        }

        return convertView;
    }

    protected static class ViewHolder {
        @InjectView(R.id.iv_delete)
        public ImageView ivDelete;
        @InjectView(R.id.iv_image)
        public ImageView ivImage;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Receives the data index of the picture whose delete button was tapped; the adapter does not
     * remove the picture itself.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }

    public interface OnAddListener {
        public void onAdd();
    }
}

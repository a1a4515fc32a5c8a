package com.android.common.lib.ui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter whose items are selected by a click on their selector view, one at a time. The
 * selected item is checked, the others unchecked.
 */
public abstract class SelectableAdapter extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<Integer> selections);
    }

    private final ArrayList<Integer> selections = new ArrayList<Integer>();
    private OnSelectionChangedListener l;

    /**
     * The item's view, as getView of a BaseAdapter.
     */
    public abstract View getSelectableView(int position, View convertView, ViewGroup parent);

    /**
     * The view within convertView that selects the item when clicked.
     */
    protected abstract View getSelector(int position, View convertView);

    /**
     * Shows convertView checked or not.
     */
    protected abstract void check(View convertView, boolean checked);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = getSelectableView(position, convertView, parent);
        getSelector(position, view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        check(view, selections.contains(position));
        return view;
    }

    /**
     * Selects position in place of the selected one; the listener hears of a change only.
     */
    public void select(int position) {
        if (selections.size() == 1 && selections.get(0) == position) {
            return;
        }
        selections.clear();
        selections.add(position);
        notifyDataSetChanged();
        if (l != null) {
            l.onSelectionChanged(new ArrayList<Integer>(selections));
        }
    }

    public ArrayList<Integer> getSelections() {
        return new ArrayList<Integer>(selections);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
        this.l = l;
    }
}

/*
 * Adapts a list of strings to the kankan wheel widget: the item count is the list's size and each
 * index shows the string at that index.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;

import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items from a list of strings.
 */
public class TextSelectorAdapter extends AbstractWheelTextAdapter {

	private List<String> items;

	public TextSelectorAdapter(Context context, List<String> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return ListUtil.getSize(items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// The index must be below getItemsCount; there is no range check here.
		return items.get(index);
	}
}

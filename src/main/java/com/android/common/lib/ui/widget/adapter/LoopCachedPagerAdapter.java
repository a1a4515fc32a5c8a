package com.android.common.lib.ui.widget.adapter;

/**
 * A CachedPagerAdapter whose pages go round: with more than one item, getView gets positions
 * past getRealCount(), and position % getRealCount() is the item.
 */
public abstract class LoopCachedPagerAdapter extends CachedPagerAdapter {

    /**
     * The number of items.
     */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        int count = getRealCount();
        return count > 1 ? Integer.MAX_VALUE : count;
    }
}

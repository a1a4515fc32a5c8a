/*
 * Supplies an id and the picture string that the picture adapters pass to the image loader.
 */
package com.android.carfriend.ui.adapter;

public interface IPicture {
    public String getId();

    public String getPicture();
}

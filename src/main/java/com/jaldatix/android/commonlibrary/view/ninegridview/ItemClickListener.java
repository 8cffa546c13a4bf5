/*
 * Callback for a tap on one ImageView, receiving its index into the item list and that list
 * itself.
 */
package com.jaldatix.android.commonlibrary.view.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface ItemClickListener<T> {
    public void onItemClick(Context context, ImageView iv, int index, List<T> urlList);
}

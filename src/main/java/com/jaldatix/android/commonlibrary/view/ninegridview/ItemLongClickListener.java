/*
 * Long-press callback for one ImageView, with its index and the item list, returning a boolean to
 * whoever invokes it.
 */
package com.jaldatix.android.commonlibrary.view.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface ItemLongClickListener<T> {
    public boolean onItemLongClick(Context context, ImageView iv, int index, List<T> urlList);
}

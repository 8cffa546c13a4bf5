/*
 * Lets a NineGridView user choose how each cell is built and filled. The grid calls
 * generateImageView, adds the view, and then calls onDisplayImage with that cell's item.
 */
package com.jaldatix.android.commonlibrary.view.ninegridview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the image views of a NineGridView and loads item t into each.
 */
public abstract class NineGridViewAdapter<T> {

    /**
     * Loads one item into its cell.
     */
    public abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /**
     * A cropped square ImageView for one cell.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

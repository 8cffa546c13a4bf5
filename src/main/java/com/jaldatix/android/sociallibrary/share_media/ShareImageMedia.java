/*
 * Holds one bitmap; WXHandler sends it whole with a 150 by 150 copy as the thumbnail, and refuses
 * the share if the bitmap is null.
 */
package com.jaldatix.android.sociallibrary.share_media;

import android.graphics.Bitmap;

/**
 * 纯图片分享
 */
public class ShareImageMedia implements IShareMedia {
    private Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

/*
 * WXHandler sends url as a web page and title as the message title.
 */
package com.jaldatix.android.sociallibrary.share_media;

import android.graphics.Bitmap;

/**
 * 图文（链接）分享：title and thumb shown for a link to url.
 */
public class ShareTextImageMedia implements IShareMedia {
    /**
     * Optional: when null the link is sent without a thumbnail; otherwise it is scaled to 150 by
     * 150.
     */
    private Bitmap thumb;
    private String url;
    private String title;

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

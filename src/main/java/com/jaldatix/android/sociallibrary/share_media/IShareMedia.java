package com.jaldatix.android.sociallibrary.share_media;

/**
 * 分享内容
 */
public interface IShareMedia {
}

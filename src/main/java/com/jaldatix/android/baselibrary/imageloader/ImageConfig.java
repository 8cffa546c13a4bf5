/*
 * Holds every option for one image load as public fields with defaults, filled through a Builder
 * that writes straight into one instance. The strategy gets the finished ImageConfig through
 * ImageLoader and reads the fields directly. So a field's initial value here is what applies
 * whenever the builder does not set it.
 */
package com.jaldatix.android.baselibrary.imageloader;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.jaldatix.android.baselibrary.imageloader.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载配置，由builder()创建
 * Written in Java: imageLoadScaleType is null after noScaleType(), and the Kotlin strategy switches
 * over it with a `when` that lists only the three scale types (a platform type needs no null branch).
 */
public class ImageConfig {
    public String url;
    public ImageView imageView;
    /** 0 means none. */
    public int placeholder;
    /** 0 means none. */
    public int errorSrc;
    public DiskCacheStrategyType cacheStrategy = DiskCacheStrategyType.AUTOMATIC;
    /** null means no scale transformation. */
    public ImageLoadScaleType imageLoadScaleType = ImageLoadScaleType.CenterCrop;
    public boolean useCrossFade = true;
    /** Width and height to load at; null uses the target's size. */
    public int[] size;
    /** Thumbnail size as a fraction of the full image. */
    public float thumbnail = 1f;

    /**
     * No Builder method sets the blur or corner fields; they keep these values unless assigned on
     * the built object.
     */
    public boolean blur;
    public int blurRadius = 25;
    public int sampling = 1;

    public boolean corner;
    public int cornerRadius;
    public int margin;
    public RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;

    private ImageConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Every setter writes into this one instance, and build() returns the same object. So
         * further setter calls on the same builder change a config that was already returned.
         */
        private final ImageConfig config = new ImageConfig();

        private Builder() {
        }

        public Builder url(String url) {
            config.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            config.imageView = imageView;
            return this;
        }

        public Builder placeholder(@DrawableRes int placeholder) {
            config.placeholder = placeholder;
            return this;
        }

        public Builder errorSrc(@DrawableRes int errorSrc) {
            config.errorSrc = errorSrc;
            return this;
        }

        public Builder useCrossFade(boolean useCrossFade) {
            config.useCrossFade = useCrossFade;
            return this;
        }

        public Builder override(int width, int height) {
            // Always a two-element array, width first: override(300, 200) gives {300, 200}.
            config.size = new int[]{width, height};
            return this;
        }

        public Builder fitCenter() {
            config.imageLoadScaleType = ImageLoadScaleType.FitCenter;
            return this;
        }

        public Builder noScaleType() {
            // No setter restores CenterCrop; it is only the field's initial value. So it applies
            // when neither fitCenter nor noScaleType is called, and otherwise the last of those
            // two calls wins.
            config.imageLoadScaleType = null;
            return this;
        }

        public Builder thumbnail(float thumbnail) {
            config.thumbnail = thumbnail;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}

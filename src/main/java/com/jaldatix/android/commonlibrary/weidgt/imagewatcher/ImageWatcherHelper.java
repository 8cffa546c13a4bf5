/*
 * Collects the viewer's settings through chained setters and applies them to a new ImageWatcher in
 * create. Each create builds a separate viewer with the settings held at that moment. Providers
 * that were never set stay null, and the viewer runs without them.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.app.Activity;

/**
 * Builds an ImageWatcher for an activity.
 */
class ImageWatcherHelper {
    private final Activity activity;
    /**
     * Stays 0 unless setTranslucentStatus is called.
     */
    private int statusBarOffset;
    private ImageWatcher.Loader loader;
    private ImageWatcher.OnStateChangedListener stateChangedListener;
    private ImageWatcher.IndexProvider indexProvider;
    private ImageWatcher.LoadingUIProvider loadingUIProvider;

    private ImageWatcherHelper(Activity activity) {
        this.activity = activity;
    }

    static ImageWatcherHelper with(Activity activity) {
        return new ImageWatcherHelper(activity);
    }

    /**
     * Height in px kept clear at the top for a translucent status bar; 0 keeps none.
     */
    ImageWatcherHelper setTranslucentStatus(int statusBarOffset) {
        this.statusBarOffset = statusBarOffset;
        return this;
    }

    ImageWatcherHelper setLoader(ImageWatcher.Loader loader) {
        this.loader = loader;
        return this;
    }

    ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        this.stateChangedListener = listener;
        return this;
    }

    ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        return this;
    }

    ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
        return this;
    }

    ImageWatcher create() {
        ImageWatcher watcher = new ImageWatcher(activity);
        // The offset becomes top padding. FrameLayout lays its children inside the padding, so the
        // pages and index view start below it while the black background still fills it.
        watcher.setPadding(0, statusBarOffset, 0, 0);
        watcher.setLoader(loader);
        watcher.setOnStateChangedListener(stateChangedListener);
        // setIndexProvider creates and adds the index view at once, so the provider's initialView
        // runs here.
        watcher.setIndexProvider(indexProvider);
        watcher.setLoadingUIProvider(loadingUIProvider);
        return watcher;
    }
}

/*
 * Attaches itself to the activity's content frame as a black full-size layer holding a ViewPager
 * of PhotoViews, with an optional index view over it. show copies the URIs, finds the opening
 * position from the thumbnail map, attaches the layer if needed and sets a fresh adapter. Each
 * page starts with its thumbnail's drawable and swaps it for the Loader's result. exit detaches
 * the layer and clears the adapter. Both show and exit report to the state listener with the
 * position and URI. Being attached to a parent is the only open or closed state.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldatix.android.commonlibrary.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer laid over an activity's content: the images page sideways, can be
 * zoomed, and a tap or back closes the viewer. The Loader fetches each image; until it arrives the
 * page shows the drawable of the thumbnail it was opened from.
 */
public class ImageWatcher extends FrameLayout {
    public static final int STATE_ENTER_DISPLAYING = 1;
    public static final int STATE_EXIT_HIDING = 2;

    /**
     * The view drawn over the pages that shows the current position.
     */
    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback loadCallback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    /**
     * The view shown in a page while its image loads.
     */
    public interface LoadingUIProvider {
        View initialView(ViewGroup parent);

        void start(View loadView);

        void stop(View loadView);
    }

    public interface OnStateChangedListener {
        /**
         * @param actionTag STATE_ENTER_DISPLAYING or STATE_EXIT_HIDING
         */
        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag);
    }

    private final Activity activity;
    private final ViewPager viewPager;
    private Loader loader;
    private IndexProvider indexProvider;
    private View indexView;
    private LoadingUIProvider loadingUIProvider;
    private OnStateChangedListener stateChangedListener;

    private final List<Uri> dataList = new ArrayList<>();
    /**
     * Maps each position to its thumbnail view, as given to show. Pages read their placeholder
     * drawable from it.
     */
    private SparseArray<ImageView> thumbnails = new SparseArray<>();

    ImageWatcher(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.BLACK);
        // Because the layer is clickable, it consumes touches on its background so they do not
        // reach the screen beneath.
        setClickable(true);
        viewPager = new ViewPager(activity);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indexProvider != null) {
                    indexProvider.onPageChanged(ImageWatcher.this, position, dataList);
                }
            }
        });
    }

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setIndexProvider(IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        // A replaced provider's view is removed first, so at most one index view is attached. It
        // is added after the ViewPager, so it is drawn above it.
        if (indexView != null) {
            removeView(indexView);
            indexView = null;
        }
        if (indexProvider != null) {
            indexView = indexProvider.initialView(getContext());
            addView(indexView);
        }
    }

    void setLoadingUIProvider(LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Opens the viewer on the image of originImg among images; urls are the images to load, in
     * the same order.
     */
    public void show(ImageView originImg, SparseArray<ImageView> images, List<Uri> urls) {
        // A null or empty list leaves the viewer as it was.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        thumbnails = images;
        dataList.clear();
        dataList.addAll(urls);
        int position = 0;
        // The opening position is the key of originImg in images, matched by identity; if it is
        // absent, the position stays 0. For example, keys 0..2 with originImg at key 2 and two
        // URIs give 2, which is then clamped to 1.
        for (int i = 0; i < images.size(); i++) {
            if (images.valueAt(i) == originImg) {
                position = images.keyAt(i);
                break;
            }
        }
        position = Math.min(position, dataList.size() - 1);
        if (!isShowing()) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Attached only once; a second show while open only rebuilds the pages.
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A fresh adapter makes the ViewPager build every page again from the new data.
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.setCurrentItem(position, false);
        if (indexProvider != null) {
            // Called directly so the index view shows the opening position at once.
            indexProvider.onPageChanged(this, position, dataList);
        }
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(this, position, dataList.get(position), STATE_ENTER_DISPLAYING);
        }
    }

    /**
     * Closes the viewer if it is open.
     *
     * @return whether it was open (the back press is then used up)
     */
    public boolean handleBackPressed() {
        if (!isShowing()) {
            return false;
        }
        exit();
        return true;
    }

    private void exit() {
        // Read before the adapter is cleared, because this position is reported below.
        int position = viewPager.getCurrentItem();
        ((ViewGroup) getParent()).removeView(this);
        viewPager.setAdapter(null);
        // The bound check keeps dataList.get in range for the reported URI.
        if (stateChangedListener != null && position < dataList.size()) {
            stateChangedListener.onStateChanged(this, position, dataList.get(position), STATE_EXIT_HIDING);
        }
    }

    /**
     * One page per URI. Each page is a FrameLayout built on demand and is itself the key the
     * ViewPager tracks.
     */
    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            final PhotoView photoView = new PhotoView(container.getContext());
            page.addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView thumbnail = thumbnails.get(position);
            if (thumbnail != null) {
                // The page shows the thumbnail's own Drawable object until the full image arrives.
                // A position with no thumbnail starts blank.
                photoView.setImageDrawable(thumbnail.getDrawable());
            }
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PhotoView turns a single tap into a click, so tapping the picture closes the
                    // viewer the same way back does.
                    handleBackPressed();
                }
            });
            final View loadingView = loadingUIProvider == null ? null : loadingUIProvider.initialView(page);
            if (loadingView != null) {
                // Added after the PhotoView, so it is drawn over the picture.
                page.addView(loadingView);
                loadingUIProvider.start(loadingView);
            }
            if (loader != null) {
                loader.load(container.getContext(), dataList.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        // PhotoView resets its zoom on a new drawable, so a zoomed thumbnail is
                        // shown fitted again once loading finishes.
                        photoView.setImageDrawable(resource);
                        if (loadingView != null) {
                            loadingUIProvider.stop(loadingView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the thumbnail or blank page stays; errorDrawable is not
                        // shown.
                        if (loadingView != null) {
                            loadingUIProvider.stop(loadingView);
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

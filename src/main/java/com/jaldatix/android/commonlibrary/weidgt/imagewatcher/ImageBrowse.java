/*
 * Wraps a single ImageWatcher that the package-level newInstance factory builds through
 * ImageWatcherHelper, with the Glide loader, the top-bar index counter and the spinner loading UI.
 * show turns parallel lists of thumbnail views and URL strings into the index-keyed view array and
 * URI list the watcher expects.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowse {
    private ImageWatcher mWatcher;

    private ImageBrowse() {
    }

    static ImageBrowse newInstance(Activity activity, EnterExitListener enterExitListener) {
        ImageBrowse imageBrowse = new ImageBrowse();
        imageBrowse.mWatcher = ImageWatcherHelper.with(activity)
                .setTranslucentStatus(0)
                .setLoader(new GlideLoader())
                .setOnStateChangedListener(enterExitListener)
                .setIndexProvider(new JaldaTixIndexProvider())
                // 图片加载过程中的UI
                .setLoadingUIProvider(new LoadingProvider())
                .create();
        return imageBrowse;
    }

    /**
     * 展示图片
     *
     * @param originImg  点击放大的imageView
     * @param extendImages   左右漂移的imageView
     * @param extendUrls 数据源
     */
    @Deprecated
    public void show(ImageView originImg, List<ImageView> extendImages, List<String> extendUrls) {
        if (mWatcher != null && originImg != null && extendImages != null && extendUrls != null) {
            SparseArray<ImageView> array = new SparseArray<>();
            // When both lists are non-empty, both are cut to the shorter length so each index
            // pairs a view with a URL. For example, 4 views and 3 URLs give keys 0 to 2 and 3
            // URIs. If the watcher or any argument is null, nothing is shown.
            int minSize = Math.min(extendImages.size(), extendUrls.size());
            for (int i = 0; i < extendImages.size(); i++) {
                array.put(i, extendImages.get(i));
                if (array.size() == minSize) {
                    break;
                }
            }

            List<Uri> uris = new ArrayList<>();
            for (String s : extendUrls) {
                uris.add(Uri.parse(s));
                if (uris.size() == minSize) {
                    break;
                }
            }
            mWatcher.show(originImg, array, uris);
        }
    }
}

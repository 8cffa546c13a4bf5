// Stand-in for the Diooto image viewer (net.moyokoo.diooto), which no registry serves: only the members this app
// calls. start() opens a full-screen dialog showing urls[position] (the listener's placeholder first, then the
// image loaded by Glide); a tap closes it. The source views, type, indicator and progress are accepted and unused.
package net.moyokoo.diooto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.panpf.sketch.SketchImageView;
import net.moyokoo.diooto.interfaces.CircleIndexIndicator;
import net.moyokoo.diooto.interfaces.DefaultPercentProgress;

public class Diooto {
    private final Context context;
    private String[] urls = new String[0];
    private int position;
    private OnLoadPhotoBeforeShowBigImageListener beforeListener;

    public Diooto(Context context) {
        this.context = context;
    }

    public Diooto urls(String[] urls) {
        this.urls = urls;
        return this;
    }

    public Diooto type(int type) {
        return this;
    }

    public Diooto position(int position) {
        this.position = position;
        return this;
    }

    public Diooto views(ImageView... views) {
        return this;
    }

    public Diooto setIndicator(CircleIndexIndicator indicator) {
        return this;
    }

    public Diooto setProgress(DefaultPercentProgress progress) {
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        this.beforeListener = listener;
        return this;
    }

    public void start() {
        if (urls.length == 0) {
            return;
        }
        int index = Math.max(0, Math.min(position, urls.length - 1));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        SketchImageView imageView = new SketchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> dialog.dismiss());
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        if (beforeListener != null) {
            beforeListener.loadView(imageView, index);
        }
        // Only this one image is shown; the library's viewer lets the user swipe through all the
        // urls.
        imageView.displayImage(urls[index]);
        dialog.show();
    }

    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(SketchImageView imageView, int index);
    }
}

// Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that cannot load here:
// only the members this app calls. Loading is handed on to Glide.
// Setting a controller loads its uri with Glide into this view and then calls the controller's listener.
// The drawable is set here rather than by Glide's target, so an animated result (a GIF; Glide 4.8 does not
// animate WebP) starts only if the listener starts it.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends AppCompatImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(final DraweeController controller) {
        this.controller = controller;
        if (controller == null || controller.uri == null) {
            return;
        }
        Glide.with(this).load(controller.uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (SimpleDraweeView.this.controller != controller) {
                    return true;
                }
                setImageDrawable(resource);
                if (controller.listener != null) {
                    controller.listener.onFinalImageSet(null, null,
                            resource instanceof Animatable ? (Animatable) resource : null);
                }
                return true;
            }
        }).into(this);
    }
}

// Stand-in for Sketch (me.panpf.sketch), which no registry serves: only what this app and the Diooto stand-in use.
// displayImage loads with Glide, keeping the current drawable until the image arrives.
package me.panpf.sketch;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SketchImageView extends AppCompatImageView {

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayImage(String uri) {
        Glide.with(this).load(uri).apply(RequestOptions.placeholderOf(getDrawable())).into(this);
    }
}

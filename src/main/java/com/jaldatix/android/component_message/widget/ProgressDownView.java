/*
 * Frame layout that, during construction, adds one child view with the selector background,
 * filling the layout except for a margin of 17.3 dp on each side. dp2px converts that fixed inset
 * to pixels from the display density.
 */
package com.jaldatix.android.component_message.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldatix.android.component_message.R;

public class ProgressDownView extends FrameLayout {

    public ProgressDownView(Context context) {
        super(context);
        init(context);
    }

    public ProgressDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressDownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutParams layoutParamsView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParamsView.topMargin = (int) dp2px(context);
        layoutParamsView.bottomMargin = (int) dp2px(context);
        layoutParamsView.leftMargin = (int) dp2px(context);
        layoutParamsView.rightMargin = (int) dp2px(context);
        View viewBg = new View(context);
        viewBg.setBackgroundResource(R.drawable.message_user_selector_circle_green_greendeep);
        addView(viewBg, layoutParamsView);
    }

    /**
     * Returns 17.3 dp in pixels, truncated by the caller's int cast: density 2.0 gives 34.6, so
     * each margin is 34 px. With an infinite or NaN density, a 1080-px-wide screen gives scale 3.0
     * and 51.9.
     */
    private float dp2px(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 密度无效时按 360 宽度的屏幕折算
        if ((Float.isInfinite(scale)) || (Float.isNaN(scale))) {
            scale = getContext().getResources().getDisplayMetrics().widthPixels / 360.0f;
        }
        return (17.3f * scale);
    }
}

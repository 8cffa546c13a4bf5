/*
 * Contract for giving a view an outline shape (a rounded rectangle or an oval, optionally limited
 * to a Rect), clearing it, and setting an elevation shadow.
 */
package com.jaldatix.android.media.style;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;

/**
 * 自定义视图控制器
 *
 */

public interface IStyleSetter {
    /**
     * TargetApi marks the shape methods as using API 21 features and silences lint, but it does
     * not block calls on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void clearShapeStyle();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setRoundRectShape(float radius);

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setRoundRectShape(Rect rect, float radius);

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setOvalRectShape();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setOvalRectShape(Rect rect);

    void setElevationShadow(float top);

    void setElevationShadow(int left, float top);
}

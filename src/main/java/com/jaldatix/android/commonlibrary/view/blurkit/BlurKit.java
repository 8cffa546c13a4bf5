/*
 * init creates a single shared instance. fastBlur draws a view into a small bitmap, and blur then
 * runs box blurs over its pixels and writes them back, returning the same bitmap.
 */
package com.jaldatix.android.commonlibrary.view.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurs a picture of a view: the view is drawn into a downscaled bitmap, which is then blurred
 * with three box-blur passes (close to a Gaussian blur). init must run before getInstance.
 */
public class BlurKit {
    private static BlurKit instance;

    private BlurKit() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BlurKit();
        }
    }

    public static BlurKit getInstance() {
        if (instance == null) {
            throw new RuntimeException(new BlurKitException("BlurKit not initialized, call BlurKit.init(context) first"));
        }
        return instance;
    }

    /**
     * @param src        the view to picture
     * @param radius     blur radius in pixels of the downscaled bitmap
     * @param downscaleFactor size of the bitmap against the view, e.g. 0.25f for a quarter
     */
    public Bitmap fastBlur(View src, int radius, float downscaleFactor) {
        // At least 1 px per side: a 400x300 view at 0.25 gives 100x75, and a view not yet laid out
        // gives 1x1.
        int width = Math.max(1, (int) (src.getWidth() * downscaleFactor));
        int height = Math.max(1, (int) (src.getHeight() * downscaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size view fit the small bitmap.
        canvas.scale(downscaleFactor, downscaleFactor);
        src.draw(canvas);
        return blur(bitmap, radius);
    }

    private Bitmap blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            // A radius below 1 returns the unblurred bitmap.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into buffer and then columns back, so the result is
        // back in pixels after every pair.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // At the edges the window is cut off and n counts only the pixels inside it:
                // radius 2 at i = 0 averages three pixels, not five.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                // Work per pass grows with width × height × (2 × radius + 1).
                for (int k = from; k <= to; k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps the alpha byte from turning negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Each channel is averaged separately and packed back as ARGB.
                dst[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}

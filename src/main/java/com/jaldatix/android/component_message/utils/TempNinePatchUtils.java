/*
 * Decodes a bitmap file and wraps it in a NinePatchDrawable built from the bitmap's embedded
 * nine-patch chunk. Four little-endian ints read from that chunk become the padding rect. Any
 * exception, such as a file that cannot be decoded or has no chunk, ends in a null return.
 */
package com.jaldatix.android.component_message.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.blankj.utilcode.util.Utils;

/*
 from sd card load XX.9.png 
 return NinePatchDrawable object
 */
public class TempNinePatchUtils {
    public static Drawable getPoint9PngFromSdCard(String path) {
        try {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            byte[] chunk = bmp.getNinePatchChunk();
            Rect rect = new Rect();
            rect.left = getInt(chunk, 12);
            rect.right = getInt(chunk, 16);
            rect.top = getInt(chunk, 20);
            rect.bottom = getInt(chunk, 24);
            return new NinePatchDrawable(Utils.getApp().getResources(), bmp, chunk,
                    rect, null);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Builds an int from four bytes at offset, lowest byte first, masking each with 0xFF so
     * negative bytes do not sign-extend; e.g. bytes 0x01, 0x02, 0x00, 0x00 give 0x0201, which is
     * 513.
     */
    private static int getInt(byte[] header, int offset) {
        int depth3 = header[offset + 3] & 0xFF;
        int depth2 = header[offset + 2] & 0xFF;
        int depth1 = header[offset + 1] & 0xFF;
        int depth = header[offset] & 0xFF;
        return ((depth3 << 8 | depth2) << 8 | depth1) << 8 | depth;
    }
}

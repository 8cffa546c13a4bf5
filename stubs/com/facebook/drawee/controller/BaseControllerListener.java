// Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that cannot load here:
// only the members this app calls. Loading is handed on to Glide.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> {
    /** Called once the image is shown; animatable is set when the image is animated (a GIF with Glide). */
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }
}

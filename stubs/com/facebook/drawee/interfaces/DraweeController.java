// Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that cannot load here:
// only the members this app calls. Loading is handed on to Glide.
// What to load and whom to tell; SimpleDraweeView.setController starts the load.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public final class DraweeController {
    public final String uri;
    public final BaseControllerListener<? super ImageInfo> listener;

    public DraweeController(String uri, BaseControllerListener<? super ImageInfo> listener) {
        this.uri = uri;
        this.listener = listener;
    }
}

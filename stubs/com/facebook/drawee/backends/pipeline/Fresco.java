// Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that cannot load here:
// only the members this app calls. Loading is handed on to Glide.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}

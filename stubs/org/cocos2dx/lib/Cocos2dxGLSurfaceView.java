// Stand-in for the Cocos2d-x engine (org.cocos2dx), whose Java part ships with a Cocos project and drives native
// code: only the members this app calls. No engine runs; the game view stays empty.
// A plain SurfaceView: nothing renders into it.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The engine's Cocos2dxGLSurfaceView extends GLSurfaceView, not SurfaceView.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /** Accepted and unused, as there is no GL context. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }
}

// Stand-in for the Cocos2d-x engine (org.cocos2dx), whose Java part ships with a Cocos project and drives native
// code: only the members this app calls. No engine runs; the game view stays empty.
// The app's copy of this activity sits on its own CommActivity (the game activity overrides layoutResId, initView,
// kodein...). initView puts a FrameLayout holding onCreateView()'s view under the activity's layout.
package org.cocos2dx.lib

import android.view.ViewGroup
import android.widget.FrameLayout
import com.jaldatix.android.commonlibrary.ui.CommActivity

abstract class Cocos2dxActivity : CommActivity() {

    open fun onCreateView(): Cocos2dxGLSurfaceView = Cocos2dxGLSurfaceView(this)

    override fun initView() {
        Cocos2dxHelper.setActivity(this)
        val frame = FrameLayout(this)
        frame.addView(onCreateView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (layoutResId() == 0) {
            setContentView(frame)
        } else {
            findViewById<ViewGroup>(android.R.id.content).addView(frame, 0,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Cocos2dxHelper.clearActivity(this)
    }
}

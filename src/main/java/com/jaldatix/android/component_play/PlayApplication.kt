package com.jaldatix.android.component_play

import com.jaldatix.android.commonlibrary.CommApplication
import com.jaldatix.android.component_game.GameComponentImpl
import com.jaldatix.android.component_message.MessageComponentImpl
import com.jaldatix.android.component_user.UserComponentImpl
import com.billy.cc.core.component.CC

/**
 * The play component run alone: after CommApplication's setup it registers the components its host
 * screen calls, as CC's build plugin does for a component run alone.
 */
class PlayApplication:CommApplication() {

    override fun initInMainProcess() {
        super.initInMainProcess()
        CC.registerComponent(PlayComponentImpl())
        CC.registerComponent(UserComponentImpl())
        CC.registerComponent(MessageComponentImpl())
        CC.registerComponent(GameComponentImpl())
    }
}

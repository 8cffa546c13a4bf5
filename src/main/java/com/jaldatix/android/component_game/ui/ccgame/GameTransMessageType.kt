package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.integration.game.GameTransMessageBean
import com.jaldatix.android.commonlibrary.integration.game.GiftShowInfoBean
import com.google.gson.reflect.TypeToken

//解析游戏透传消息用的类型
class GameTransMessageType : TypeToken<GameTransMessageBean<out GiftShowInfoBean>>()

/*
 * Bundles user, score, win-rate, per-role win-rate and game data into one immutable bean; every
 * field may be null.
 */
package com.jaldatix.android.commonlibrary.bean.game

import com.jaldatix.android.baselibrary.db.UserBean

data class GameWinInfoBean(
    val userDto: UserBean?, //用户信息
    val danScoreDto: ScoreDto?, //段位信息
    val winRateDto: WinRateDto?, //胜率信息
    val roleDtoList: List<WinRateDto>?, //以游戏角色分组胜率列表信息
    val gameDto:GameBean?//游戏信息
)

/*
 * Mutable record of one game, with a nullable list of per-user score entries; five fields have
 * private setters, so only this class can assign them.
 */
package com.jaldatix.android.commonlibrary.bean.game

class GameRecordBean {
    var endTime: Long? = null
        private set
    var gameTypeId: Int? = null
    var recordId: String? = null
    var result: Int? = null
        private set
    var roomId: Int? = null
    var scores: List<ScoresBean>? = null
    var serverId: Int? = null
    var startTime: Long? = null
        private set
    var status: Int? = null
        private set
    var userId: Long? = null
        private set

    /**
     * One user's entry; every field except isEffective is non-null with a default.
     */
    class ScoresBean {
        var isEffective: Int? = null
        var isFinish: Boolean = false //对局双方/异常状态
        var isSurrender: Boolean = false //是否为中途退出的异常状态
        var result: Int = 0 //结果
        var score: Float = 0f //段位分（与result结合使用）
        var timeCost: Float = 0f //游戏时长（单位秒）
        var userId: Long = 0 //用户id
    }
}

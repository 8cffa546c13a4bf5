/*
 * Holds one user's score record for a game type, including level, score and total score.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class ScoreDto(val userId: Long, val gameTypeId: Int, val name: String, val coverUrl: String, val level: Int, val score: Int,
                    val totalScore: Int)

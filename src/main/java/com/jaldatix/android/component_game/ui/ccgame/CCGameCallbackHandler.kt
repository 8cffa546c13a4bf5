/*
 * Implementers expose the running CCGameActivity through one read-only property.
 */
package com.jaldatix.android.component_game.ui.ccgame

/**
 * The outer side that the game callback tasks run against: it hands them the game activity.
 */
interface CCGameCallbackHandler {
    val activity: CCGameActivity
}

/*
 * Kodein TypeReference subclass that captures CCGameActivity as a generic type token.
 */
package com.jaldatix.android.component_game.ui.ccgame

import org.kodein.di.TypeReference

class CCGameActivityBindTypeRef : TypeReference<CCGameActivity>()

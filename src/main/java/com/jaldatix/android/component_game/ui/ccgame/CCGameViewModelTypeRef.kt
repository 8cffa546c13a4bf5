/*
 * Kodein TypeReference subclass that captures CCGameViewModel as a generic type token.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.component_game.ui.ccgame.viewmodel.CCGameViewModel

import org.kodein.di.TypeReference

class CCGameViewModelTypeRef : TypeReference<CCGameViewModel>()

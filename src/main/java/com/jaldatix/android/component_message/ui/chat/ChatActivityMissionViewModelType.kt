/*
 * Kodein TypeReference subclass that captures the MissionViewModel type when retrieving the view
 * model.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel

import org.kodein.di.TypeReference

class ChatActivityMissionViewModelType : TypeReference<MissionViewModel>() {}

/*
 * Kodein TypeReference subclass that captures the MissionRepository type for repository injection
 * lookups.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.repository.MissionRepository

import org.kodein.di.TypeReference

class ChatActivityKodeinMissionRepositoryType : TypeReference<MissionRepository>() {}

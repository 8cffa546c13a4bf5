/*
 * Registers a Kodein provider that builds a new MessagePhotoAdapter on each retrieval.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.component_message.ui.chat.adapter.MessagePhotoAdapter
import com.blankj.utilcode.util.ActivityUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

const val KODEIN_MESSAGE_PHONE_MODEL_TAG = "kodein_message_phone_model_tag"
val kodeinMessagePhoneModel = Kodein.Module(KODEIN_MESSAGE_PHONE_MODEL_TAG) {
    bind<MessagePhotoAdapter>() with provider {
        // getTopActivity is called on each retrieval, not when the module is defined, so each
        // adapter gets the activity on top at that moment.
        MessagePhotoAdapter(ActivityUtils.getTopActivity(),1, null)
    }
}

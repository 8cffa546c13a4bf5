/*
 * Routes requests to the "component_name_main" component: opening the main screen, opening a web
 * page and restarting the app. Each function builds a CC call with an action name and optional
 * parameters, then runs it synchronously and ignores the result. The public web entry always
 * passes a null page name, so the private overload takes its parameter-map branch.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context
import android.text.TextUtils

import com.billy.cc.core.component.CC

import java.util.HashMap

class MainModule {

    companion object {

        fun startMainActivity(context: Context) {
            CC.obtainBuilder("component_name_main")
                    .setContext(context)
                    .setActionName("action_open_main")
                    .build()
                    .call()
        }

        /**
         * msg is added under key_match_push_message even when it is null.
         */
        fun startMainActivity(context: Context,msg:String?) {
            CC.obtainBuilder("component_name_main")
                    .setContext(context).addParam("key_match_push_message",msg)
                    .setActionName("action_open_main")
                    .build()
                    .call()
        }


        fun startWebActivity(context: Context, titleName: String?, webUrl: String, showTitle: Boolean?) {
            this.startWebActivity(context,titleName,webUrl,showTitle,null)
        }

        private fun startWebActivity(context: Context, titleName: String?, webUrl: String, showTitle: Boolean?, pageName: String?) {
            val builder = (
                    CC.obtainBuilder("component_name_main")
                            .setContext(context)
                            .setActionName("action_open_web"))

            // A null or empty page name selects the map branch. The map gets the title only when
            // it is non-empty, the URL always, and the show-title flag only when it is non-null.
            // Otherwise only the page name is sent.
            if (TextUtils.isEmpty(pageName)) {
                val map: MutableMap<String, Any> = HashMap()
                if (!TextUtils.isEmpty(titleName)) {
                    map["KEY_TITLE"] = titleName!!
                }
                map["KEY_URL"] = webUrl
                showTitle?.let {
                    map["KEY_SHOW_TITLE"] = it
                }
                builder.setParams(map)
            } else {
                builder.addParam("key_web_page_name", pageName)
            }

            builder.build().call()
        }

        fun restartApp(context: Context) {
            CC.obtainBuilder("component_name_main")
                    .setContext(context)
                    .setActionName("action_restart_app")
                    .build()
                    .call()
        }

    }


}

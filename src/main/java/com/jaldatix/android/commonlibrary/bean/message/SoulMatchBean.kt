package com.jaldatix.android.commonlibrary.bean.message

//灵魂匹配
data class SoulMatchBean(
    val gameBean:List<MessageGameBean>?,
    val messageMacthUserBean: List<MessageMacthUserBean>?,


)

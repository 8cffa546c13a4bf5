/*
 * Fixes ConverterT's type parameter to PicBean, giving a concrete subclass.
 */
package com.jaldatix.android.commonlibrary.utils

import com.jaldatix.android.baselibrary.utils.ConverterT
import com.jaldatix.android.commonlibrary.bean.message.PicBean

class ObjectBoxListPicBeanConverter: ConverterT<PicBean>()

/*
 * Holds two source-retention annotation types, BindType and UploadType, which declare no elements
 * and are dropped after compilation.
 */
package com.jaldatix.android.commonlibrary.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EnumConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BindType{
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadType{
    }
}

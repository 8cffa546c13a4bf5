package com.jaldatix.android.commonlibrary.weidgt.game;

/**
 * 自动生成，表示 IOpenGameListener 具有默认方法
 */
public abstract class IOpenGameListener$$CC {
    /**
     * hasNewVersion 的默认实现，不做任何处理
     */
    public static void hasNewVersion(IOpenGameListener _this) {
    }
}

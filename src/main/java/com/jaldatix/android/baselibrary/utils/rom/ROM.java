/*
 * Set of recognised ROM families, with Other as the fallback value.
 */
package com.jaldatix.android.baselibrary.utils.rom;

/**
 * The ROM a checker recognises, one per entry of ManufacturerList, and Other for the rest.
 */
public enum ROM {
    Huawei, Meizu, Samsung, Letv, Sony, LG, Lenovo, Oppo, Vivo, Yulong, Xiaomi, OnePlus, Amigo, ZTE, Other
}

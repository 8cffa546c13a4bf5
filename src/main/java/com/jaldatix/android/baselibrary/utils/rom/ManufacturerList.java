/*
 * Manufacturer name constants for the rom package, all lowercase except OnePlus.
 */
package com.jaldatix.android.baselibrary.utils.rom;

interface ManufacturerList {
    String HUAWEI = "huawei";
    String MEIZU = "meizu";
    String SAMSUNG = "samsung";
    String LETV = "letv";

    String SONY = "sony";
    String LG = "lg";
    String LENOVO = "lenovo";
    String OPPO = "oppo";
    String VIVO = "vivo";
    String YULONG = "yulong";
    String XIAOMI = "xiaomi";
    /**
     * A case-insensitive comparison such as Checker.checkManufacturer still matches this
     * mixed-case value.
     */
    String OnePlus = "OnePlus";
    String AMIGO = "amigo";
    String ZTE = "zte";
}

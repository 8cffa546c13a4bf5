/*
 * Contract for recognizing a ROM by manufacturer name, installed marker packages, or build
 * properties parsed into ROMInfo.
 */
package com.jaldatix.android.baselibrary.utils.rom;

import android.content.Context;

import java.util.Set;

public interface IChecker {
    boolean checkManufacturer(String manufacturer);

    boolean checkApplication(Context context);

    boolean checkApplication(Set<String> installedPackages);

    ROM getRom();

    ROMInfo checkBuildProp(RomProperties props) throws Exception;
}

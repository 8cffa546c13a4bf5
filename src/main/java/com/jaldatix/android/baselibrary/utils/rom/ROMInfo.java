/*
 * Immutable pair of a ROM and its version string; both fields are final, set once in the
 * constructor and only read afterwards.
 */
package com.jaldatix.android.baselibrary.utils.rom;

/**
 * What IChecker.checkBuildProp found: the ROM and its version as build.prop gives it.
 */
public class ROMInfo {
    private final ROM rom;
    private final String version;

    public ROMInfo(ROM rom, String version) {
        this.rom = rom;
        this.version = version;
    }

    public ROM getRom() {
        return rom;
    }

    public String getVersion() {
        return version;
    }
}

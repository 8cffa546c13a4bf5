/*
 * Replaces libcore's InetAddressUtils.parseNumericAddressNoThrow from API 29 up. Strings of digits
 * and dots, or strings containing a colon, are parsed; anything else gives null without any
 * lookup.
 */
package com.jaldatix.android.fileupload;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's own shadow of InetAddressUtils resolves host names, so "localhost" passes for a numeric address and
 * the OSS SDK takes its IP-endpoint branch (a Host header from a setting the app never makes). On a device only
 * address literals are numeric; this shadow does the same.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("[0-9.]+|.*:.*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}

/*
 * Reports how many bytes this app has received, resolving its uid once and caching it in mUID.
 * getTotalRxBytes asks TrafficStats and, when that reports UNSUPPORTED or throws, falls back to
 * getTotalBytesManual. That method reads the tcp_rcv and tcp_snd counters under
 * /proc/uid_stat/<uid> and returns their sum. Most failures along the way yield 0 rather than an
 * exception.
 */
package com.jaldatix.android.media.utils;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class TrafficStatisticsUtil {
    /**
     * -1 means the uid is not yet resolved; either public path fills it from the package manager
     * on first use and keeps it afterwards.
     */
    private static int mUID=-1;

    /**
     * 从 /proc/uid_stat 读取本应用收发的字节总数
     */
    @SuppressLint("WrongConstant")
    private static Long getTotalBytesManual() {

        File dir, uidActualFileReceived, uidActualFileSent;
        String textReceived, textSent;
        long received, sent;

        // These "0" defaults keep the parse below valid when a counter file is empty and readLine
        // returns null.
        textReceived = "0";
        textSent = "0";
        received = 0;
        sent = 0;

        // The same lazy uid lookup as in getTotalRxBytes, so either entry point may run first.
        if (mUID < 0) {
            try {
                PackageManager pm = Utils.getApp().getPackageManager();
                ApplicationInfo ai;
                ai = pm.getApplicationInfo(AppUtils.getAppPackageName(),
                        PackageManager.GET_ACTIVITIES);
                mUID = ai.uid;
            } catch (Exception e) {
                e.printStackTrace();
                // Without a uid no counter directory can be located, so 0 is returned.
                return 0L;
            }
        }
        dir = new File("/proc/uid_stat/");

        // File.list() returns null when /proc/uid_stat is absent, and a missing uid entry also
        // ends in 0.
        if ((dir.list() != null) && (Arrays.asList(dir.list()).contains(String.valueOf(mUID)))) {
            File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(mUID));
            uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
            uidActualFileSent = new File(uidFileDir, "tcp_snd");

            try (BufferedReader brReceived = new BufferedReader(new FileReader(
                        uidActualFileReceived));
                 BufferedReader brSent = new BufferedReader(new FileReader(uidActualFileSent))) {
                String receivedLine;
                String sentLine;

                if ((receivedLine = brReceived.readLine()) != null) {
                    textReceived = receivedLine;
                }

                if ((sentLine = brSent.readLine()) != null) {
                    textSent = sentLine;
                }
            } catch (Exception e) {
                // A failure here is only logged, and whatever text was read survives. For example,
                // if tcp_rcv reads "1200" and reading tcp_snd then throws, the result is 1200.
                e.printStackTrace();
            }

            try {
                // A line that is not a plain integer, such as one with trailing text, makes the
                // whole result 0 rather than a partial count.
                received = Long.valueOf(textReceived);
                sent = Long.valueOf(textSent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0L;
            }

            // For example, tcp_rcv 5000 and tcp_snd 700 give 5700.
            return (received + sent);
        } else {
            return 0L;
        }
    }

    /**
     * 本应用接收的字节数，系统不支持时改为手动读取
     */
    @SuppressLint("WrongConstant")
    public static long getTotalRxBytes() {

        if (mUID < 0) {
            try {
                PackageManager pm = Utils.getApp().getPackageManager();
                ApplicationInfo ai;
                ai = pm.getApplicationInfo(AppUtils.getAppPackageName(),
                        PackageManager.GET_ACTIVITIES);
                mUID = ai.uid;
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }

        try {
            // When the first query returns UNSUPPORTED (-1), the manual /proc read replaces it;
            // otherwise TrafficStats is queried again for the value returned.
            return TrafficStats.getUidRxBytes(mUID) == TrafficStats.UNSUPPORTED ?
                    getTotalBytesManual() : TrafficStats.getUidRxBytes(mUID);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from TrafficStats also falls back to the manual read.
            return getTotalBytesManual();
        }
    }
}

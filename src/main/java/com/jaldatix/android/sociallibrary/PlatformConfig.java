/*
 * Keeps a static map from platform type to its app id. The setters are package-private, so only
 * code in this package (SocialApi.init) fills it, and calling a setter again replaces both of its
 * entries.
 */
package com.jaldatix.android.sociallibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台的 appId，由 SocialApi.init 写入。WeChat session and moments share one config, as do QQ
 * and QZone.
 */
public class PlatformConfig {

    public static class Platform {
        private final PlatformType name;
        private final String appId;

        Platform(PlatformType name, String appId) {
            this.name = name;
            this.appId = appId;
        }

        public PlatformType getName() {
            return name;
        }

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Static, so the configs live as long as the process and are shared by every SocialApi caller.
     */
    private static final Map<PlatformType, Platform> configs = new HashMap<>();

    static void setWeixin(String appId) {
        Platform platform = new Platform(PlatformType.WEIXIN, appId);
        configs.put(PlatformType.WEIXIN, platform);
        // Both keys hold the same object, so a WEIXIN_CIRCLE lookup returns a Platform whose
        // getName is WEIXIN.
        configs.put(PlatformType.WEIXIN_CIRCLE, platform);
    }

    static void setQQ(String appId) {
        Platform platform = new Platform(PlatformType.QQ, appId);
        configs.put(PlatformType.QQ, platform);
        configs.put(PlatformType.QZONE, platform);
    }

    /**
     * Null before SocialApi.init.
     */
    public static Platform getPlatformConfig(PlatformType type) {
        return configs.get(type);
    }
}

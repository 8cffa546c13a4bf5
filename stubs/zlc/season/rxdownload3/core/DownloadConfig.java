// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
// Only maxMission (downloads run at once) is acted on; the database, notification, service, HEAD-request and
// range settings are accepted and unused, as this stand-in fetches each file in one GET.
package zlc.season.rxdownload3.core;

import android.content.Context;

public class DownloadConfig {
    public static Context context;
    public static int maxMission = 3;

    public static void init(Builder builder) {
        context = builder.context;
        maxMission = builder.maxMission;
    }

    public static class Builder {
        final Context context;
        int maxMission = 3;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder enableDb(boolean enable) {
            return this;
        }

        public Builder enableNotification(boolean enable) {
            return this;
        }

        public Builder useHeadMethod(boolean use) {
            return this;
        }

        public Builder setMaxRange(int maxRange) {
            return this;
        }

        public Builder setRangeDownloadSize(long size) {
            return this;
        }

        public Builder setMaxMission(int max) {
            maxMission = Math.max(1, max);
            return this;
        }

        public Builder enableService(boolean enable) {
            return this;
        }

        public Builder addExtension(Class<?> extension) {
            return this;
        }
    }
}

// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
// The install itself (an ACTION_VIEW intent for the apk) is started by RxDownload.extension; Installed is never
// reported, as nothing here watches for the package being added.
package zlc.season.rxdownload3.extension;

import zlc.season.rxdownload3.core.Status;

public class ApkInstallExtension {

    public static class Installing extends Status {
        public Installing(Status from) {
            super(from);
        }
    }

    public static class Installed extends Status {
        public Installed(Status from) {
            super(from);
        }
    }
}

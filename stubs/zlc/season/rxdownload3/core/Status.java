// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
// A download status with the byte counts the callers read.
package zlc.season.rxdownload3.core;

public class Status {
    public long downloadSize;
    public long totalSize;

    public Status() {
    }

    public Status(Status from) {
        if (from != null) {
            downloadSize = from.downloadSize;
            totalSize = from.totalSize;
        }
    }
}

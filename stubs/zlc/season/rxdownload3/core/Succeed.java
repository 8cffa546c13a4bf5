// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
package zlc.season.rxdownload3.core;

public class Succeed extends Status {
    public Succeed(Status from) {
        super(from);
    }
}

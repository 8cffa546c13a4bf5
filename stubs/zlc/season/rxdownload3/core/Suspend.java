// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
package zlc.season.rxdownload3.core;

public class Suspend extends Status {
    public Suspend(Status from) {
        super(from);
    }
}

// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
package zlc.season.rxdownload3.core;

public class Failed extends Status {
    public final Throwable throwable;

    public Failed(Status from, Throwable throwable) {
        super(from);
        this.throwable = throwable;
    }
}

// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
// A download is known by its url; an empty saveName/savePath is filled in when it starts.
package zlc.season.rxdownload3.core;

public class Mission {
    private final String url;
    private String saveName = "";
    private String savePath = "";

    public Mission(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}

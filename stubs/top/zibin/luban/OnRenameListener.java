// Stand-in for Luban (top.zibin.luban), which no registry serves: only the members this app calls.
package top.zibin.luban;

/** Names the compressed file of the image at filePath (a file name, not a path). */
public interface OnRenameListener {
    String rename(String filePath);
}

// Stand-in for Luban (top.zibin.luban), which no registry serves: only the members this app calls.
package top.zibin.luban;

/** Decides whether the image at path is compressed; when not, the original file is handed on. */
public interface CompressionPredicate {
    boolean apply(String path);
}

// Stand-in for Luban (top.zibin.luban.CompressionPredicate), which no registry serves in the
// version the app uses: says whether a path is to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}

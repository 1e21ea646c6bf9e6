// Stand-in for Luban (top.zibin.luban.OnCompressListener), which no registry serves in the version
// the app uses: told, on the main thread, when compression starts and how it ended.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

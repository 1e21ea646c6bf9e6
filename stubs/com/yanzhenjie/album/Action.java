// Stand-in for Album 2.1.3 (com.yanzhenjie.album), a support-library build that this AndroidX app
// can't link. A result handed back from an Album screen.
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(T result);
}

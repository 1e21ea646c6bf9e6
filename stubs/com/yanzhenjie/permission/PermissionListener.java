// Stand-in for AndPermission 1.x (com.yanzhenjie.permission), a support-library build that this
// AndroidX app can't link. Told whether the asked permissions were granted.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}

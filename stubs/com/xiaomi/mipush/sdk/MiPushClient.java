// Stand-in for Xiaomi's MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves
// and which needs Xiaomi's push service. Registering does nothing: no push reaches this app.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}

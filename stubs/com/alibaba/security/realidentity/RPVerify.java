// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity.RPVerify),
// a vendor SDK that needs Alibaba's service and a camera. There is no verification service here,
// so a verification never passes: start answers AUDIT_NOT on the main thread. init keeps the
// application context in the bundled WindVane GlobalConfig, as the SDK does.
package com.alibaba.security.realidentity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;

public class RPVerify {

    private static final String CODE_NOT_VERIFIED = "-1";
    private static final String MSG_NOT_VERIFIED = "no verification service";

    public static void init(Context context) {
        GlobalConfig.context = (Application) context.getApplicationContext();
    }

    public static void start(Context context, String token, final RPEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_VERIFIED, MSG_NOT_VERIFIED);
            }
        });
    }
}

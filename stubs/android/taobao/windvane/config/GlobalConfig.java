// Stand-in for the WindVane web container's global settings that ship inside Alibaba's
// verification SDK; only the application context that the SDK's init keeps is called.
package android.taobao.windvane.config;

import android.app.Application;

public class GlobalConfig {

    public static Application context;
}

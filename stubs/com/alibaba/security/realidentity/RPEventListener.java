// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity), a
// vendor SDK that needs Alibaba's service. Receives the outcome of RPVerify.start.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {

    public abstract void onFinish(RPResult result, String code, String msg);
}

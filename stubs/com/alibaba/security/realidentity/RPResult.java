// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity), a
// vendor SDK that needs Alibaba's service. The outcomes of a verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}

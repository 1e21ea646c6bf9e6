package com.dradebex.utils.permission;

/**
 * Result of a KbPermission request: onPermit when every permission is granted, onCancel when
 * one is refused.
 */
public interface KbPermissionListener {
    void onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);
}

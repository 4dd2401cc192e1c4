/*
 * Callback interface that reports the permissions that were granted.
 */
package com.normevik.modulebase.permission;

/**
 * 权限申请成功回调
 */
public interface OnPermissionListener {
    void onPermissionsSuccess(String[] permissions);
}

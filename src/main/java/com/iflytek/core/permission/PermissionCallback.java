/*
 * Receives a permission request's outcome: granted, denied permissions, or an error.
 */
package com.iflytek.core.permission;

public interface PermissionCallback {

    void onGranted(int requestCode);

    void onDenied(int requestCode, String[] permissions);

    void onError(String errMsg);

}

/*
 * Drives one permission request from any Context. start reports at once when nothing needs asking;
 * otherwise it registers a receiver for PermissionActivity's result broadcast and launches that
 * activity with the permissions not yet held. Each broadcast whose permissions are all still
 * pending here is applied to permissionList. Once a denial arrives or nothing is left pending, the
 * callback gets onDenied or onGranted and the receiver unregisters itself.
 */
package com.iflytek.core.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.iflytek.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    /**
     * The application context, so the request holds no activity; the receiver is registered on it.
     */
    private Context context;

    private String[] permissions;

    /**
     * Permissions still awaiting a grant; filled by startPermissionActivity and drained as grants
     * arrive.
     */
    private List<String> permissionList;

    private PermissionCallback dpCallback;

    private int requestCode;

    public PermissionRequest(Context context, String[] permissions,
                             int requestCode, PermissionCallback dpCallback) {
        this.context = context.getApplicationContext();
        this.permissions = permissions;
        this.permissionList = new ArrayList<>();
        this.requestCode = requestCode;
        this.dpCallback = dpCallback;
    }

    public void start() {
        // Below API 23 permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT < 23) {
            dpCallback.onGranted(requestCode);
            return;
        }

        // Only the first entry is checked for null; later null or empty entries are dropped by
        // ignoreGrantedPermissions.
        if ((permissions == null) || (permissions.length == 0) || (permissions[0] == null)) {
            dpCallback.onError(context.getString(R.string.permission_error_null));
            return;
        }

        String[] requestDPs = PermissionUtil.ignoreGrantedPermissions(context, permissions);

        if (requestDPs.length == 0) {
            dpCallback.onGranted(requestCode);
            return;
        }

        // The receiver is registered before the activity starts, so no result broadcast is missed.
        context.registerReceiver(new DPBroadcastReceiver(), new IntentFilter(PermissionActivity.BROADCAST_PERMISSIONS));
        startPermissionActivity(requestDPs);
    }

    private void startPermissionActivity(String[] requestDPs) {
        permissionList.clear();
        permissionList.addAll(Arrays.asList(requestDPs));

        Intent intent = new Intent(context, PermissionActivity.class);
        // Needed because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionActivity.REQUEST_PERMISSIONS, requestDPs);
        context.startActivity(intent);
    }

    private boolean onReceiveResult(int[] grantResults, String[] permissions) {
        if ((grantResults != null && grantResults.length > 0)
                && (permissions != null && permissions.length > 0)) {

            int grantResultSize = 0;
            if (grantResults.length < permissions.length) {
                grantResultSize = grantResults.length;
            } else {
                grantResultSize = permissions.length;
            }

            List<String> deniedDps = new ArrayList<String>();

            boolean isWriteSettings = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isWriteSettings = Settings.System.canWrite(context);
            }

            // Example: pending {CAMERA, WRITE_SETTINGS} and broadcast results {GRANTED, DENIED}
            // while canWrite is true: both leave the list, nothing is denied, and onGranted fires.
            for (int i = 0; i < grantResultSize; i++) {
                // WRITE_SETTINGS is judged by Settings.System.canWrite instead of its grant result
                if ((Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) && isWriteSettings)
                        || (!Manifest.permission.WRITE_SETTINGS.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {

                    permissionList.remove(permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedDps.add(permissions[i]);
                }
            }

            // Any denial ends the request, even while other permissions are still pending.
            if (deniedDps.size() > 0) {
                dpCallback.onDenied(requestCode, deniedDps.toArray(new String[deniedDps.size()]));
                return true;
            }
        }

        // Also reached with empty or null arrays; false keeps the receiver waiting for later
        // broadcasts.
        if (permissionList.size() <= 0) {
            dpCallback.onGranted(requestCode);
            return true;
        }

        return false;
    }

    /**
     * 判断attrs中是否都管理过一次权限了
     */
    private boolean isContain(List<String> permissionList, String[] attrs) {
        // True only when every entry of attrs is still pending here, so broadcasts for other
        // requests or for settled permissions are ignored; an empty attrs gives true.
        boolean isContain = true;
        for (String str : attrs) {
            if (!permissionList.contains(str)) {
                isContain = false;
                break;
            }
        }

        return isContain;
    }

    class DPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PermissionActivity.BROADCAST_PERMISSIONS.equals(intent.getAction())) {
                int[] grantResults = intent.getIntArrayExtra(PermissionActivity.REQUEST_GRANTR_ESULTS);
                String[] permissions = intent.getStringArrayExtra(PermissionActivity.REQUEST_PERMISSIONS);

                if (isContain(permissionList, permissions)) {
                    boolean isOver = onReceiveResult(grantResults, permissions);
                    if (isOver) {
                        // Unregisters from the application context it was registered on, not from
                        // the context parameter of onReceive.
                        PermissionRequest.this.context.unregisterReceiver(this);
                    }
                }
            }
        }
    }

}

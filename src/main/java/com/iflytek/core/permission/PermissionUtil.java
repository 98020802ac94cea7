/*
 * Returns the given permissions the app does not hold yet, in their original order;
 * PermissionRequest uses the result to decide whether the permission activity is needed at all.
 */
package com.iflytek.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static String[] ignoreGrantedPermissions(Context context, @NonNull String[] dangerousDPs) {

        boolean isWriteSettings = true;
        // Below API 23 WRITE_SETTINGS is treated as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isWriteSettings = Settings.System.canWrite(context);
        }

        List<String> deniedDps = new ArrayList<>();
        // Duplicates are kept, and each is checked separately.
        for (String dangerous : dangerousDPs) {
            // Null or empty names are dropped rather than checked.
            if (TextUtils.isEmpty(dangerous)) {
                continue;
            }

            // WRITE_SETTINGS is judged by Settings.System.canWrite instead of a permission check
            if (Manifest.permission.WRITE_SETTINGS.equals(dangerous) && !isWriteSettings) {
                deniedDps.add(dangerous);
            } else if (!Manifest.permission.WRITE_SETTINGS.equals(dangerous)
                    && (ContextCompat.checkSelfPermission(context, dangerous) != PackageManager.PERMISSION_GRANTED)) {
                deniedDps.add(dangerous);
            }

        }

        // An empty array means everything is already granted.
        return deniedDps.toArray(new String[deniedDps.size()]);
    }

}

// Stand-in for TakePhoto (org.devio.takephoto): camera and storage permissions for the pick and capture calls.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static final int TPERMISSION_REQUEST_CODE = 2000;

    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED }

    /** The permissions a TakePhoto call needs: capture needs the camera, every pick the storage. */
    static String[] needed(Method method) {
        String name = method == null ? "" : method.getName();
        if (name.startsWith("onPickFromCapture")) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (name.startsWith("onPick")) return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return new String[0];
    }

    /** GRANTED or NOT_NEED if the call may go on; WAIT after asking for what is missing. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] need = needed(method);
        if (need.length == 0) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<String>();
        for (String p : need) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), TPERMISSION_REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != TPERMISSION_REQUEST_CODE) return TPermissionType.NOT_NEED;
        boolean camera = true, storage = true;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.CAMERA.equals(permissions[i])) camera &= ok;
            else storage &= ok;
        }
        if (permissions.length == 0 || grantResults.length == 0) return TPermissionType.DENIED;
        if (camera && storage) return TPermissionType.GRANTED;
        if (!camera && storage) return TPermissionType.ONLY_CAMERA_DENIED;
        if (camera) return TPermissionType.ONLY_STORAGE_DENIED;
        return TPermissionType.DENIED;
    }

    /** Goes on with the held call when granted; otherwise tells the listener and the user. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        String tip = null;
        switch (type) {
            case GRANTED:
                if (invokeParam != null) {
                    try {
                        invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        tip = "没有获取到权限";
                        listener.takeFail(null, tip);
                    }
                }
                break;
            case DENIED:
                tip = "没有获取到相机和存储权限";
                listener.takeFail(null, tip);
                break;
            case ONLY_CAMERA_DENIED:
                tip = "没有获取到相机权限";
                listener.takeFail(null, tip);
                break;
            case ONLY_STORAGE_DENIED:
                tip = "没有获取到存储权限";
                listener.takeFail(null, tip);
                break;
            default:
                break;
        }
        if (tip != null) Toast.makeText(activity.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
    }
}

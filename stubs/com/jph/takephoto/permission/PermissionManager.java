// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

/**
 * Runtime permissions of the TakePhoto calls: picking a picture needs to read storage.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 2001;
    private static final String[] PICK_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public enum TPermissionType {
        GRANTED, DENIED, WAIT
    }

    private PermissionManager() {
    }

    /**
     * GRANTED when the call needs no permission or has it; otherwise asks the user and gives WAIT.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, String methodName) {
        if (!methodName.startsWith("onPick")) {
            return TPermissionType.GRANTED;
        }
        Activity activity = contextWrap.getActivity();
        for (String permission : PICK_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PICK_PERMISSIONS, REQUEST_CODE);
                return TPermissionType.WAIT;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * The outcome of the request made by checkPermission; null for other requests.
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * Once granted, makes the held-back call; once denied, tells the listener picking failed.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
            TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED) {
            if (invokeParam != null) {
                try {
                    invokeParam.invoke();
                } catch (Exception e) {
                    listener.takeFail(null, "Could not resume " + invokeParam.getMethod() + ": " + e);
                }
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(null, "Permission to read pictures was denied");
        }
    }
}

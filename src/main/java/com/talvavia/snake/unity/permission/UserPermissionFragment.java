/*
 * Headless fragment that runs one runtime permission request. It reads the permission names from
 * its arguments bundle under REQUEST_PERMISSION_NAMES and asks for them in onCreate on API 23 and
 * above. In onRequestPermissionsResult it reports each result to the callbacks, then removes
 * itself from its fragment manager. The activity and callbacks come only through the two-argument
 * constructor; the no-argument form leaves both null, so result handling then just removes the
 * fragment.
 */
package com.talvavia.snake.unity.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 用户权限获取管理类
 */
@SuppressLint("ValidFragment")
public final class UserPermissionFragment extends Fragment {

    public static final String TAG = "UserPermissionFragment";
    public static final String REQUEST_PERMISSION_NAMES = "PermissionNames";
    /**
     * Serves both as the permission request code and, as a string, as the fragment tag that
     * UserPermissions looks up, so at most one request fragment is found per fragment manager.
     */
    public static final int REQUEST_CODE = 5201314;
    private final Activity act;
    private final IUserPermissionRequestCallbacks callbacks;

    /**
     * Used by the framework when it re-creates the fragment; no activity or callbacks are held then.
     */
    public UserPermissionFragment() {
        this(null, null);
    }

    public UserPermissionFragment(Activity activity, IUserPermissionRequestCallbacks callbacks) {
        act = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set the arguments bundle before the fragment is added; if getArguments()
        // returns null, this line throws a NullPointerException.
        String[] permissions = getArguments().getStringArray(REQUEST_PERMISSION_NAMES);
        //判断系统版本是否小于23
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }

        if (callbacks == null) {
            // A re-created fragment has no callbacks; it is still removed so later requests can
            // add a new one.
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // The loop is bounded by both arrays, so an empty result delivers no callbacks, and each
        // permission gets exactly one callback; for example, two denied permissions fire two
        // denial callbacks.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            // 权限拒绝
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // A denial for which the system would still show a rationale is reported as a
                    // plain denial; otherwise it is reported as a "don't ask again" denial.
                    if (act.shouldShowRequestPermissionRationale(permission)) {
                        callbacks.onPermissionDenied();
                    } else {
                        callbacks.onPermissionDeniedAndDontAskAgain();
                    }
                }
            }
            // 权限赋予
            else if (grantResult == PackageManager.PERMISSION_GRANTED) {
                callbacks.onPermissionGranted();
            }
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}

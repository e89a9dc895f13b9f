// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3). It shows no system dialog: each
// permission's state is what the platform's permission check answers at the time of the request
// (under Robolectric, what the test granted through ShadowApplication).
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits once: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Emits one Permission per name, in order.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> list = new ArrayList<>();
            for (String permission : permissions) {
                boolean granted = isGranted(permission);
                boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                list.add(new Permission(permission, granted, rationale));
            }
            return Observable.fromIterable(list);
        });
    }
}

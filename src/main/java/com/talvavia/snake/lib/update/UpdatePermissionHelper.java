/*
 * Requests the install-packages permission through RxPermissions, then runs the task whether the
 * request is granted, denied or errors, since the result is ignored. If setting up the request
 * throws, the exception is printed and the task does not run.
 */
package com.talvavia.snake.lib.update;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.system.policy.PolicyToastHolder;

public class UpdatePermissionHelper {
    public static void checkPermissino(FragmentActivity fragmentActivity,Runnable runnable){
        try {
           new RxPermissions(fragmentActivity).request(Manifest.permission.REQUEST_INSTALL_PACKAGES).subscribe(permission -> {
               if(null!=runnable)
                runnable.run();
            },throwable -> {
                if(null!=runnable)
                runnable.run();
            });
            PolicyToastHolder.clearToast(100L);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}

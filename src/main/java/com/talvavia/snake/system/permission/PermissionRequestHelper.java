/*
 * Drives one runtime-permission request end to end. requestOnePermission answers at once when the
 * permission is already granted. It shows PermissionRequestDialog on the first request for a scene
 * or when a rationale is due, and after acceptance uses RxPermissions to raise the system prompt.
 * When the scene was requested before and no rationale is due, it skips that dialog and raises the
 * prompt directly. The system result goes to ResultCallback, and the callback's return value
 * decides whether PermissionHintDialog then offers another request or the settings page.
 * PermissionDef keeps per-scene texts plus requesting and requested state across calls.
 */
package com.talvavia.snake.system.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PermissionRequestHelper {

    /**
     * Holds the current RxPermissions subscription so the subscriber and the error handler can
     * dispose it. Each request creates its own instance, so subscriptions are never shared between
     * requests.
     */
    private Disposable disposable;

    private PermissionRequestHelper() {
        // for disposable
    }

    public static class BackFromSettingEvent {

    }

    /**
     * 打开系统权限设置页，返回时发送 BackFromSettingEvent
     */
    public static void gotoSetting(Activity context, String permission) {
        // Registers code 909 with AckHandler; a result arriving under this code posts a
        // BackFromSettingEvent on the default EventBus.
        final int GOBACK_CODE = 909;

        AckHandler.register(GOBACK_CODE, (IOnActivityResult) (requestCode, resultCode, data) -> {
            EventBus.getDefault().post(new BackFromSettingEvent());
        });

        ArrayList<String> perNames = new ArrayList<>();
        perNames.add(permission);
        com.talvavia.snake.lib.util.framework.PermissionHelper.gotoSetting(context, perNames);
    }


    /**
     * Returns true unless the installed-apps permission can be requested at runtime; in that case
     * it returns the real grant state.
     */
    public static boolean hasGetInstalledAppPermission(Context context) {
        if (isSupportDynamicRequestInstalledApp(context)) {
            return isPermissionGranted(context, "com.android.permission.GET_INSTALLED_APPS");
        }
        return true;
    }

    public static boolean isPermissionGranted(Context context, String permissionName) {
        try {
            // Always true below API 23. Otherwise the context must resolve through
            // ContextUtil.scanActivity to a FragmentActivity. Any throwable, including a failed
            // cast, is caught and reported as not granted.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((FragmentActivity) ContextUtil.scanActivity(context)).checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 读取应用列表权限是否支持动态申请：该权限为危险级别，且由系统应用声明
     */

    @SuppressLint("WrongConstant")
    public static boolean isSupportDynamicRequestInstalledApp(Context context) {
        if (context != null && ContextUtil.scanActivity(context) != null) {
            PackageManager pm = ContextUtil.scanActivity(context).getPackageManager();
            try {
                // An unknown permission throws NameNotFoundException, which is caught below and
                // yields false.
                PermissionInfo pi = pm.getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
                if (pi != null) {
                    ApplicationInfo info = pm.getApplicationInfo(pi.packageName, 0);
                    // Masks protectionLevel with PROTECTION_MASK_BASE to drop the flag bits before
                    // comparing it with dangerous. It also requires the declaring package to carry
                    // FLAG_SYSTEM.
                    if (PermissionInfo.PROTECTION_DANGEROUS == (pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) && info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static void permissionToast(String permission) {
        if (permission == null) {
            return;
        }

        // Camera, both storage permissions, coarse location and record-audio get a label inside
        // the toast; any other permission still shows the toast, with no label.
        String toast = "";
        if (permission.equals(Manifest.permission.CAMERA)) {
            toast = "相机";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            toast = "存储";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            toast = "定位";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)){
            toast = "录音";
        }

        ToastUtil.show("需要"+toast+"权限，请去系统应用程序权限界面进行授权");
    }

    /**
     * 申请某个权限，拒绝时默认弹出提示
     */
    public static void requestOnePermission(Context context, final String permissionStr, int permissionScene, final ResultCallback callback) {
        // Delegates with showFailedToast set to true.
        requestOnePermission(context,permissionStr,permissionScene,true,callback);
    }

    public static boolean shouldShowRequestPermissionRationale(Context context, String permissionStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Throws if the context does not resolve to a FragmentActivity; requestOnePermission
            // catches this. Below API 23 it returns true.
            return ((FragmentActivity) ContextUtil.scanActivity(context)).shouldShowRequestPermissionRationale(permissionStr);
        } else {
            return true;
        }

    }

    public static void requestOnePermission(Context context, final String permissionStr, int permissionScene, boolean showFailedToast, final ResultCallback callback) {
        try {
            /**
             * 有权限
             */
            if (isPermissionGranted(context, permissionStr)) {
                callback.onGranted(permissionStr);
                return;
            }

            // The pre-permission dialog appears when this scene has not been requested yet or when
            // the system says a rationale should be shown. Otherwise the flow goes straight to the
            // else branch.
            if (!PermissionDef.hasRequestPermission(permissionScene) || shouldShowRequestPermissionRationale(context, permissionStr)) {
                // While this scene's dialog is pending, a second request returns without calling
                // its callback at all.
                if (PermissionDef.isPermissionRequesting(permissionScene)) return;

                String title = PermissionDef.getReqTitle(permissionScene);
                String msg = PermissionDef.getReqMsg(permissionScene);
                // Set before the dialog shows and cleared by both buttons, so the guard above
                // lasts until the user answers.
                PermissionDef.setCurrentPermissionRequesting(permissionScene);
                PermissionRequestDialog.show(context, title, msg, new PermissionRequestDialog.OnActionListener() {
                    @Override
                    public void onAccept() {
                        PermissionDef.resetCurrentPermission();
                        // Recording the scene as requested lets later calls skip this dialog
                        // unless a rationale is due.
                        PermissionDef.setRequestPermission(permissionScene);

                        // For one specific packaging channel a toast replaces the system prompt,
                        // and the callback is not called.
                        if(StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                            permissionToast(permissionStr);
                        } else {
                            // Uses the private overload, whose fourth argument is the confirm
                            // label for the hint dialog.
                            requestOnePermission(context, permissionStr, permissionScene, "去开启", callback);
                        }
                    }

                    @Override
                    public void onRefuse() {
                        PermissionDef.resetCurrentPermission();
                        if (showFailedToast) {
                            ToastUtil.show(PermissionDef.getReqToast(permissionScene));
                        }

                        if (callback != null)
                            callback.onRefused(permissionStr, false);
                    }
                });


                // 之前已经申请过该权限，且 shouldShowRequestPermissionRationale==false
            } else {

                if(StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                    permissionToast(permissionStr);
                } else {
                    requestOnePermission(context, permissionStr, permissionScene, "去开启", callback);
                }
            }

        } catch (Throwable e) {
            // Any throwable from the steps above is reported as onRefused with doNotAskAgainTicket
            // true.
            e.printStackTrace();
            if (callback != null) callback.onRefused(permissionStr, true);
        }
    }

    /**
     * Does nothing, and calls no callback, when the context does not resolve to a
     * FragmentActivity.
     */
    private static void requestOnePermission(final Context context, final String permissionStr, int permissionScene, final String oKBtnTx, final ResultCallback callback) {
        Activity activity = ContextUtil.scanActivity(context);
        if (activity instanceof FragmentActivity) {
            String dialogContent = PermissionDef.getHintContent(permissionScene);
            // A fresh holder per request lets the anonymous subscribers reach their own
            // Disposable. That Disposable is assigned only after subscribe returns, so a result
            // delivered during subscribe finds it null and skips disposal.
            PermissionRequestHelper self = new PermissionRequestHelper();
            RxPermissions rxPermissions = new RxPermissions(((FragmentActivity) activity));
            final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.show("申请权限异常，请去系统应用程序权限界面进行授权。");
                    if (callback != null)
                        callback.onRefused(permissionStr, false);
                    if (self.disposable != null) self.disposable.dispose();
                }
            };
            self.disposable = rxPermissions.requestEach(permissionStr).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // A grant calls onGranted. A denial with a rationale calls onRefused(false);
                    // if that returns true, a hint dialog appears whose confirm re-subscribes with
                    // this same consumer, so the cycle can repeat. A permanent denial calls
                    // onRefused(true); if that returns true, the hint dialog's confirm opens the
                    // settings page.
                    if (permission.granted) {
                        // ack onGranted
                        if (callback != null)
                            callback.onGranted(permissionStr);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // ack onRefused can again
                        if (callback != null && callback.onRefused(permissionStr, false)) {
                            // Inside the anonymous class, this is the Consumer itself, captured so
                            // the retry reuses the same handling.
                            Consumer<Permission> consumer = this;
                            PermissionHintDialog.show(activity, dialogContent, oKBtnTx, () -> {
                                self.disposable = rxPermissions.requestEach(permissionStr).subscribe(consumer, errorConsumer);
                            });
                        }
                    } else {
                        // ack onRefused change setting
                        if (callback != null && callback.onRefused(permissionStr, true)) {
                            PermissionHintDialog.show(activity, dialogContent, oKBtnTx, () -> {
                                gotoSetting(activity, permissionStr);
                            });
                        }
                    }

                    // Runs for every outcome, but PermissionHelper only reports denials.
                    PermissionHelper.requestPermissionResult(permission.name, permission.granted);
                    // Ends this subscription after its first emission; a later retry stores a new
                    // subscription in self.disposable.
                    if (self.disposable != null) self.disposable.dispose();
                }
            }, errorConsumer);

            // Runs once the subscription has been set up, whatever the permission result.
            PolicyToastHolder.clearToast(100);

        }
    }


    /**
     * onGranted can run synchronously inside requestOnePermission when the permission is already
     * granted, before the call returns.
     */
    public interface ResultCallback {
        void onGranted(String perName);

        /**
         * 权限拒绝时回调
         *
         * @param permissionName      权限名
         * @param doNotAskAgainTicket 不再询问 <br/>
         *                            true ： 表示用户选择了 拒绝不再询问 <br/>
         *                            false: 表示用户第一次或第二次选择拒绝，还要出现让用户选择的dialog框  <br/>
         * @return 如果想继续给用户提示可以申请权限，则返回true
         * 直接使用默认提示，不再进行处理，返回false
         */
        boolean onRefused(String permissionName, boolean doNotAskAgainTicket);
    }
}

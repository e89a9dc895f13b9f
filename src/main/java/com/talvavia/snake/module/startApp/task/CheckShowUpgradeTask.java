/*
 * Decides at startup whether to offer an app upgrade. The task finishes only once that decision,
 * and any dialog it opens, is done. Two specific package names query the server's checkUpgrade
 * endpoint and may show a channel upgrade dialog; every other build asks AppUpdateUtil for update
 * info. On that path, one package and channel pair hands off to an update SDK loaded by
 * reflection, and falls back to dealUpdateApkInfo if reflection fails. dealUpdateApkInfo looks for
 * a downloaded APK on an IO scheduler, then on the main thread shows either the silent-install
 * dialog or the default dialog.
 */
package com.talvavia.snake.module.startApp.task;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.statictics.part.AppUpdateStaticsUtil;
import com.talvavia.snake.lib.update.AppUpdateUtil;
import com.talvavia.snake.lib.update.SilenceUpdateDialogView;
import com.talvavia.snake.lib.update.UpdateDialogView;
import com.talvavia.snake.lib.update.UpdatePermissionHelper;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.startup.UpgradeInfo;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.startApp.CheckChannelUpgradeDialog;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckShowUpgradeTask extends StartWaitCompleteTask<HomeUnityFragment> {


    /**
     * Per the declared dependency, this task is ordered after CheckConfigTask.
     */
    public CheckShowUpgradeTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(CheckConfigTask.class);
    }


    @Override
    public void exec() {
        // A null package name becomes "" so that the equals checks below and finalPacketName
        // cannot throw.
        String packName = PacketUtil.getPacketName();
        if (packName == null) {
            packName = "";
        }
        final String finalPacketName = packName;
        if (packName.equals("com.talvavia.snake.nearme.gamecenter") || packName.equals("com.talvavia.snake.vivo")) {
            // The request runs on MiddleIOScheduler and the result is handled on the main thread,
            // where the dialog can be shown.
            OKHttpFactory.get().checkUpgrade(HttpRqBody.create()
                    .put("package_name", PacketUtil.getPacketName())
                    .build())
                    .subscribeOn(RxSchedulers.MiddleIOScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<HttpResult<UpgradeInfo>>() {

                        @Override
                        public void onError(Throwable e) {
                            // A failed check does not hold up startup: the task completes without
                            // showing anything.
                            super.onError(e);
                            completeTask();
                        }

                        @Override
                        public void onSuccess(HttpResult<UpgradeInfo> response) {
                            super.onSuccess(response);
                            UpgradeInfo info = response.getData();
                            if (info != null) {
                                // The dialog shows only when three conditions hold: the installed
                                // version is lower than info.version_name (compareVersion returns
                                // a negative value), open is set, and the stored popup count for
                                // that version is below pop_limit. For example, with pop_limit 3,
                                // a stored count of 3 skips the dialog and a count of 2 shows it.
                                if (StringUtil.compareVersion(PacketUtil.getVersionName(), info.version_name) < 0
                                        && info.open && info.pop_limit > PrefUtil.getInstance().getInt("upgrade_dialog_popup_count_" + info.version_name, 0)) {
                                    // Completion is left to the dialog's callback, so the return
                                    // skips the completeTask call below.
                                    CheckChannelUpgradeDialog.check2Show(obj.getContext(), info, () -> completeTask());
                                    return;
                                }
                            }
                            completeTask();
                        }
                    });
            // Keeps these two packages out of the AppUpdateUtil path entirely.
            return;
        }
        AppUpdateUtil.getInstance(SkApplication.getInstance()).getUpdateInfo(new AppUpdateUtil.UpdateInfoCallback() {
            @Override
            public void onSuccess(final UpdateInfo info) {
                String channel = PacketUtil.getChannel();

                boolean isTapTap;
                // True only when the package is exactly the base name and the channel equals the
                // literal checked here; any other pair takes the generic APK path.
                if (StringUtil.equal("com.talvavia.snake", finalPacketName)
                        && StringUtil.equal("taptap", channel)) {
                    isTapTap = true;
                } else {
                    isTapTap = false;
                }

                if (isTapTap) {
                    // With no update needed, this channel completes at once instead of falling
                    // through to dealUpdateApkInfo.
                    if (info != null && info.need_update) {
                        try {
                            // completeTask follows the reflective call directly, so the task does
                            // not wait for any SDK callback.
                            gotoTapTapUpdate();
                            completeTask();
                            return;
                        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                                 IllegalAccessException e) {
                            // When the SDK classes or method cannot be reached, or updateGame
                            // itself throws, the generic dialog flow takes over and completes the
                            // task.
                            dealUpdateApkInfo(info);
                            return;
                        }
                    } else {
                        completeTask();
                        return;
                    }
                }

                dealUpdateApkInfo(info);
            }

            @Override
            public void onFail(String errorInfo) {
                completeTask();
            }
        });
    }

    /**
     * Looks up the update class and its callback interface by name, then calls the static
     * updateGame(Activity, callback) with a dynamic proxy as the callback. The proxy returns null
     * for every method. Reflection errors go to the caller. When the context resolves to no
     * Activity, nothing happens.
     */
    private void gotoTapTapUpdate() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Activity activity = ContextUtil.scanActivity(obj.getContext());
        if (activity != null) {
            Class cls = Class.forName("com.taptap.services.update.TapUpdate");
            Class callbackCls = Class.forName("com.taptap.services.update.TapUpdateCallback");
            final Method method = cls.getMethod("updateGame", Activity.class, callbackCls);
            method.setAccessible(true);
            method.invoke(null, activity, Proxy.newProxyInstance(callbackCls.getClassLoader(), new Class[]{callbackCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("onCancel")) {
                        return null;
                    }
                    return null;
                }
            }));
        }
    }


    /**
     * Completes at once when info is null or need_update is false. Otherwise, off the main thread,
     * it records whether AppUpdateUtil reports a valid local file and asks SilenceUpdateUtil for a
     * downloaded APK path. A force update, a missing download_url or any error gives an empty
     * path.
     */
    private void dealUpdateApkInfo(UpdateInfo info) {

        if (info != null && info.need_update) {
            // The AtomicBoolean carries the IO-thread result to the main-thread subscriber and the
            // dialog callbacks. It stays false if isLocalFileValid throws.
            AtomicBoolean enablePatch = new AtomicBoolean(false);
            Observable.just(info)
                    .subscribeOn(RxSchedulers.MiddleIOScheduler)
                    .map(m -> {
                        try {
                            enablePatch.set(AppUpdateUtil.getInstance(obj.getContext()).isLocalFileValid());
                        } catch (Exception e) {
                        }
                        // Throwing here sends force updates and entries without a URL to
                        // onErrorReturn, which turns them into an empty path and so into the
                        // default dialog.
                        if (m == null || m.isForceUpdate() || TextUtils.isEmpty(m.download_url)) {
                            throw new RuntimeException("更新信息错误");
                        }
                        return SilenceUpdateUtil.getValidDownloadApk(m);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn((error) -> {
                        // Any error in the map step becomes an empty path, so the subscriber below
                        // receives a string rather than an error.
                        LogUtils.e("没有完整的apk : " + error.getMessage());
                        return "";
                    })
                    .subscribe((sliencePath) -> {
                        Activity activity = ContextUtil.scanActivity(obj.getContext());
                        // The permission helper needs a FragmentActivity, so without a live one no
                        // dialog is attempted and the task finishes.
                        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
                            completeTask();
                            return;
                        }

                        // The silent dialog is used only when an APK path exists and enablePatch
                        // is false. A path with enablePatch true, or an empty path, goes to the
                        // default dialog.
                        if (!TextUtils.isEmpty(sliencePath) && !enablePatch.get()) {
                            new AppUpdateStaticsUtil.EventBuilder().eventId("SSTARTUpdateDialogShow").excute();
                            UpdatePermissionHelper.checkPermissino((FragmentActivity) activity, () -> {
                                // Either button logs its event and then completes the task.
                                SilenceUpdateDialogView.showDialog(obj.getContext(), info, sliencePath, new UpdateDialogView.Callback() {
                                    @Override
                                    public void onCancel() {
                                        new AppUpdateStaticsUtil.EventBuilder().eventId("SSTARTUpdateDialogClickCancel").excute();
                                        completeTask();
                                    }

                                    @Override
                                    public void onSure() {
                                        new AppUpdateStaticsUtil.EventBuilder().eventId("SSTARTUpdateDialogClickSure").excute();
                                        completeTask();
                                    }
                                });
                            });
                        } else {
                            // The default dialog's events carry enablePatch as the
                            // DefaultUpdateDialogApkReady parameter.
                            new AppUpdateStaticsUtil.EventBuilder()
                                    .eventId("DefaultUpdateDialogShow")
                                    .addParam("DefaultUpdateDialogApkReady", String.valueOf(enablePatch.get()))
                                    .excute();
                            UpdatePermissionHelper.checkPermissino((FragmentActivity) activity, () ->
                                    UpdateDialogView.showDialog(activity, new UpdateDialogView.Callback() {
                                        @Override
                                        public void onCancel() {
                                            new AppUpdateStaticsUtil.EventBuilder()
                                                    .eventId("DefaultUpdateDialogClickCancel")
                                                    .addParam("DefaultUpdateDialogApkReady", String.valueOf(enablePatch.get()))
                                                    .excute();
                                            completeTask();
                                        }

                                        @Override
                                        public void onSure() {
                                            new AppUpdateStaticsUtil.EventBuilder()
                                                    .eventId("DefaultUpdateDialogClickSure")
                                                    .addParam("DefaultUpdateDialogApkReady", String.valueOf(enablePatch.get()))
                                                    .excute();
                                            completeTask();
                                        }
                                    }));
                        }
                    });
        } else {
            //不需要更新apk
            completeTask();
        }
    }

}

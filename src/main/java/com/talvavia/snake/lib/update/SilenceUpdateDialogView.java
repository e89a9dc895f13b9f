/*
 * Shows an update dialog for an APK that is already on disk, offering to install it without
 * downloading. refresh replaces the parent's texts and button handlers only when both an APK path
 * and update info are set; otherwise it falls back to the parent's download flow. showDialog sets
 * both fields before refreshing, puts the view in a full-screen dialog, and wraps the caller's
 * callback so either button dismisses the dialog before forwarding.
 */
package com.talvavia.snake.lib.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.lib.update.model.UpdateInfo;

public class SilenceUpdateDialogView extends UpdateDialogView {
    protected UpdateInfo updateInfo;
    protected String apkPath;

    public SilenceUpdateDialogView(Context mContext) {
        super(mContext);
    }

    @Override
    public void refresh(int type) {
        // Both fields must be set first; with either missing, the parent builds its
        // download-or-install dialog from the info that AppUpdateUtil holds.
        if (TextUtils.isEmpty(apkPath) || updateInfo == null) {
            super.refresh(type);
            return;
        }
        // Because super.refresh is skipped on this path, no background file check runs, so these
        // buttons keep the handlers set here.
        titleTx.setText("免流量更新");
        cancelBt.setText("仍要继续");
        sureBt.setText("立即安装");
        // The release notes come first, and a fixed prompt follows on a new line.
        descTx.setText(updateInfo.release_notes + " \n马上免流量安装新版本?");
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        sureBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Installs from the stored path through the static call, not through the parent's
                // download-state flow.
                AppUpdateUtil.installApk(getContext(), apkPath);
                if (callback != null) {
                    callback.onSure();
                }
            }
        });
    }

    public static void showDialog(Context context, UpdateInfo updateInfo, final String apkPath, final Callback callback) {
        SilenceUpdateDialogView view = new SilenceUpdateDialogView(context);
        view.setApkPath(apkPath);
        view.setUpdateInfo(updateInfo);
        // The path and info must be set before this call, or refresh takes the parent's path. The
        // callback is still null here, but the handlers read the field when clicked, so setting it
        // below still takes effect.
        view.refresh(UpdateDialogView.TYPE_LOADING);

        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, com.talvavia.snake.R.style.update_app_dialog_full_70_tran);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initFullscreen();
        dialog.show();

        // Dismisses the dialog before forwarding to the caller; with a null caller callback, a
        // press only dismisses.
        view.setCallback(new Callback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onSure() {
                dialog.dismiss();
                if (callback != null)
                    callback.onSure();
            }
        });

        dialog.show();
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}

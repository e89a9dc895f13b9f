/*
 * Builds the update prompt: inflates a layout, sizes its panel to half the screen width, and fills
 * the title, description and two buttons from the update info that AppUpdateUtil holds. refresh
 * picks the texts by mode and force flag. It then calls setUpdateEvent, which sets the sure button
 * to start a download and checks on a background thread whether a valid APK exists or a download
 * is running, posting the matching button state to the main thread. The view serves both
 * UpdateDialogActivity, which its buttons finish, and the full-screen dialog from showDialog,
 * which the wrapper callback dismisses.
 */
package com.talvavia.snake.lib.update;

import com.talvavia.snake.R;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

public class UpdateDialogView extends LinearLayout{
    protected Context mContext;

    protected RelativeLayout outSideLay;
    protected LinearLayout rootLay;
    protected TextView titleTx,descTx,cancelBt,sureBt;
    /**
     * Handlers read this when clicked, so it can be set after refresh; when it is null, presses
     * only skip the notification.
     */
    protected Callback callback;

    /**
     * TYPE_LOADING shows the release notes and only flags the APK for later install; TYPE_HOME
     * shows the message, hides cancel and installs at once.
     */
    public static final int TYPE_LOADING=0;
    public static final int TYPE_HOME=1;

    protected int type=TYPE_LOADING;

    public interface Callback{
        void onCancel();
        void onSure();
    }

    /**
     * The given layout must contain the same ids as the default one, because init looks each view
     * up by id and casts the panel's layout params to RelativeLayout's.
     */
    public UpdateDialogView(Context context, @LayoutRes int resId){
        super(context);
        mContext=context;
        init(resId);
    }

    public UpdateDialogView(Context context){
        super(context);
        mContext=context;
        init(R.layout.udpate_dialog_view);
    }

    private void init(@LayoutRes int resId){
        LayoutInflater.from(mContext).inflate(resId,this);
        titleTx=findViewById(R.id.activity_dialog_title_tx);
        descTx=findViewById(R.id.activity_dialog_desc_tx);
        cancelBt=findViewById(R.id.activity_dialog_cancel_bt);
        sureBt=findViewById(R.id.activity_dialog_sure_bt);
        rootLay=findViewById(R.id.update_root_lay);
        outSideLay = findViewById(R.id.update_outside_lay);
        descTx.setMovementMethod(new ScrollingMovementMethod());
        // The cast needs the panel's parent in the layout to be a RelativeLayout. The width is
        // half the screen: a screen 1080 px wide gives a 540 px panel.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) rootLay.getLayoutParams();
        layoutParams.width=(int)(ScreenUtil.getScreenWidth()*0.5f);
        rootLay.setLayoutParams(layoutParams);
        // The empty handler makes the panel consume taps, so taps on it stop there instead of
        // reaching a parent handler such as the outside layer.
        rootLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    // 下载失败
    private void setDownloadFailed(){
        // Restores the enabled update-now look but leaves the click listener alone, so the handler
        // from setUpdateEvent stays.
        sureBt.setText(getResources().getString(R.string.up_update_now));
        sureBt.setEnabled(true);
        sureBt.setBackgroundResource(R.drawable.update_app_btn_ok);
    }

    // 下载成功
    private void setDownloadSuccess(){
        Log.i("999", "----->setDownloadSuccess "+ Thread.currentThread().getName());
        sureBt.setText(getResources().getString(R.string.up_install_now));
        sureBt.setEnabled(true);
        sureBt.setBackgroundResource(R.drawable.update_app_btn_ok);
        // Replaces the download handler. In TYPE_LOADING it only flags the APK for install;
        // otherwise it installs now. In both cases it then closes the host activity and notifies
        // the callback.
        sureBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type==TYPE_LOADING){
                    AppUpdateUtil.getInstance(getContext()).setNeedInstallApk(true);
                }else{
                    AppUpdateUtil.getInstance(getContext()).installApk();
                }
                if(mContext instanceof UpdateDialogActivity){
                    ((UpdateDialogActivity)mContext).doFinish();
                }
                if(null!=callback){
                    callback.onSure();
                }
            }
        });
    }

    // 更新apk中
    private void setDownloading(){
        sureBt.setText(getResources().getString(R.string.up_downloading));
        // Disabled, so no second download can be started while one runs.
        sureBt.setEnabled(false);
        sureBt.setBackgroundResource(R.drawable.update_app_btn_downloading);
    }

    private void setUpdateEvent(){
        // The default handler starts a download; setDownloadSuccess replaces it if the background
        // check finds a valid file.
        sureBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUpdateUtil.getInstance(getContext()).downloadApk();
                if(mContext instanceof UpdateDialogActivity){
                    ((UpdateDialogActivity)mContext).doFinish();
                }
                if(null!=callback){
                    callback.onSure();
                }
            }
        });
        // Re-enables the button and resets its background at once, since an earlier setDownloading
        // may have disabled it, before the background check reports.
        setDownloadFailed();
        //默认防止异常
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file checks run off the main thread, and their results are posted back so
                // that views change only on the main thread. When the file is invalid and no
                // download is running, nothing is posted and the update-now state stays.
                if(AppUpdateUtil.getInstance(getContext()).isLocalFileValid()){
                    MainHandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadSuccess();
                        }
                    });
                }else{
                    if(AppUpdateUtil.getInstance(getContext()).isDownloading()){
                        MainHandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                setDownloading();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public static void showDialog(Context context, final Callback callback){
        // Uses the default layout.
        showDialog(context,callback,new UpdateDialogView(context));
    }

    public static void showDialog(Context context, @LayoutRes int layoutId, Callback callback) {
        showDialog(context, callback, new UpdateDialogView(context,layoutId));
    }

    /**
     * Refreshes in TYPE_LOADING mode before showing, so an install press only flags the APK for
     * later. The wrapper dismisses the dialog before forwarding to the caller's callback, which
     * may be null.
     */
    private static void showDialog(Context context, final Callback callback, UpdateDialogView updateDialogView) {
        updateDialogView.refresh(UpdateDialogView.TYPE_LOADING);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.update_app_dialog_full_70_tran);
        dialog.setContentView(updateDialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initFullscreen();
        updateDialogView.setCallback(new Callback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if(null!=callback)
                callback.onCancel();
            }

            @Override
            public void onSure() {
                dialog.dismiss();
                if(null!=callback)
                callback.onSure();
            }
        });
        dialog.show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // super runs first so that the children are measured; then this view reports the full
        // screen size whatever the parent's specs allow.
        setMeasuredDimension(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
    }

    public void refresh(int type){
        this.type=type;
        UpdateInfo updateInfo=AppUpdateUtil.getInstance(getContext()).getUpdateInfo();
        // With no update info, the earlier texts and handlers stay, although the new type is
        // already stored.
        if(null==updateInfo){
            return;
        }
        if(type==TYPE_HOME){
            descTx.setText(updateInfo.message);
        }else {
            descTx.setText(updateInfo.release_notes);
        }
        // Cancel is only ever hidden and never shown again, so a view refreshed after TYPE_HOME
        // keeps it hidden.
        if (type == TYPE_HOME) {
            cancelBt.setVisibility(GONE);
        }
        // Both branches set the same title, sure text and cancel handler; only the cancel label
        // depends on the force flag.
        if(updateInfo.isForceUpdate()){
            titleTx.setText(getResources().getString(R.string.up_update_tips));
            cancelBt.setText(getResources().getString(R.string.up_still_need_to_continue));
            sureBt.setText(getResources().getString(R.string.up_update_now));
            cancelBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mContext instanceof UpdateDialogActivity){
                        ((UpdateDialogActivity)mContext).doFinish();
                    }
                    if(null!=callback){
                        callback.onCancel();
                    }
                }
            });
        }else{
            titleTx.setText(getResources().getString(R.string.up_update_tips));
            cancelBt.setText(getResources().getString(R.string.up_continue_the_game));
            sureBt.setText(getResources().getString(R.string.up_update_now));
            cancelBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mContext instanceof UpdateDialogActivity){
                        ((UpdateDialogActivity)mContext).doFinish();
                    }
                    if(null!=callback){
                        callback.onCancel();
                    }
                }
            });
        }
        // Runs last, so the sure button gets its handler and download state after the texts above
        // are set.
        setUpdateEvent();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOutsideClick(OnClickListener listener) {
        // The activity uses this to close on taps outside the panel; the layout must contain the
        // outside id.
        outSideLay.setOnClickListener(listener);
    }
}

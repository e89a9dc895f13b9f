/*
 * Shows an upgrade prompt that leads to a vendor app store, only when the installed package name
 * matches one of two channel builds. check2Show builds the store intent and either shows the
 * dialog or runs the finish callback at once. The dialog counts its showings per version name, and
 * confirm launches the store intent for a result. It closes on that result, on the next activity
 * resume after the jump, or on cancel.
 */
package com.talvavia.snake.module.startApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.startup.UpgradeInfo;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.AppPackageUtils;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.utils.ViewUtils;

public class CheckChannelUpgradeDialog extends DialogFragmentBase {
    private static final String VIVO_PACKAGE_NAME = "com.talvavia.snake.vivo";
    private static final String OPPO_PACKAGE_NAME = "com.talvavia.snake.nearme.gamecenter";
    private static final String OPPO_MARKET = "com.oppo.market";
    private static final String HEYTAP_MARKET = "com.heytap.market";
    private static final String VIVO_MARKET = "com.bbk.appstore";
    private Intent mJumpIntent;
    /**
     * Set once confirm has launched the store, so the next activity resume closes the dialog.
     */
    private boolean mHasClick = false;
    private UpgradeInfo mUpgradeInfo;
    private static final int UPGRADE_APP_REQUEST_CODE = 100001;

    /**
     * When there is no intent, or it targets no package, onFinish runs directly so the caller's
     * flow continues even though nothing is shown. upgradeInfo must not be null.
     */
    public static void check2Show(Context context, UpgradeInfo upgradeInfo,Runnable onFinish){
       Intent intent = createIntent(context, upgradeInfo.version_code);
        if(intent==null||intent.getPackage()==null){
            if(onFinish!=null){
                onFinish.run();
            }
            return;
        }
        FragmentUtil.show(context,new CheckChannelUpgradeDialog(context,upgradeInfo,intent,onFinish));
    }

    /**
     * Chooses the intent by the running package name. A null name, or any name other than the two
     * channel packages, returns null.
     */
    public static Intent createIntent(Context context,int mVersion) {
        String pktName = PacketUtil.getPacketName();
        if (pktName == null) return null;
        if (pktName.equals(OPPO_PACKAGE_NAME)) {
            return createOppoIntent(context,mVersion);
        } else if (pktName.equals(VIVO_PACKAGE_NAME)){
            return  createVivoIntent(context);
        }
        return null;
    }

    private static Intent createOppoIntent(Context context,int mVersion) {
        String packageName = context.getPackageName();
        // The URI carries this app's id as both target and caller, plus the target version; for
        // example, mVersion 120 adds v_code=120.
        Uri mUri = Uri.parse("market://details?id=" + packageName + "&atd=true&caller=" + packageName + "&v_code=" + mVersion);
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        try {
            // The intent is bound to the first market only if that app is installed and enabled.
            PackageInfo pkgInfo = AppPackageUtils.getPackageInfo(context, OPPO_MARKET, 0);
            if (pkgInfo != null
                && pkgInfo.applicationInfo != null
                && pkgInfo.applicationInfo.enabled) {
                intent.setPackage(OPPO_MARKET);
                return intent;
            }
        } catch (Throwable e) {
            // The second market is tried only when the first lookup throws. In every other failing
            // case the intent comes back with no package, which check2Show treats as nothing to
            // show.
            try {
                PackageInfo pkgInfo = AppPackageUtils.getPackageInfo(context, HEYTAP_MARKET, 0);
                if (pkgInfo != null
                    && pkgInfo.applicationInfo != null
                    && pkgInfo.applicationInfo.enabled) {
                    intent.setPackage(HEYTAP_MARKET);
                    return intent;
                }
            } catch (Throwable r) {}
        }

        return intent;
    }

    private static Intent createVivoIntent(Context context) {
        Intent intent = new Intent();
        try {
            // The store is used only if it is installed, enabled and at version code 3100 or
            // above. Otherwise an empty intent with no package is returned, which again makes
            // check2Show skip the dialog.
            PackageInfo packageInfo = AppPackageUtils.getPackageInfo(context, VIVO_MARKET,0);
            if (packageInfo != null
                    && packageInfo.applicationInfo != null
                    && packageInfo.applicationInfo.enabled
                    && packageInfo.versionCode >= 3100) {
                //支持内部更新
                intent.setData(Uri.parse("vivomarket://details?id="+context.getPackageName()+"&th_name=self_update"));
                intent.setPackage(VIVO_MARKET);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }catch (Exception e){}
        return intent;
    }


    TextView mTvContent;



    /**
     *  进内部更新页
     */
    void clickConfirmBtn() {
        // Without a hosting activity no result can be delivered, so the dialog just closes.
        Activity scanActivity = ContextUtil.scanActivity(getContext());
        if (scanActivity == null) {
            close();
            return;
        }
        // Set before launching so that returning from the store closes the dialog through
        // onActivityResume.
        mHasClick = true;
        AckHandler.start(scanActivity, mJumpIntent, UPGRADE_APP_REQUEST_CODE, (IOnActivityResult) (requestCode, resultCode, data) -> {
            if (requestCode == UPGRADE_APP_REQUEST_CODE) {
                close();
            }
        });
    }

    public void initView(){
        // Inflates into the dialog itself; mUpgradeInfo must already be set, which the constructor
        // ensures by assigning it first.
        inflate(getContext(), R.layout.layout_check_upgrade_view,this);
        mTvContent = ViewUtils.find(this,R.id.tv_upgrade_tips);
        mTvContent.setText(mUpgradeInfo.content);
        // Confirm launches the store, while the cancel button and the close icon both just close.
        ViewUtils.bind(v->clickConfirmBtn(),this,new int[]{R.id.tv_confirm_btn});
        ViewUtils.bind(v->clickCloseBtn(),this,new int[]{R.id.tv_cancel_btn,R.id.iv_close_upgrade});
    }

    public CheckChannelUpgradeDialog(@NonNull Context context,UpgradeInfo upgradeInfo,Intent intent,Runnable onFinish) {
        super(context);
        // Each construction raises a stored count keyed by version name; a third construction for
        // the same version name stores 3.
        String popupCountKey ="upgrade_dialog_popup_count_"+upgradeInfo.version_name;
        int popupTimes = PrefUtil.getInstance().getInt(popupCountKey,0)+1;
        PrefUtil.getInstance().setInt(popupCountKey,popupTimes);
        mJumpIntent = intent;
        mUpgradeInfo = upgradeInfo;
        // The caller's onFinish is wrapped so that a null callback is skipped.
        setOnFinishListener(()->{
            if(onFinish!=null){
                onFinish.run();
            }
        });
        initView();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // 已跳转到应用商店后回到页面时关闭弹窗
        if (mHasClick) {
            close();
        }
    }

    void clickCloseBtn(){
        close();
    }
}

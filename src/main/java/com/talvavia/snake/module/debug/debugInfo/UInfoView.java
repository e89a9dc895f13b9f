/*
 * Debug panel showing package details and the signed-in user's ids, with tap-to-copy. init
 * inflates the layout, writes a one-time package summary, hides the reset button and calls
 * updateUserInfo. updateUserInfo fills in the uid, the nickname, the device id with the emulator
 * type, and the push id. It also attaches the shared clickListener to each of these views. A tap
 * copies the matching value to the clipboard and shows a toast. The reset branch clears the device
 * id, logs out and ends the process after 3 seconds.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.emulator.EmulatorUtil;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.utils.OpenGLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用户信息相关控件 安装包信息
 */
public class UInfoView extends LinearLayout {

    private Context mContext;

    private TextView uidTx;
    private TextView nickTx;
    private TextView didTx;
    private TextView pushTx;
    private Button resetDid;
    private TextView packageInfoTx;

    public UInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.debug_uinfo_view, this);
        uidTx = (TextView) findViewById(R.id.other_uid_tx);
        nickTx = (TextView) findViewById(R.id.other_nick_tx);
        didTx = (TextView) findViewById(R.id.other_did_tx);
        pushTx = (TextView) findViewById(R.id.other_push_id_tx);
        packageInfoTx = (TextView) findViewById(R.id.other_package_info_tx);
        resetDid = (Button) findViewById(R.id.reset_did);

        // A fixed epoch-millisecond value, formatted as month.day.hour:minute in the device's
        // default time zone.
        long buildTime = 1778738409787L;
        Date buildDate = new Date(buildTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.HH:mm", Locale.CHINA);
        String timeStr = sdf.format(buildDate);
        // Stays empty when no activity is found from the context, so the opengles line then shows
        // nothing.
        String str = "";

        Activity activity = ContextUtil.scanActivity(mContext);
        if (activity != null) {
            // Printed in base 16; for example, a version int of 196610 shows as 30002.
            str = Integer.toString(OpenGLUtil.getOpenGLESVersion(), 16);
        }

        // Set once here; updateUserInfo does not refresh it, unlike the user fields.
        packageInfoTx.setText(
                "package_name： "
                        + PacketUtil.getPacketName()
                        + "\nversion_name： "
                        + PacketUtil.getVersionName()
                        + "\nbuild time： "
                        + timeStr
                        + "\nversion_code： "
                        + PacketUtil.getVersionCode()
                        + "\nopengles_version： "
                        + str
                        + "\nphysical_memory： "
                        + SystemUtil.getTotalRamInBytes()
                        + "\nchannel： "
                        + PacketUtil.getChannel()
                        + "\nis_no_ad_channel:  "
                        + ADHelper.isNoAdChannel()
                        + "\nBuildConfig.DEBUG： false\napp： "
                        + EmulatorUtil.all_app
        );
        // The button is hidden, yet updateUserInfo still attaches the listener, so its branch runs
        // only if something makes the button visible again.
        resetDid.setVisibility(GONE);
        updateUserInfo();
    }


    /**
     * Java runs field initializers before the constructor body, so this is already set when init()
     * calls updateUserInfo. One listener serves all five views and picks its action by comparing
     * the tapped view.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == uidTx) {
                ClipboardUtil.put(mContext, LoginHelper.getUid());
                ToastUtil.show("uid 已复制到剪切版");
            } else if (v == nickTx) {
                ClipboardUtil.put(mContext, LoginHelper.getNickname());
                ToastUtil.show("昵称 已复制到剪切版");
            } else if (v == didTx) {
                ClipboardUtil.put(mContext, DeviceIdHelper.getDid());
                ToastUtil.show("设备id 已复制到剪切版");
            } else if (v == pushTx) {
                ClipboardUtil.put(mContext, PushServiceUtil.getPushId());
                ToastUtil.show("推送id 已复制到剪切版");
            } else if (v == resetDid) {
                // Order matters: the device id is reset and the user logged out first. After 3000
                // ms BaseUrlView.startPendingIntent is called, and only then does System.exit(0)
                // end the process.
                DeviceIdHelper.resetDid();
                LoginHelper.logout();
                ToastUtil.show("应用将在3秒后退出并自动重启");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUrlView.startPendingIntent(mContext);
                        System.exit(0);
                    }
                }, 3000);
            }
        }
    };

    /**
     * Can be called again to refresh the shown values; setting the listeners again just replaces
     * them with the same one. The copy actions read their values at tap time, so the clipboard can
     * differ from the shown text until this runs again.
     */
    public void updateUserInfo() {
        Person person = LoginHelper.getLoginPerson();
        uidTx.setText(person.uid);
        nickTx.setText(person.nickname);
        // The emulator type is appended only for display; a tap copies the bare device id.
        didTx.setText(DeviceIdHelper.getDid() + " type=" + EmulatorUtil.getType());
        pushTx.setText(PushServiceUtil.getPushId());

        uidTx.setOnClickListener(clickListener);
        nickTx.setOnClickListener(clickListener);
        didTx.setOnClickListener(clickListener);
        pushTx.setOnClickListener(clickListener);
        resetDid.setOnClickListener(clickListener);
    }
}

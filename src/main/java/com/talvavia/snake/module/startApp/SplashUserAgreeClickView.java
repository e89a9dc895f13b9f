/*
 * Inflates a click area with three links, for the user agreement, the privacy policy and the
 * children's privacy policy, and routes every tap through one shared listener that switches on the
 * view id. When the packaging channel equals one fixed string, each link opens an in-app page
 * through UserAgreementView. Every other channel opens a web page in the system browser through
 * JumpManager instead.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.setting.policy.UserAgreementView;

public class SplashUserAgreeClickView extends FrameLayout {
    private View userAgreement;
    private View userPravicy;
    private View userChildPravicy;

    public SplashUserAgreeClickView(@NonNull Context context) {
        this(context, null);
    }

    public SplashUserAgreeClickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // init runs inside the constructor, so the inflated layout must contain all three link
        // ids, or the setOnClickListener calls throw a NullPointerException.
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.splash_user_agree_click_area, this);

        userAgreement = findViewById(R.id.user_agreement);
        userPravicy = findViewById(R.id.user_pravicy);
        userChildPravicy = findViewById(R.id.user_child_pravicy);

        userAgreement.setOnClickListener(onClickListener);
        userPravicy.setOnClickListener(onClickListener);
        userChildPravicy.setOnClickListener(onClickListener);
    }

    /**
     * A field initializer runs after super() and before the rest of the constructor body, so this
     * listener is already non-null when init attaches it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_agreement:
                    // The channel is read again on each click rather than stored once, so each
                    // branch compares against the value current at tap time.
                    if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                        UserAgreementView.showAgreement(getContext());
                    } else {
                        // The same -1 and null arguments go to the browser jump in all three
                        // branches; only the URL differs.
                        JumpManager.doJump2SystemBrowserByUrl(getContext(), UserAgreementView.URL, -1, null);
                    }
                    break;
                case R.id.user_pravicy:
                    if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                        UserAgreementView.showProvicy(getContext());
                    } else {
                        JumpManager.doJump2SystemBrowserByUrl(getContext(), UserAgreementView.getPrivacyUrl(), -1, null);
                    }
                    break;
                case R.id.user_child_pravicy:
                    // 儿童隐私
                    if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                        UserAgreementView.showChildProvicy(getContext());
                    } else {
                        JumpManager.doJump2SystemBrowserByUrl(getContext(), "https://www.snakegame.example/children_privacy_policy.html", -1, null);
                    }
                    break;
            }
        }
    };
}

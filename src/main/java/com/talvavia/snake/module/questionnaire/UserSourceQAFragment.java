/*
 * Shows a one-time dialog after an endless-mode game. The dialog invites a recently registered
 * player to open a user-source questionnaire at a URL taken from the remote register-survey
 * config. Callers use checkToShow, which asks canShow whether every gate passes, then builds the
 * dialog and shows it, running an optional callback when it finishes. Building the dialog writes
 * the preference flag that canShow reads, so one constructed dialog blocks all later ones. The
 * write button logs a click and opens the URL, while the close button only finishes the dialog.
 */
package com.talvavia.snake.module.questionnaire;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.user.RegisterSurvey;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class UserSourceQAFragment extends DialogFragmentBase {
    private ImageView closeImg;
    private TextView gotoWriteTv;
    private final String qaUrl;

    /**
     * The shown flag is written by initData at the end of the constructor, so it is set as soon as
     * an instance exists, whether or not the dialog is ever shown.
     */
    public UserSourceQAFragment(@NonNull Context context, String qaUrl) {
        super(context);
        this.qaUrl = qaUrl;

        inflate(context, R.layout.dialog_user_source_questionnaire, this);
        closeImg = findViewById(R.id.close_img);
        gotoWriteTv = findViewById(R.id.goto_write_btn);


        closeImg.setOnClickListener(clickListener);
        gotoWriteTv.setOnClickListener(clickListener);

        TouchEffectUtil.addTouchEffect(gotoWriteTv);
        appViewEvent();
        initData();
    }


    private void appClickEvent() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("$AppClick")
                .addParam("$element_content", "打开用户来源调查问卷")
                .addParam("$title", "无尽结束用户来源调查问卷")
                .addParam("$url", ScreenStaticsUtil.Screen_Endless_GameEnd_Page)
                .sendToSensor();
    }

    private void appViewEvent() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("AppViewElement")
                .addParam("element_id", "userSourceQuarter")
                .addParam("element_type", "quarterBanner")
                .addParam("element_content", "无尽结束用户来源调查问卷")
                .addParam("page_title", "无尽模式结束页")
                .addParam("page_url", ScreenStaticsUtil.Screen_Endless_GameEnd_Page)
                .sendToSensor();
    }


    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == closeImg) {
                finish();
            } else if (v == gotoWriteTv) {
                appClickEvent();
                if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
                    // For one packaging channel the URL is forced into the in-app web activity,
                    // and every other channel goes through the generic URL jump. The dialog stays
                    // open after either jump.
                    JumpManager.doJump2WebActivityByUrl(getContext(), qaUrl, 13, null);
                } else {
                    JumpManager.doJumpByUrl(getContext(), qaUrl, 13);
                }
            }
        }
    };

    /**
     * Returns true only when every gate passes: not in review state, the shown flag unset,
     * registration survey state not 1, the config switch on, a cached score record for the current
     * uid, an endless length above the configured score, and an account age under the configured
     * day count. Any exception, such as a missing config branch, gives false.
     */
    public static boolean canShow() {
        if (Config.isReviewState()) {
            return false;
        }
        boolean isShown = UserPrefUtil.getInstance().getBoolean("KEY_SHOWN_USER_SOURCE_QA_DIALOG", false);
        if (isShown) {
            return false;
        }

        //用户已经填写过了
        if (LoginHelper.getRegSurveyState() == 1) {
            return false;
        }
        //是否开启，无尽长度，以及新用户天数
        try {
            RegisterSurvey registerSurvey = ConfigManager.getInstance().getmConfig().userConfig.registerSurvey;
            if (!registerSurvey.isOpen()) {
                //开关
                return false;
            }
            UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
            if (userScoreInfo == null) {
                return false;
            }

            long registerTime = LoginHelper.getRegisterTime();

            // Server time in milliseconds is divided by 1000 to compare with registerTime in
            // seconds. With newUserDay 3 the window is 259200 seconds, so a player registered
            // 172800 seconds ago with end_len 500 against score 300 passes. An end_len equal to
            // score fails, because the test is strict.
            return userScoreInfo.end_len > registerSurvey.score && ServerTimeHelper.getCorrectTime() / 1000 - registerTime < registerSurvey.newUserDay * 24 * 3600;

        } catch (Exception e) {

        }


        return false;
    }

    public static void checkToShow(@NonNull Context context) {
        checkToShow(context, null);
    }

    /**
     * next runs only from the dialog's finish listener. When canShow is false, or building the
     * dialog throws, next is never called.
     */
    public static void checkToShow(@NonNull Context context, Runnable next) {
        if (!canShow()) {
            return;
        }

        try {
            // The config is read again here instead of reusing canShow's copy. An exception at
            // this point is swallowed and no dialog appears.
            RegisterSurvey registerSurvey = ConfigManager.getInstance().getmConfig().userConfig.registerSurvey;

            UserSourceQAFragment qaFragment = new UserSourceQAFragment(context, registerSurvey.qaUrl);
            qaFragment.setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish() {
                    if (next != null) {
                        next.run();
                    }
                }
            });
            FragmentUtil.show(context, qaFragment);
        } catch (Exception ignore) {

        }


    }

    private void initData() {
        UserPrefUtil.getInstance().setBoolean("KEY_SHOWN_USER_SOURCE_QA_DIALOG", true);
    }

}

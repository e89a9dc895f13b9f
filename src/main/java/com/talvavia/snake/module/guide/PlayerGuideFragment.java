/*
 * Shows a blocking welcome choice between "new player" and "old player", with both button images
 * taken from the remote new-user config and bundled drawables passed alongside. Either choice
 * sends an update-guide-flag request and a click event. A new player then enters a Unity endless
 * scene or the guidance activity, depending on feature flags, and the view closes after a delay.
 * An old player gets a sound, a finish view whose callback completes the guide and jumps to a tab,
 * and an immediate close. A static flag, set while building the view and cleared in finish, stops
 * show from stacking a second copy.
 */
package com.talvavia.snake.module.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.game.NewUserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.statictics.part.BaseStaticsHelper;
import com.talvavia.snake.helper.statictics.part.TeachGuideStaticsHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.guidance.GuideStatics;
import com.talvavia.snake.module.game.guidance.ui.GuidanceFinishView;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;

public class PlayerGuideFragment extends AutoBindFragmentLayoutWrapper {

    /**
     * Static, so it is shared by every instance: set in init, cleared in finish and checked by
     * show, allowing only one guide on screen per process at a time.
     */
    private static boolean isShown = false;

    private ImageView ivNewbie;
    private ImageView ivOldPlayer;

    public PlayerGuideFragment(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Set here rather than in show, so building the fragment directly also blocks later show
        // calls until finish runs.
        isShown = true;
        ivNewbie = (ImageView) find(R.id.iv_player_guide_newbie);
        ivOldPlayer = (ImageView) find(R.id.iv_player_guide_old_player);

        UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
        // A null userConfig falls back to a freshly built NewUserConfig; each load passes the
        // configured URL together with the bundled drawable for that button.
        NewUserConfig newUserConfig = userConfig != null ? userConfig.newUserConfig : new NewUserConfig();
        ImageLoaderUtil.loadNormalImage(ivNewbie, newUserConfig.newUserImg, R.drawable.ic_player_guide_newbie);
        ImageLoaderUtil.loadNormalImage(ivOldPlayer, newUserConfig.oldUserImg, R.drawable.ic_player_guide_old_player);

        ivNewbie.setOnClickListener(v -> {
            // Both buttons are disabled together so that a second tap during the 500 ms close
            // delay cannot send another flag request or start another game.
            ivNewbie.setEnabled(false);
            ivOldPlayer.setEnabled(false);
            reqUpdateGuideFlag();
            new EventBuilder("PopUpClick")
                    .addParam("title", "user_guidance")
                    .addParam("button_name", "new_player")
                    .execute(4);
            BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideWelcomeClick);
            // When userConfig is null, flagsConfig stays null and the tap falls through to the
            // guidance activity branch.
            FlagsConfig flagsConfig = userConfig != null ? userConfig.flagsConfig : null;
            // The Genesis endless check is tested first and wins when both flags are on; both
            // Unity branches set the same game type before entering their scene.
            if (flagsConfig != null && flagsConfig.enableSgEndless()) {
                GameTypeUtil.setGameType(3);
                UnityBindPublisher.enterUnityGame(UnityScene.GENESIS_ENDLESS);
            } else if (flagsConfig != null && flagsConfig.enableUnityEndless()) {
                GameTypeUtil.setGameType(3);
                UnityBindPublisher.enterUnityGame(UnityScene.ENDLESS);
            } else {
                GameGuidanceActivity.goGameGuidance(ContextUtil.scanActivity(getContext()));
            }
            // Closing is deferred by 500 ms here, whereas the old-player path finishes at once.
            postDelayed(this::finish, 500);
        });

        ivOldPlayer.setOnClickListener(v -> {
            reqUpdateGuideFlag();
            new EventBuilder("PopUpClick")
                    .addParam("title", "user_guidance")
                    .addParam("button_name", "old_player")
                    .execute(4);
            VoiceUtil.getConstanceVoice().play(146);

            // The callback runs later, when the finish view invokes it: it records guide
            // completion with zero values, logs the reward-start event and jumps to the
            // "InfiniteTab" host.
            GuidanceFinishView.show(getContext(), true, () -> {
                GuideStatics.completeGuide(0, 0, 0);
                BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideFinishRewardStartGame);
                JumpManager.doJumpByHost(getContext(), "InfiniteTab");
            });
            finish();
        });

        // The impression event is sent once for each constructed fragment, whether or not it is
        // ever shown.
        new EventBuilder("PopUpMessage")
                .addParam("title", "user_guidance")
                .execute(4);
    }

    /**
     * The request has an empty body and is subscribed with no callbacks, so its response is never
     * read here.
     */
    private void reqUpdateGuideFlag() {
        NetAssemblyExt.getApi(UserHttpApi.class)
                .updateGuideFlag(HttpRqBody.create().build())
                .subscribe();
    }


    /**
     * GuideStatics.startGuide runs only when the guard passes, so a blocked second call records no
     * new guide start.
     */
    public static void show(Context context) {
        if (isShown) return;
        GuideStatics.startGuide();
        FragmentUtil.show(context, new PlayerGuideFragment(context));
    }

    @Override
    public int inflateId() {
        return R.layout.fragment_player_guide;
    }

    /**
     * Returns true for every back press instead of closing; in this code the guide only closes
     * through its two buttons.
     */
    @Override
    public boolean onBackPress() {
        return true;
    }

    @Override
    public void finish() {
        // The guard is cleared before the base finish, so a later show call can open a fresh
        // guide.
        isShown = false;
        super.finish();
    }
}

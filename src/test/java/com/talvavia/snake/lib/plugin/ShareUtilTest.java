/*
 * Each test follows the start's order before sharing: it agrees to the policy, sets up sharing,
 * loads an empty server config and builds a host screen. The first test checks the done reports
 * from WeChat and QQ, and checks that a Kuaishou target sent to shareNormal reports nothing. The
 * second checks that a WeChat friend share names its channel. The third checks that a finished
 * share asks share_api/get_share_reward and takes the coin total that the server returns.
 */
package com.talvavia.snake.lib.plugin;

import android.app.Activity;

import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UploadApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Shares to one target as the app starts them (ShareView.share with the server's share config): WeChat answers
 * through the app's entry activity, QQ through its listener, and each share reports done; a target that is no
 * normal share is not shared there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareUtilTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aWeChatOrQQShareReportsDoneAndOtherTargetsAreNotNormalShares() throws Exception {
        // the player agreed on the permission page; the start then sets up sharing (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        // Sharing is set up only after the policy is passed, and the config it reads is loaded
        // before any share.
        ShareUtil.check2Init();
        TestSupport.loadConfig(servers, "{}");
        Activity screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        List<String> results = new ArrayList<>();
        // A success is recorded as "shared" and a failure as its message, so results keeps both
        // the order and the outcome of each share.
        ShareView.ShareCallback callback = new ShareView.ShareCallback() {
            @Override
            public void onSuccess() {
                results.add("shared");
            }

            @Override
            public void onFail(String s) {
                results.add(s);
            }

            @Override
            public void sharePlatform(UploadApi.ShareChannel shareChannel) {
            }
        };

        ShareView.share(screen, new ShareInfo.Builder().setPlatformType(ShareInfo.SharePlatform.WX_FRIEND).build(), callback);
        // The WeChat reply is played through the entry activity, and the result is checked at once
        // afterwards without a wait.
        TestSupport.weChatAnswers();
        assertEquals(List.of("shared"), results);

        ShareView.share(screen, new ShareInfo.Builder().setPlatformType(ShareInfo.SharePlatform.QQ).build(), callback);
        // QQ's answer comes through its listener later, so the test waits until a second entry
        // appears.
        TestSupport.await("QQ's answer", 20000, () -> results.size() == 2);
        assertEquals("shared", results.get(1));

        // A Kuaishou type is sent straight to shareNormal; the count staying at two shows that
        // neither success nor failure was reported.
        ShareUtil.shareNormal(WeShareInfo.newBuilder().context(screen).shareType(ShareInfo.SharePlatform.KUAISHOU.getPlatformType()), callback);
        assertEquals("not a normal share", 2, results.size());
    }

    @Test
    public void aWeChatFriendShareIsReportedAsWeChatFriend() throws Exception {
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        TestSupport.loadConfig(servers, "{}");
        Activity screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        List<UploadApi.ShareChannel> channels = new ArrayList<>();
        ShareView.share(screen, new ShareInfo.Builder().setPlatformType(ShareInfo.SharePlatform.WX_FRIEND).build(),
                new ShareView.ShareCallback() {
                    // Only sharePlatform is overridden, because the channel is all that this test
                    // records.
                    @Override
                    public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                        channels.add(shareChannel);
                    }
                });
        TestSupport.weChatAnswers();
        assertEquals(List.of(UploadApi.ShareChannel.WECHAT_FRIEND), channels);
    }

    @Test
    public void aSuccessfulShareAsksTheServerForTheShareReward() throws Exception {
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        TestSupport.loadConfig(servers, "{}");
        Activity screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // remain_coin 777 is the coin total the player should hold afterwards, and the reward text
        // is empty.
        try (AutoCloseable ignored = TestSupport.answering(servers, "share_api/get_share_reward", "{\"remain_coin\":777,\"text\":\"\"}")) {
            ShareView.share(screen, new ShareInfo.Builder().setPlatformType(ShareInfo.SharePlatform.WX_FRIEND).build(),
                    new ShareView.ShareCallback() {
                        @Override
                        public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                        }
                    });
            TestSupport.weChatAnswers();
            // Reaching 777 can only come from the reward answer, so it shows that the request was
            // made and its result applied.
            TestSupport.waitFor(() -> LoginHelper.getCoin() == 777);
        }
        assertEquals("the server's coin total after the reward", 777, LoginHelper.getCoin());
    }
}

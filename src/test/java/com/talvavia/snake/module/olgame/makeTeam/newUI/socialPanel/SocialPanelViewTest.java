package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel;

import android.content.Intent;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.social.friend.FansManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.stubserver.StubAccounts;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Follows and the team screen's friend tab: a mutual follow stays listed there, a new fan refreshes the fans list, an unknown player is not followed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocialPanelViewTest extends TestSupport.WithServersFreshStart {

    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    /** A follow from the app (FriendManager.focus): "ok", or "fail " and the server's message. */
    private static String follow(String uid) {
        AtomicReference<String> done = new AtomicReference<>();
        FriendManager.getInstance().focus(uid, FriendManager.FOCUS_SOURCE_DEFAULT, "", new AddFocusHandler.AddFocusCallback() {
            @Override
            public void onSucess(Person person) {
                done.set("ok");
            }

            @Override
            public void onFailure(String error) {
                done.set("fail " + error);
            }
        });
        TestSupport.await("the follow", 30000, () -> done.get() != null);
        return done.get();
    }

    @Test
    public void aMutualFollowStaysOnTheTeamScreensFriendTabAndTheFollowBackRefreshesTheFansList() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        StubAccounts.Account friend = servers.accounts.login("visitor:friend-" + System.nanoTime(), 1);
        assertEquals("fail 用户不存在", follow(""));
        assertEquals("fail 用户不存在", follow("99999999"));
        assertEquals("ok", follow(friend.uid));

        // the friend follows back from its device: the server tells us of a new fan (command 2), and the fans list is fetched again
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.getBaseUrl() + "friend_api/add_following").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + friend.uid + "&sid=" + friend.sid + "&following_uid=" + LoginHelper.getUid()).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        TestSupport.await("the new fan listed", 30000, () -> FansManager.getInstance().getFnasUsers().stream().anyMatch(f -> friend.uid.equals(f.uid)));

        // the team screen (Unity's 837, mode 5) fetches the friend rank; the friend stays on its friend tab
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.settle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.await("the friend listed", 30000, () -> TestSupport.findText(screen.getWindow().getDecorView(), friend.nickname) != null);
        assertNull(TestSupport.findText(screen.getWindow().getDecorView(), "还没有互相关注的好友，\n一个人也能开团哦！"));
    }
}

/*
 * Exercises FriendManager's follow and block calls against the test servers as QQ players, then
 * reads the server's care, block and follower lists to check that the server agrees with the
 * manager's local answers. setUp opens an activity and passes permissions before each test, and
 * tearDown clears FriendManager and forgets the app start after it. Each async call writes into an
 * AtomicReference that a wait loop polls until it is set. The last test serves fixed get_new_num
 * counts and checks that SocialNewNumManager already holds them when its end callback runs.
 */
package com.talvavia.snake.model.manager.social.friend;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.model.entity.user.FansPerson;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.storage.FriendRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.FriendApi;
import com.talvavia.snake.net.http.api.SocialApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.friend.FansListHandler;
import com.talvavia.snake.net.http.handler.friend.RemoveFocusHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendManagerTest extends TestSupport.WithServers {

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.afterPermission();
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next test's logins do not find this test's follow and
        // block state.
        FriendManager.clear();
        TestSupport.forgetAppStart();
    }

    @Test
    public void followShowsInCareListAndFollowersAndBlackListingKeepsTheFollow() {
        // b logs in first only to get a uid; a logs in last, so the app follows and blocks as a.
        TestSupport.loginQQ("qq-social-b");
        String b = LoginHelper.getUid();
        TestSupport.loginQQ("qq-social-a");
        String a = LoginHelper.getUid();
        FriendManager friends = FriendManager.getInstance();

        AtomicReference<Object> followed = new AtomicReference<>();
        // Success stores the followed Person; failure stores a "fail " string, and the cast below
        // then fails the test.
        friends.focus(b, FriendManager.FOCUS_SOURCE_DEFAULT, "", new AddFocusHandler.AddFocusCallback() {
            @Override
            public void onSucess(Person person) {
                followed.set(person);
            }

            @Override
            public void onFailure(String error) {
                followed.set("fail " + error);
            }
        });
        TestSupport.waitFor(() -> followed.get() != null);
        assertEquals(b, ((Person) followed.get()).uid);
        assertTrue(friends.isFocus(b));

        // careList asks the server, so one entry for b shows that the follow was stored there and
        // not only locally.
        ArrayList<CareRecordInfo> cares = careList();
        assertEquals(1, cares.size());
        assertEquals(b, cares.get(0).uid);

        AtomicReference<String> blocked = new AtomicReference<>();
        // into maps success to "ok" and failure to "fail " plus the message.
        friends.addToBlockList(b, into(blocked));
        TestSupport.waitFor(() -> blocked.get() != null);
        assertEquals("ok", blocked.get());
        assertTrue(friends.isInBlockList(b));
        // the block list the app reloads (on reconnect) holds it too; black-listing drops no follow
        assertEquals(1, blockList().size());
        // Both must hold at once: blocking b leaves a's follow of b in place.
        assertTrue(friends.isInBlockList(b) && friends.isFocus(b));

        // Logged in as b, the follower list must hold exactly a; a failure stores an empty list,
        // so the wait ends and the size check fails.
        TestSupport.loginQQ("qq-social-b");
        AtomicReference<ArrayList<FansPerson>> fans = new AtomicReference<>();
        FriendApi.getFollowerList(0, 0, new FansListHandler.FansInfoCallback() {
            @Override
            public void onSuccess(ArrayList<FansPerson> fansPersonList, int fansCount, int newFansCount, int isLastPage) {
                fans.set(fansPersonList);
            }

            @Override
            public void onFailure(String errorCode) {
                fans.set(new ArrayList<>());
            }
        });
        TestSupport.waitFor(() -> fans.get() != null);
        assertEquals(1, fans.get().size());
        assertEquals(a, fans.get().get(0).uid);
    }

    @Test
    public void unfollowAndUnblockLeaveBothListsEmpty() {
        TestSupport.loginQQ("qq-social-d");
        String d = LoginHelper.getUid();
        TestSupport.loginQQ("qq-social-c");
        FriendManager friends = FriendManager.getInstance();
        AtomicReference<String> done = new AtomicReference<>();
        // The callbacks are null here, so the waits poll the manager's own state instead.
        friends.focus(d, FriendManager.FOCUS_SOURCE_DEFAULT, "", null);
        TestSupport.waitFor(() -> friends.isFocus(d));
        friends.addToBlockList(d, null);
        TestSupport.waitFor(() -> friends.isInBlockList(d));

        friends.unFocus(d, new RemoveFocusHandler.RemoveFocusCallback() {
            @Override
            public void onSucess() {
                done.set("ok");
            }

            @Override
            public void onFailure(String error) {
                done.set("fail " + error);
            }
        });
        TestSupport.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
        assertFalse(friends.isFocus(d));
        // done is reset so that the next wait is met only by the unblock's answer.
        done.set(null);
        friends.removeBlockList(d, into(done));
        TestSupport.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
        assertFalse(friends.isInBlockList(d));

        // the server forgot both too: reloaded care and block lists are empty
        assertEquals(0, careList().size() + blockList().size());
    }

    @Test
    public void theNewCountsAreHeldWhenTheFetchEndsItsCallback() throws Exception {
        TestSupport.loginQQ("qq-social-e");
        AtomicReference<Integer> careAtEnd = new AtomicReference<>();
        // While the try block runs, the test server answers get_new_num with care 2, visit 1 and
        // follower 3.
        try (AutoCloseable ignored = TestSupport.answering(servers, "social_api/get_new_num", "{\"care\":2,\"visit\":1,\"follower\":3}")) {
            // The end callback reads getNewCareNum at once; getting 2 shows the counts were stored
            // before the callback ran.
            SocialNewNumManager.getInstance().getNewNum(() -> careAtEnd.set(SocialNewNumManager.getInstance().getNewCareNum()));
            TestSupport.waitFor(() -> careAtEnd.get() != null);
        }
        assertEquals(Integer.valueOf(2), careAtEnd.get());
    }

    /** The care list as the server has it now. */
    private static ArrayList<CareRecordInfo> careList() {
        AtomicReference<ArrayList<CareRecordInfo>> cares = new AtomicReference<>();
        // A failure leaves cares null, so only a successful load meets the wait.
        SocialApi.getCareList(0, new BaseHandler.Callback<ArrayList<CareRecordInfo>>() {
            @Override
            public void onSuccess(ArrayList<CareRecordInfo> data, String msg) {
                cares.set(data);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        TestSupport.waitFor(() -> cares.get() != null);
        return cares.get();
    }

    /** The block list the app reloads from the server (on reconnect). */
    private static List<?> blockList() {
        AtomicReference<List<?>> blocks = new AtomicReference<>();
        // The error handler does nothing, so only a loaded list ends the wait.
        FriendRepo.getBlockList().subscribe(blocks::set, e -> { });
        TestSupport.waitFor(() -> blocks.get() != null);
        return blocks.get();
    }

    /**
     * Success maps to "ok" and failure to "fail " plus the message, the strings the tests compare
     * with.
     */
    private static CommonHandler.CommonCallback into(AtomicReference<String> done) {
        return new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                done.set("ok");
            }

            @Override
            public void onFail(String errorMsg) {
                done.set("fail " + errorMsg);
            }
        };
    }
}

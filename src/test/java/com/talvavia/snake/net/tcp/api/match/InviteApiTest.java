package com.talvavia.snake.net.tcp.api.match;

import com.talvavia.snake.model.eventbus.PushTeamMessageEvent;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.chat.MsgApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A team room on the match server: the app invites a friend, the friend's acceptance fills the room, the
 * owner kicks, and team chat goes both ways. The friend is a second client of the match stand-in.
 */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InviteApiTest {
    private static final int GAME_MODE = 1;
    /**
     * Shared by every test in the class and stopped only after the last one.
     */
    private static StubServers servers;
    /**
     * Copy-on-write, so await lambdas can iterate it while EventBus subscribers add to it from
     * another thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private TestSupport.MatchClient friend;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        // The app's match connection is dropped before the servers stop, since it outlives the
        // individual tests.
        SocketServerManager.getInstance().disConnect();
        servers.stop();
    }

    /**
     * Each subscriber only records the event; the tests decide what to look for.
     */
    @Subscribe
    public void onGroup(GroupUserInfo info) {
        events.add(info);
    }

    @Subscribe
    public void onBind(MSBindInfo info) {
        events.add(info);
    }

    @Subscribe
    public void onTeamMessage(PushTeamMessageEvent e) {
        events.add(e);
    }

    /** The app logged in and bound to the match server, and a friend bound beside it. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startNetParts();
        // Registration comes before the connect below, so the bind's MSBindInfo is captured.
        EventBus.getDefault().register(this);
        // Only the first test binds; later tests reuse the live match connection, so their event
        // list has no MSBindInfo.
        if (!com.talvavia.snake.net.tcp.socket.MatchConnector.getInstance().isConnect()) {
            TestSupport.loginVisitor();
            SocketServerManager.getInstance().connect();
            TestSupport.await("rs_bindMatch", 30000, () -> events.stream().anyMatch(e -> e instanceof MSBindInfo));
        }
        TestSupport.loadConfig(servers, "{}"); // as the home screen has it
        // The nanoTime suffix gives each test a new friend account, so earlier tests' rooms and
        // invites do not leak into it.
        friend = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:friend-" + System.nanoTime(), 1));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (friend != null) {
            // the friend leaves the app's room (the stand-in keeps a closed player in it): the next test's room starts alone
            friend.send(GamePackets.rq_exitGroup.newBuilder().setPid(9).build());
            friend.next(GamePackets.rs_exitGroup.class);
            friend.socket.close();
        }
    }

    /**
     * Rescans every collected event on each poll and keeps the last GroupUserInfo with exactly
     * that many members. For example, after pushes listing 1 and then 2 members, awaitGroupOf(2)
     * returns the second and ignores the first.
     */
    private GroupUserInfo awaitGroupOf(int members) throws InterruptedException {
        AtomicReference<GroupUserInfo> got = new AtomicReference<>();
        TestSupport.await("pu_groupUser", 30000, () -> {
            for (Object e : events) {
                if (e instanceof GroupUserInfo && ((GroupUserInfo) e).uid_list.size() == members) got.set((GroupUserInfo) e);
            }
            return got.get() != null;
        });
        return got.get();
    }

    /** The app invites the friend into a room it makes; the friend accepts. */
    private int inviteAccepted() throws Exception {
        AtomicReference<Object> invited = new AtomicReference<>();
        // Success and error both set the same reference, so the wait ends either way, and the
        // assertion below fails on an error.
        InviteApi.sendInvite(GAME_MODE, friend.account.uid, 1).subscribe(invited::set, invited::set);
        TestSupport.await("rs_inviteFriend", 30000, () -> invited.get() != null);
        assertEquals(Boolean.TRUE, invited.get());
        GamePackets.pu_inviteFriend invite = friend.next(GamePackets.pu_inviteFriend.class);
        // The invite the friend receives must name the app as inviter and point at the app's
        // current group.
        assertEquals(LoginHelper.getUid(), invite.getInviteUid());
        assertEquals(GameStatus.groupInfo.getGroup_id(), invite.getGroupId());
        // The friend's answer is the step that makes the server push a two-member GroupUserInfo.
        friend.send(GamePackets.rq_handleInvite.newBuilder().setPid(3).setGroupId(invite.getGroupId())
                .setHandleType(1).setInviteUid(invite.getInviteUid()).build());
        return invite.getGroupId();
    }

    @Test
    public void anAcceptedInviteFillsTheRoomAndTheOwnerCanKick() throws Exception {
        int groupId = inviteAccepted();
        GroupUserInfo room = awaitGroupOf(2);
        // The filled room is the invited group, and the app, as its creator, is its owner.
        assertEquals(groupId, room.group_id);
        assertEquals(LoginHelper.getUid(), room.owner_uid);
        assertTrue(room.uid_list.contains(friend.account.uid));

        AtomicReference<Object> kicked = new AtomicReference<>();
        InviteApi.kickUser(groupId, friend.account.uid).subscribe(kicked::set, kicked::set);
        TestSupport.await("rs_kickUser", 30000, () -> kicked.get() != null);
        assertTrue("kicked: " + kicked.get(), kicked.get() instanceof GamePackets.rs_kickUser);
        // The kicked friend is told which group it left.
        assertEquals(groupId, friend.next(GamePackets.pu_kickUser.class).getGroupId());
        // a stranger to the room cannot be kicked
        AtomicReference<Object> refused = new AtomicReference<>();
        // The same kick again targets someone who is no longer a member, so it must end in the
        // error branch.
        InviteApi.kickUser(groupId, friend.account.uid).subscribe(refused::set, refused::set);
        TestSupport.await("rs_kickUser", 30000, () -> refused.get() != null);
        assertTrue("refused: " + refused.get(), refused.get() instanceof Throwable);
    }

    @Test
    public void teamChatGoesBothWaysInTheRoom() throws Exception {
        inviteAccepted();
        awaitGroupOf(2);
        // The friend writes straight to the server; the app should store the message under its
        // message id.
        friend.send(GamePackets.rq_chatMessage.newBuilder().setPid(5).setChatType(3).setContent("go left")
                .setMessageId("m-friend-1").setMessageType(1).build());
        TestSupport.await("pu_chatMessage", 30000, () -> events.stream().anyMatch(e -> e instanceof PushTeamMessageEvent));
        assertNotNull(TeamChatManager.getInstance().getMsg("m-friend-1"));
        assertEquals("go left", TeamChatManager.getInstance().getMsg("m-friend-1").getContent());

        MsgApi.rq_chat_group_message(false, "on my way", "m-app-1", 1, 0, 0, "");
        // it goes out once the app has its own score info (an HTTP answer on the main thread)
        TestSupport.await("rq_chatMessage", 30000, () -> friend.received.stream().anyMatch(p -> p instanceof GamePackets.pu_chatMessage));
        GamePackets.pu_chatMessage heard = friend.next(GamePackets.pu_chatMessage.class);
        assertEquals("on my way", heard.getChatMessage().getContent());
        // The server stamps the app's uid as sender on the copy the friend hears.
        assertEquals(LoginHelper.getUid(), heard.getChatMessage().getSender());
    }
}

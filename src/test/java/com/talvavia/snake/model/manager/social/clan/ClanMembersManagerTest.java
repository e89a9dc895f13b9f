/*
 * Drives the clan server through Unity's request path as two QQ players, then checks what the
 * app's managers fetch after each step. The unity helper posts straight to the test API server
 * with a player's uid and sid. The members and applies helpers go through ClanMembersManager and
 * ClanApplyManager, each waiting on an AtomicReference that the shared into callback fills. Player
 * a creates the clan, b applies, a approves and b leaves, and the member and application lists are
 * compared after each step.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.social.clan.ClanApply;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player's clan: Unity's clan pages make, join and leave clans on the server; the app takes the clan from the
 * login and keeps its info, its member list and, for the captain, the applications.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClanMembersManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void membersAndApplicationsFollowTheClanMadeJoinedAndLeft() {
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.afterPermission();
        // b logs in first only to get an account and sid on the test server; a logs in last, so
        // the app acts as a, the future captain.
        TestSupport.loginQQ("qq-clan-b");
        String b = LoginHelper.getUid();
        TestSupport.loginQQ("qq-clan-a");
        String a = LoginHelper.getUid();

        // The clan is made on the API server, not through the app, so a logs in again and the
        // login's answer must carry the new clan id.
        String clanId = unity(a, "clan_api/create_clan", "name", "snakes").get("clan_id").getAsString();
        TestSupport.loginQQ("qq-clan-a");
        assertEquals(clanId, LoginHelper.getClanId());
        // Members read as "uid:role": the creator is role 1, and an approved applicant is role 3.
        assertEquals(List.of(a + ":1"), members());
        assertTrue(ClanMembersManager.getInstance().amICaptainSame());
        AtomicReference<ClanInfo> info = new AtomicReference<>();
        // A failure leaves info null, so the wait below is met only by a successful fetch.
        ClanManager.getInstance().getSelfClan(new ClanManager.GetClanCallback() {
            @Override
            public void onSuccessful(ClanInfo clan) {
                info.set(clan);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        TestSupport.waitFor(() -> info.get() != null);
        assertEquals("snakes", info.get().name);
        assertEquals(a, info.get().captainUid);

        // b applies from the server side while the app stays logged in as a, so the captain's
        // application list shows b with one unread.
        unity(b, "clan_api/apply_join_clan", "clan_id", clanId);
        assertEquals(List.of(b), applies());
        assertEquals(1, ClanApplyManager.getInstance().hasUnreadCount());

        // Approval moves b from the applications to the members, so the count becomes 2 and the
        // application list is empty.
        unity(a, "clan_api/approve_clan_apply", "target_uid", b);
        assertEquals(List.of(a + ":1", b + ":3"), members());
        assertEquals(2, ClanMembersManager.getMembersCount());
        assertEquals(List.of(), applies());

        // After b exits, only the captain is left, still with role 1.
        unity(b, "clan_api/exit_clan", "clan_id", clanId);
        assertEquals(List.of(a + ":1"), members());
    }

    /** A request of Unity's clan page for the player uid; returns its data. */
    private static JsonObject unity(String uid, String path, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // The sid comes from the test server's account record for uid, so that player must have
        // logged in before.
        params.put("sid", servers.accounts.get(uid).sid);
        params.put(key, value);
        // servers.api.answer serves the path directly; any code but 200 fails the test with the
        // whole response as its message.
        JsonObject rsp = JsonParser.parseString(servers.api.answer(path, params)).getAsJsonObject();
        assertEquals(rsp.toString(), 200, rsp.get("code").getAsInt());
        return rsp.getAsJsonObject("data");
    }

    /** The member list the app fetches, as "uid:role". */
    private static List<String> members() {
        AtomicReference<Object> got = new AtomicReference<>();
        ClanMembersManager.getInstance().getServerData(into(got));
        // A "fail ..." string left by the callback makes the cast below throw, so a failed fetch
        // also fails the test.
        TestSupport.waitFor(() -> got.get() != null);
        List<String> out = new ArrayList<>();
        for (ClanMember m : ((ClanMembersListModel) got.get()).mDataList) {
            out.add(m.uid + ":" + m.getRole());
        }
        return out;
    }

    /** The applications the app fetches for the captain. */
    private static List<String> applies() {
        AtomicReference<Object> got = new AtomicReference<>();
        ClanApplyManager.getInstance().getServerData(into(got));
        TestSupport.waitFor(() -> got.get() != null);
        List<String> out = new ArrayList<>();
        for (ClanApply apply : ((ClanApplyListModel) got.get()).mDataList) {
            out.add(apply.uid);
        }
        return out;
    }

    /**
     * Shared callback for both managers: success stores the data, or the string "null" when there
     * is none, and failure stores "fail " plus the message, so got is never left null and the wait
     * always ends.
     */
    private static <T> BaseHandler.Callback<T> into(AtomicReference<Object> got) {
        return new BaseHandler.Callback<T>() {
            @Override
            public void onSuccess(T data, String msg) {
                got.set(data == null ? "null" : data);
            }

            @Override
            public void onFail(String msg) {
                got.set("fail " + msg);
            }
        };
    }
}

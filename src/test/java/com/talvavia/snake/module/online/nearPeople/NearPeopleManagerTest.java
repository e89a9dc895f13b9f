package com.talvavia.snake.module.online.nearPeople;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.adapter.FriendItem;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.stubserver.StubAccounts;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Nearby players (J16): the home's location fix goes up to nearby_api; the team screen's nearby tab lists the others with their distance, and joins one's team. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, for the name's ellipsis
public class NearPeopleManagerTest extends TestSupport.WithServersFreshStart {

    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private TestSupport.MatchClient other;

    @After
    public void otherLeaves() throws IOException {
        if (other != null) other.socket.close();
    }

    /** Another device's form post to the API stand-in; its answer. */
    private static String post(String path, StubAccounts.Account as, String lon, String lat) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + as.uid + "&sid=" + as.sid + "&longitude=" + lon + "&latitude=" + lat).getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void theHomesFixIsUploadedAndTheTeamScreenListsTheOtherPlayerWhoseTeamIsJoinedThere() throws Exception {
        StubAccounts.Account otherAccount = servers.accounts.login("visitor:near-" + System.nanoTime(), 1);
        post("nearby_api/upload_location", otherAccount, "116.4", "39.91"); // 0.01 degree north: 1112 m
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        other = new TestSupport.MatchClient(servers, otherAccount); // online on its device, in a team of mode 5
        other.send(GamePackets.rq_createGroup.newBuilder().setPid(2).setGameMode(5).build());
        int theirs = other.next(GamePackets.rs_createGroup.class).getGroupId();
        HomeActivity home = HomeMainControllerTest.startHome("{}");
        GameConnect.disconnect();
        match.connect();
        // the home locates silently (permission given) and uploads the fix: the other device now sees us
        TestSupport.await("upload_location", 30000, () -> {
            try {
                return post("nearby_api/get_nearby", otherAccount, "116.4", "39.91").contains("\"uid\":\"" + LoginHelper.getUid() + "\",");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        HomeMainControllerTest.unity("{\"command_type\":837,\"game_mode\":5}");
        TestSupport.settle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        screen.findViewById(R.id.match_normal_nearby_invite_tab).performClick();
        // the tab lists the online ones only
        TestSupport.await("the other player listed", 30000,
                () -> TestSupport.findText(screen.getWindow().getDecorView(), otherAccount.nickname) != null);
        assertNotNull(TestSupport.findText(screen.getWindow().getDecorView(), " | 1.12km"));
        // the name has its row's width (the state and distance under it), and no empty note shows under the list
        TestSupport.settle();
        assertEquals(0, TestSupport.findText(screen.getWindow().getDecorView(), otherAccount.nickname).getLayout().getEllipsisCount(0));
        assertFalse(screen.findViewById(R.id.empty_tv).isShown());

        // a team of our mode: its "join" takes us into it
        TextView join = TestSupport.find(screen.getWindow().getDecorView(), FriendItem.class).findViewById(R.id.match_item_invite_tv);
        assertEquals("加入", join.getText().toString());
        join.performClick();
        TestSupport.await("in the other's team", 30000, () -> GameStatus.groupInfo.getGroup_id() == theirs);
    }
}

package com.talvavia.snake.model.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.share.friend.FriendShareDialog;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge ("Tcsdzz") a web page of the app calls, and the answers it evaluates back in the page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewInterfaceTest extends TestSupport.WithServersFreshStart {
    private WebViewActivity page;
    private WebView web;
    private WebViewInterface bridge;
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    /** A logged-in player with an activity page open, as WebViewActivity.show opens it. */
    @Before
    public void openPage() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        page = TestSupport.webPage();
        shadowOf(Looper.getMainLooper()).idle();
        web = TestSupport.find(page.findViewById(R.id.activity_webview), WebView.class);
        bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
    }

    private String evaluated(String callback) {
        TestSupport.await(callback, 30000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:" + callback + "("));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aPagesPostGoesToTheApiAsThePlayerAndItsAnswerBackToThePage() {
        bridge.httpPost("{\"url\":\"user_api/update_signature\",\"param\":{\"signature\":\"from the page\"},\"httpCallback\":\"onSaved\"}");
        String js = evaluated("onSaved");
        assertTrue(js, js.contains("\"code\":200"));
        assertEquals("from the page", servers.accounts.get(LoginHelper.getUid()).signature);

        // refused (no session): the page still hears back
        bridge.httpPost("{\"url\":\"user_api/update_signature\",\"param\":{\"uid\":\"0\"},\"httpCallback\":\"onRefused\"}");
        evaluated("onRefused");
    }

    @Test
    public void aPageAsksWhoIsPlayingAndWhereTheApiIs() throws Exception {
        bridge.getUserInfo("{\"callback\":\"onUser\"}");
        String js = evaluated("onUser");
        org.json.JSONObject info = new org.json.JSONObject(js.substring("javascript:onUser(".length(), js.length() - 1));
        assertEquals(LoginHelper.getUid(), info.getString("uid"));
        assertEquals(LoginHelper.getSid(), info.getString("sid"));
        assertEquals(servers.api.getBaseUrl().replaceAll("/$", ""), info.getString("domain"));
    }

    /** A page's share to a friend (platform_type 1): the followed player is offered, the share goes to Unity's chat, and its success back to the page. */
    @Test
    public void aPageSharesToAFollowedFriendThroughUnitysChat() throws Exception {
        String friend = JsonParser.parseString(servers.api.answer("login_api/visitor_login", Collections.singletonMap("device_id", "friend")))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user_info").get("uid").getAsString();
        FriendManager.getInstance().focus(friend, FriendManager.FOCUS_SOURCE_DEFAULT, "", null);
        TestSupport.await("followed", 30000, () -> FriendManager.getInstance().isFocus(friend));

        UnityPlayer.clearSentMessages();
        bridge.shareMsg("{\"platform_type\":1,\"text\":\"come\",\"shareMsgCallback\":\"onShared\"}");
        TestSupport.settle();
        RecyclerView friends = page.findViewById(R.id.rv_friend_list);
        RecyclerView.Adapter adapter = friends.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(friends, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.btn_share).performClick();
        TestSupport.settle();

        JsonObject ask = TestSupport.lastSentToUnity("SendChatShareMsg");
        assertNotNull("Unity's chat is asked to send", ask);
        JsonObject share = TestSupport.reqData(ask);
        assertEquals(1, share.get("session_type").getAsInt()); // friend
        assertEquals(friend, share.get("receiver_uid").getAsString());
        assertEquals("come", share.get("text").getAsString());

        TestSupport.unityAnswers(ask, "{\"code\":200,\"msg\":\"\"}");
        assertTrue(evaluated("onShared").contains("\"status\":true"));
        assertNull(FragmentHelper.getExistFragment(page, FriendShareDialog.class));
    }

    /** A page asks which of its players are online: the match server's states come back under each uid. */
    @Test
    public void aPageAsksWhichOfItsPlayersAreOnline() throws Exception {
        match.connect();
        String me = LoginHelper.getUid(), away = servers.accounts.login("never-connected", 1).uid;
        bridge.getUsersOnlineState("{\"uidList\":[\"" + me + "\",\"" + away + "\"],\"callback\":\"onStates\"}");
        String js = evaluated("onStates");
        org.json.JSONObject states = new org.json.JSONObject(js.substring("javascript:onStates(".length(), js.length() - 1));
        assertEquals(2, states.getJSONObject(me).getInt("state")); // online, free
        assertEquals(1, states.getJSONObject(away).getInt("state")); // offline
    }

    /** The online-state request fails (no match server connection): the page is still answered, with no states. */
    @Test
    public void aPageHearsNoStatesWhenTheRequestFails() {
        bridge.getUsersOnlineState("{\"uidList\":[\"" + LoginHelper.getUid() + "\"],\"callback\":\"onNoStates\"}");
        assertEquals("javascript:onNoStates({})", evaluated("onNoStates"));
    }

    /** T6 command 70: a page that asked for real-time pushes hears the text the match server pushes. */
    @Test
    public void aPageThatAskedForPushesHearsTheServersText() {
        match.connect();
        bridge.startRealPush("{}");
        servers.match.pushCommand(LoginHelper.getUid(), 70, "{\"round\":2}");
        assertEquals("javascript:onRealPush({\"msg\":\"{\\\"round\\\":2}\"})", evaluated("onRealPush"));
    }

    /** A page shares a video (J28): the player picks one in the system's picker, it goes to the app the page chose; Weibo is not installed here. */
    @Test
    public void aPagesVideoShareHandsThePickedVideoToWeiboWhichIsMissing() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        bridge.videoShare("{\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // the picked video, as the device's media store holds it
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        clip.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        Uri video = page.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("未安装微博", toast.getText().toString());
    }

    /** A page reads a section of the server's config by its dotted path, and a catalogue item by type and id (none: null). */
    @Test
    public void aPageReadsTheServersConfigAndCatalogue() throws Exception {
        TestSupport.fetchConfig();
        bridge.getConfig("{\"param_name\":\"rob_coin_config.open_time\",\"getConfigCallback\":\"onConfig\"}");
        assertEquals("javascript:onConfig({\"start_time\":\"00:00\",\"end_time\":\"24:00\"})", evaluated("onConfig"));
        bridge.getItemConfig("{\"type\":3,\"item_id\":2,\"getItemConfigCallback\":\"onItem\"}");
        String item = evaluated("onItem");
        assertEquals("皮肤2", new org.json.JSONObject(item.substring("javascript:onItem(".length(), item.length() - 1))
                .getJSONObject("store").getString("name"));
        bridge.getItemConfig("{\"type\":3,\"item_id\":99,\"getItemConfigCallback\":\"onNoItem\"}");
        assertEquals("javascript:onNoItem(null)", evaluated("onNoItem"));
    }

    /** A dotted path may end at a plain value, and a path with a missing key finds nothing (not its parent section). */
    @Test
    public void aPageReadsAConfigValueAndAMissingKeyGivesNull() {
        TestSupport.fetchConfig();
        bridge.getConfig("{\"param_name\":\"rob_coin_config.open_time.start_time\",\"getConfigCallback\":\"onStart\"}");
        assertEquals("javascript:onStart(\"00:00\")", evaluated("onStart"));
        bridge.getConfig("{\"param_name\":\"rob_coin_config.no_such_key\",\"getConfigCallback\":\"onMissing\"}");
        assertEquals("javascript:onMissing(null)", evaluated("onMissing"));
    }

    /** A page's award (alertAward): its rewards are added to the player's counts and shown; tapped away, the page is refreshed. */
    @Test
    public void aPagesAwardIsAddedAndShownThenThePageRefreshed() {
        int gold = LoginHelper.getGoldCoin();
        bridge.alertAward("[{\"type\":21,\"num\":30}]");
        assertEquals(gold + 30, LoginHelper.getGoldCoin());
        evaluated("onHide");
        GeneralRewardView award = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GeneralRewardView.class);
        TestSupport.await("the page refreshed after the award", 30000, () -> {
            award.findViewById(R.id.general_reward_background).performClick();
            return String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:refreshWebFromNative(");
        });
    }
}

package com.talvavia.snake.unity.dispatcher;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.tcp.packet.SMusic;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Requests of Unity's pages that the app answers on the device (J12, UnityCommonIPCDispatcher): the voice room's
 * recent songs and the pasteboard.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityCommonIPCDispatcherTest {
    private int reqId = 100;

    /** Each test's app start registers the uri dispatchers again in this one process; a new process has none. */
    @After
    public void forgetAppStart() throws Exception {
        TestSupport.forgetAppStart();
        ReflectionHelpers.<List<?>>getStaticField(UnityIPCEventDispatcher.class, "sIPCDispatcher").clear();
    }

    /** Unity's request on the IPC bridge, each with its own reqId; the app's answer's rspData. */
    private JsonObject unityAsks(String uri, String reqData) throws Exception {
        return TestSupport.unityAsks(uri, reqData, ++reqId);
    }

    private void pickSong(String id, boolean add) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("music_proto", Base64.encodeToString(SMusic.TencentCloudMusicBaseInfo.newBuilder().setId(id)
                .setTitle("song " + id).addSingers("singer").setDuration(180).build().toByteArray(), Base64.NO_WRAP));
        req.addProperty("is_add", add);
        assertEquals(200, unityAsks("VoiceRoomAddRecentMusic", req.toString()).get("code").getAsInt());
    }

    @Test
    public void recentSongsAreKeptNewestFirstWithoutRepeats() throws Exception {
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        pickSong("a", true);
        pickSong("b", true);
        pickSong("a", true); // picked again: to the front, not twice
        pickSong("c", true);
        pickSong("b", false); // taken off the list

        JsonObject list = JsonParser.parseString(unityAsks("VoiceRoomGetRecentMusicList", "{}").get("msg").getAsString()).getAsJsonObject();
        SMusic.GetTencentCloudMusicListRsp recent = SMusic.GetTencentCloudMusicListRsp.parseFrom(
                Base64.decode(list.get("music_list_proto").getAsString(), Base64.DEFAULT));
        List<String> ids = new ArrayList<>();
        for (SMusic.TencentCloudMusicBaseInfo song : recent.getMusicsList()) ids.add(song.getId());
        assertEquals(Arrays.asList("c", "a"), ids);
        assertEquals(2, recent.getTotal());
        assertEquals("song a", recent.getMusics(1).getTitle());
    }

    @Test
    public void textWrittenToThePasteboardIsReadBack() throws Exception {
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        TestSupport.unitySends("WritePasteboardText", 1, 1, "clan 4711");
        TestSupport.settle();
        JsonObject read = unityAsks("ReadPasteboardText", "");
        assertEquals("clan 4711", JsonParser.parseString(read.get("msg").getAsString()).getAsJsonObject().get("words").getAsString());
    }
}

/*
 * Checks how analytics events are shaped on their way to the SDK by reading back the log lines
 * under the tag that tracked() filters on. The three report types treat the same parameter n=3
 * differently. The server type turns it into the text "3" inside ext_data, and the pref type keeps
 * it as the number 3 inside ext_data. The sensor type keeps it as a top-level number and replaces
 * the caller's event_type. An empty or null id, or an unknown type such as 7, must produce no line
 * at all.
 */
package com.talvavia.snake.report;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventBuilderTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** What reached the analytics SDK (its stand-in logs each track call as "track <event> <json>"). */
    private static List<String> tracked(String event) {
        // The prefix ends in a space, so "tb_pref" never matches a longer name. Only the JSON
        // after the prefix is kept: "track tb_pref {…}" gives "{…}", and no matching lines give an
        // empty list.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataStandIn")) {
            if (item.msg.startsWith("track " + event + " ")) {
                out.add(item.msg.substring(("track " + event + " ").length()));
            }
        }
        return out;
    }

    @Test
    public void anAppEventReachesTheAnalyticsSdkWithItsParamsPackedAsText() throws Exception {
        // ext_data arrives as a JSON string inside the outer JSON, which is why the assertion
        // below parses twice.
        AppStaticsUtil.onNormalEvent(RuntimeEnvironment.getApplication(), "tb_level_up", "role_level", "12");

        List<String> sent = tracked("tb_level_up");
        assertEquals(1, sent.size());
        JSONObject ext = new JSONObject(new JSONObject(sent.get(0)).getString("ext_data"));
        assertEquals("12", ext.getString("role_level"));
    }

    @Test
    public void eachReportTypeShapesTheEventItsOwnWay() throws Exception {
        new EventBuilder("tb_server").addParam("n", 3).execute(EventBuilder.SnakeServerType);
        new EventBuilder("tb_pref").addParam("n", 3).execute(EventBuilder.SnakePrefType);
        // The caller sets event_type to "x" here, but the sensor type overwrites it, as the "4"
        // asserted below shows.
        new EventBuilder("tb_sensor").addParam("n", 3).addParam("event_type", "x").execute(EventBuilder.SnakeSensorType);

        JSONObject server = new JSONObject(tracked("tb_server").get(0));
        assertEquals("3", new JSONObject(server.getString("ext_data")).get("n"));

        JSONObject pref = new JSONObject(tracked("tb_pref").get(0));
        assertEquals("3", pref.getString("event_type"));
        assertEquals(3, new JSONObject(pref.getString("ext_data")).get("n"));

        JSONObject sensor = new JSONObject(tracked("tb_sensor").get(0));
        assertEquals(3, sensor.get("n"));
        assertEquals("4", sensor.getString("event_type"));
    }

    @Test
    public void eventsWithoutAnIdOrOfAnUnknownTypeAreDropped() {
        // Covers each way an event can be dropped: an empty id, a null id, an unknown type number,
        // and an empty id through AppStaticsUtil's own builder.
        new EventBuilder("").addParam("n", 1).execute(EventBuilder.SnakeServerType);
        new EventBuilder(null).execute(EventBuilder.SnakeSensorType);
        new EventBuilder("tb_unknown").execute(7);
        new AppStaticsUtil.EventBuilder().eventId("").sendToSensor();

        assertTrue(tracked("tb_unknown").isEmpty());
        // An empty id would log "track  " with two spaces, and a null id would be written as
        // "track null ", so both prefixes are checked.
        assertTrue(tracked("").isEmpty());
        assertTrue(tracked("null").isEmpty());
    }
}

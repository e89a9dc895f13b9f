/*
 * Checks that perf reports reach the "TDReport" log tag as JSON records carrying the login user
 * id, the AB groups and each event's labels, and that a user config turning prometheus off stops
 * any further record. The first test drives the static APMConfigure after
 * TestSupport.startNetParts, then parses each ShadowLog message with JSONObject. The second test
 * only checks that PerfReportImpl.init runs both with a null hook and with a hook that sets
 * main-process options.
 */
package com.talvavia.apm;

import android.app.Application;

import com.google.gson.JsonParser;
import com.talvavia.apm.perf.impl.PerfReportImpl;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.manager.configManager.ConfigCheckHelper;
import com.talvavia.snake.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Perf events as the app reports them after APMConfigureInitTask: one record each, while the server's switch allows. */
@RunWith(RobolectricTestRunner.class)
// APM as the start's init task runs it (TestSupport.startNetParts); the rest of the start is not part of this.
@Config(application = Application.class)
public class APMConfigureTest {

    /**
     * Items come back in the order they were logged, so index 0 is the first report and index 1
     * the second.
     */
    private static List<ShadowLog.LogItem> records() {
        return ShadowLog.getLogsForTag("TDReport");
    }

    @Test
    public void anEventIsRecordedWithItsLabelsUserAndGroupsUntilTheServerTurnsReportsOff() throws Exception {
        // The net parts start first so APMConfigure is set up before the login and AB groups are
        // fed to it. The user id and group list given here appear in the properties of every later
        // record.
        TestSupport.startNetParts();
        APMConfigure.onLogin("u42");
        APMConfigure.onABConfigResponse(new ArrayList<>(Collections.singletonList("g1")));
        // With appStartFromStartActivity false, the home check's CrashBackHomeEvent is the first
        // of the two records expected below.
        AppUtils.appStartFromStartActivity = false;
        ConfigCheckHelper.checkConfigByHome();
        ConfigCheckHelper.checkConfigByHome(); // reported once only
        // The second argument of startTransaction becomes the record's value, 3 here. The event
        // name gets a _pressure suffix, and each label lands in properties beside
        // device_performance.
        APMConfigure.perf().reportBiz().startTransaction("Snake_Team_NoData", 3).addLabel("mode", 7)
                .addLabel("room", "r1").report(true);
        // Two records: one home event despite two home checks, and one team event.
        assertEquals(2, records().size());
        JSONObject home = new JSONObject(records().get(0).msg);
        assertEquals("CrashBackHomeEvent", home.getString("event"));
        assertEquals("u42", home.getJSONObject("properties").getString("user_id"));
        assertEquals("[g1]", home.getJSONObject("properties").getString("ab"));
        JSONObject team = new JSONObject(records().get(1).msg);
        assertEquals("Snake_Team_NoData_pressure", team.getString("event"));
        assertEquals(3, team.getInt("value"));
        assertEquals(7, team.getJSONObject("properties").getInt("mode"));
        assertEquals("r1", team.getJSONObject("properties").getString("room"));
        assertTrue(team.getJSONObject("properties").has("device_performance"));

        // A user config with prometheus.enabled false turns reporting off, so the next report
        // leaves the count at 2.
        UserConfig.parseUserConfig(JsonParser.parseString(
                "{\"user_config\":{\"setting_conf\":{\"prometheus\":{\"enabled\":false}}}}").getAsJsonObject(), GsonExt.get());
        APMConfigure.perf().reportBiz().startTransaction("Snake_Team_NoData").report();
        assertEquals(2, records().size());
    }

    @Test
    public void perfStartsWithoutAConfigOrADataHook() {
        // There are no asserts, so the test passes if neither init call throws.
        new PerfReportImpl().init(RuntimeEnvironment.getApplication(), null);
        new PerfReportImpl().init(RuntimeEnvironment.getApplication(), options -> options.setMainProcess(true));
    }
}

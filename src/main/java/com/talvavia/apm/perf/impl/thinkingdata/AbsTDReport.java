/*
 * Events live in a map from transaction id to event: subclasses stash them with a timestamp,
 * addLabel fills their typed label maps, and report removes one and logs it when the hook and
 * transformBeforeReport allow it. User id and AB list are static, so changes made through any
 * instance apply to the records of every subclass.
 */
package com.talvavia.apm.perf.impl.thinkingdata;

import android.util.Log;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ReportIInterface;
import com.talvavia.apm.perf.impl.thinkingdata.model.TDEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps started events by key until they are reported or cancelled. A report turns the event
 * (name, value, labels, user, AB groups and the data hook's super properties) into one JSON
 * record. The ThinkingData SDK is not part of the build, so records go to the log only.
 */
public abstract class AbsTDReport<E extends TDEvent, R extends AbsTDReport>
        implements IPerfReport.ITDBaseReport, ReportIInterface {

    private static final String TAG = "TDReport";

    private final ConcurrentHashMap<String, E> events = new ConcurrentHashMap<>();
    /**
     * Set by init; while it, or its data hook, is null, report skips the enable check and adds no
     * super properties, process or page.
     */
    private volatile IOptions options;
    // One user and AB set for all reports, as the SDK holds them; PerfReportImpl tells only the duration report.
    private static volatile String userId;
    private static volatile ArrayList<String> abConfigList;

    @Override
    public void init(IOptions options) {
        this.options = options;
    }

    /**
     * A null key or event is ignored; a key already in use replaces the earlier event, and the
     * timestamp set here becomes the record's time.
     */
    protected void stashEvent(String key, E event) {
        if (key == null || event == null) {
            return;
        }
        event.timeStamp = System.currentTimeMillis();
        events.put(key, event);
    }

    /**
     * Last changes to an event before it is sent; false drops it.
     */
    protected boolean transformBeforeReport(@NonNull E component) {
        return true;
    }

    @Override
    public <T extends IPerfReport.ITDBaseReport> T addLabel(String transactionId, String key, String value) {
        return label(transactionId, key, value);
    }

    @Override
    public <T extends IPerfReport.ITDBaseReport> T addLabel(String transactionId, String key, long value) {
        return label(transactionId, key, value);
    }

    @Override
    public <T extends IPerfReport.ITDBaseReport> T addLabel(String transactionId, String key, int value) {
        return label(transactionId, key, value);
    }

    @Override
    public <T extends IPerfReport.ITDBaseReport> T addLabel(String transactionId, String key, double value) {
        return label(transactionId, key, value);
    }

    @Override
    public <T extends IPerfReport.ITDBaseReport> T addLabel(String transactionId, String key, boolean value) {
        return label(transactionId, key, value);
    }

    /**
     * Puts the label into the event's map of the value's type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends IPerfReport.ITDBaseReport> T label(String transactionId, String key, Object value) {
        // Labels on an unknown or already reported id are dropped silently; the returned reference
        // is this report cast to the caller's type.
        E ev = events.get(transactionId);
        if (ev != null && key != null && value != null) {
            // The map is picked by the boxed value's runtime type: String, Long, Integer and
            // Double each have their own map, and anything else falls through to booleanMap, which
            // only the boolean overload reaches.
            Map map = value instanceof String ? ev.stringMap : value instanceof Long ? ev.longMap
                    : value instanceof Integer ? ev.integerMap : value instanceof Double ? ev.doubleMap : ev.booleanMap;
            map.put(key, value);
        }
        return (T) this;
    }

    @Override
    public void report(@NonNull String transactionId) {
        report(transactionId, false);
    }

    @Override
    public void report(@NonNull String transactionId, boolean addBizPressure) {
        // The event is removed before any check, so an event dropped because reporting is disabled
        // or the transform rejects it cannot be reported again.
        E ev = events.remove(transactionId);
        if (ev == null) {
            return;
        }
        IOptions.IDataHook hook = options == null ? null : options.getDataHook();
        if (hook != null && !hook.enableReport()) {
            return;
        }
        if (!transformBeforeReport(ev)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // Property order sets precedence: hook super properties and process/page go in first,
            // labels may overwrite them by key, and user_id and ab overwrite any label of the same
            // name.
            if (hook != null) {
                hook.getDynamicSuperProperties(properties);
                properties.put("process", hook.getCurrProcessName());
                properties.put("page", hook.getCurrPage());
            }
            putAll(properties, ev.stringMap);
            putAll(properties, ev.integerMap);
            putAll(properties, ev.doubleMap);
            putAll(properties, ev.longMap);
            putAll(properties, ev.booleanMap);
            if (userId != null) properties.put("user_id", userId);
            if (abConfigList != null) properties.put("ab", abConfigList.toString());
            JSONObject record = new JSONObject();
            // Biz pressure only renames the event, e.g. metric launch becomes launch_pressure,
            // with the same value and properties.
            record.put("event", addBizPressure ? ev.metricName + "_pressure" : ev.metricName);
            record.put("value", ev.metricValue);
            record.put("time", ev.timeStamp);
            record.put("properties", properties);
            Log.d(TAG, record.toString());
        } catch (Exception e) {
            // A JSON error, such as a non-finite double label, is logged here and the event is
            // lost.
            Log.w(TAG, "report " + ev.metricName + " failed", e);
        }
    }

    private static void putAll(JSONObject obj, Map<String, ?> map) throws Exception {
        for (Map.Entry<String, ?> e : map.entrySet()) {
            obj.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void cancel(@NonNull String transactionId) {
        events.remove(transactionId);
    }

    @Override
    public void reset() {
        events.clear();
    }

    @Override
    public void onABConfigured(ArrayList<String> abConfigList) {
        // The assignment writes the static field, so it sets the AB list for all instances; the
        // list is kept by reference and printed with toString on each report.
        this.abConfigList = abConfigList;
    }

    @Override
    public void onLogin(String userId) {
        this.userId = userId;
    }

    @Override
    public void onLogout() {
        // Clearing the shared user id drops user_id from the records of every instance from then
        // on.
        this.userId = null;
    }
}

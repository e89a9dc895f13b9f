/*
 * Passes analytics calls to the SensorDataUtil singleton: track sends a single event with its JSON
 * properties, while beginEvent and endEvent mark the start and end of a timed event by name.
 */
package com.talvavia.snake.app.assembly;

import com.talvavia.snake.assembly.module.report.IReportAssembly;
import com.talvavia.snake.helper.statictics.SensorDataUtil;

import org.json.JSONObject;

public final class AssemblyReport implements IReportAssembly {

    @Override
    public void track(String eventName, JSONObject jsonObject) {
        SensorDataUtil.getInstance().track(eventName, jsonObject);
    }

    @Override
    public void beginEvent(String eventName) {
        SensorDataUtil.getInstance().beginEvent(eventName);
    }

    @Override
    public void endEvent(String eventName) {
        SensorDataUtil.getInstance().endEvent(eventName);
    }

}

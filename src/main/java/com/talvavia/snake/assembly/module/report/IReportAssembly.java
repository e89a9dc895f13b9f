/*
 * Declares the reporting contract: tracking an event with JSON parameters, and marking the begin
 * and end of a named event.
 */
package com.talvavia.snake.assembly.module.report;

import com.talvavia.snake.assembly.internal.IAssembly;

import org.json.JSONObject;

public interface IReportAssembly extends IAssembly {
    void track(String intro, JSONObject param);

    void beginEvent(String event);

    void endEvent(String event);
}

/*
 * Lets the ANR watchdog post work to a watched thread and name that thread in reports.
 */
package com.talvavia.apm.anr;

public interface IThreadHandler {

    void exec(Runnable runnable);

    Thread getThread();
}

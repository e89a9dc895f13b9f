/*
 * Callback that fills in the options object during performance-report initialisation.
 */
package com.talvavia.apm.perf.api;

public interface IOptionConfig {

    void config(IOptions options);
}

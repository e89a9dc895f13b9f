/*
 * A report that needs the shared options, passed to init after it is created.
 */
package com.talvavia.apm.perf.impl;

import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.apm.perf.api.IPerfReport;

public interface ReportIInterface extends IPerfReport.IReport {

    void init(IOptions options);
}

/*
 * setCallback supplies the ReportCallback; startReport takes no arguments and begins the report.
 */
package com.jalnoren.aiolos.action;

import com.jalnoren.aiolos.interfaces.ReportCallback;

/**
 * 设备报道
 */
public interface ReportAction {
    void setCallback(ReportCallback callback);

    void startReport();
}

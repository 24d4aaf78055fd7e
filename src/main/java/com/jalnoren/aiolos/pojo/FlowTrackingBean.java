/*
 * A mutable record of one flow-tracking entry. It holds where the entry came from (two source
 * arguments and the tracked time), the app version, and the target with its activation type and
 * value. All seven fields are strings, each with a getter and a setter, so times and types arrive
 * as text and nothing is checked or converted.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 流向追踪记录
 */
public class FlowTrackingBean {
    private String sourceTrackArg1;
    private String sourceTrackArg2;
    /**
     * Kept as text; the setter does not parse the value or check its format.
     */
    private String sourceTrackedTime;
    private String appVersion;
    private String aims;
    private String aimsActiveType;
    private String aimsTrackCsValue;

    public String getSourceTrackArg1() {
        return sourceTrackArg1;
    }

    public void setSourceTrackArg1(String sourceTrackArg1) {
        this.sourceTrackArg1 = sourceTrackArg1;
    }

    public String getSourceTrackArg2() {
        return sourceTrackArg2;
    }

    public void setSourceTrackArg2(String sourceTrackArg2) {
        this.sourceTrackArg2 = sourceTrackArg2;
    }

    public String getSourceTrackedTime() {
        return sourceTrackedTime;
    }

    public void setSourceTrackedTime(String sourceTrackedTime) {
        this.sourceTrackedTime = sourceTrackedTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAims() {
        return aims;
    }

    public void setAims(String aims) {
        this.aims = aims;
    }

    public String getAimsActiveType() {
        return aimsActiveType;
    }

    public void setAimsActiveType(String aimsActiveType) {
        this.aimsActiveType = aimsActiveType;
    }

    public String getAimsTrackCsValue() {
        return aimsTrackCsValue;
    }

    public void setAimsTrackCsValue(String aimsTrackCsValue) {
        this.aimsTrackCsValue = aimsTrackCsValue;
    }
}

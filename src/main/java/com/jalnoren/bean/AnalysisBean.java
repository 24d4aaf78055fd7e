package com.jalnoren.bean;

/**
 * One analytics event carried in an OpenAppBean: status is the stage of the open/download/install
 * flow it belongs to ("1".."4"), apiTag the analytics back end, str1 the event id, str2 and str3
 * its labels.
 */
public class AnalysisBean implements Cloneable {
    public String status;
    public String apiTag;
    public String str1;
    public String str2;
    public String str3;

    @Override
    public AnalysisBean clone() throws CloneNotSupportedException {
        return (AnalysisBean) super.clone();
    }
}

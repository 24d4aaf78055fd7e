/*
 * A plain analytics record of public string fields.
 */
package com.jalnoren.bean;

/**
 * One analytics record of an app-open step.
 */
public class AnalysisBean implements Cloneable {
    public String status;
    public String apiTag;
    public String str1;
    public String str2;
    public String str3;

    @Override
    public AnalysisBean clone() throws CloneNotSupportedException {
        // Object.clone copies the five references; Strings are immutable, so the copy can be
        // changed without touching the source.
        return (AnalysisBean) super.clone();
    }
}

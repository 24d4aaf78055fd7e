/*
 * Holds fourteen strings assigned one to one from constructor parameters of the same names, with
 * no getters or setters. Gson reads private fields by reflection, so each field name becomes a
 * JSON key and renaming a field changes the event data. Arguments are positional and all of type
 * String, so swapping two at a call site compiles without complaint.
 */
package com.ralbetec.jalnoren.safe;

/**
 * 安全信息，按AiolosConfig中的顺序传入，以Gson序列化后作为事件数据
 */
public class SafeBean {
    private String extendsInfo;
    private String finallyInfo;
    private String packageInfo;
    private String privateInfo;
    private String abstractInfo;
    private String continueInfo;
    private String strictfpInfo;
    private String interfaceInfo;
    private String protectedInfo;
    private String transientInfo;
    private String synchronizedInfo;
    private String instanceofInfo;
    private String volatileInfo;
    private String implementsInfo;

    /**
     * Any argument may be null; Gson leaves null fields out of its output by default.
     */
    public SafeBean(String extendsInfo, String finallyInfo, String packageInfo, String privateInfo,
                    String abstractInfo, String continueInfo, String strictfpInfo, String interfaceInfo,
                    String protectedInfo, String transientInfo, String synchronizedInfo,
                    String instanceofInfo, String volatileInfo, String implementsInfo) {
        this.extendsInfo = extendsInfo;
        this.finallyInfo = finallyInfo;
        this.packageInfo = packageInfo;
        this.privateInfo = privateInfo;
        this.abstractInfo = abstractInfo;
        this.continueInfo = continueInfo;
        this.strictfpInfo = strictfpInfo;
        this.interfaceInfo = interfaceInfo;
        this.protectedInfo = protectedInfo;
        this.transientInfo = transientInfo;
        this.synchronizedInfo = synchronizedInfo;
        this.instanceofInfo = instanceofInfo;
        this.volatileInfo = volatileInfo;
        this.implementsInfo = implementsInfo;
    }
}

/*
 * Groups analytics event ID strings under a nested EventIds interface. AnalysisHelper puts
 * ID_STATUS_1 to ID_STATUS_4 into the str1 field of its records for statuses 1 to 4.
 */
package com.jalnoren.plugin.googlewebview.analysis;

/**
 * 统计自定义常量
 */
public interface AnalysisConstants {
    //事件ID定义
    interface EventIds {

        String ID_STATUS_1   = "1E7AC8DD-0062-7957-463B-E7EAC520977A";
        String ID_STATUS_2   = "780082B0-5AE8-9B92-C19F-092AF0B508C2";
        String ID_STATUS_3   = "20E2E4CE-B590-8CB5-D873-4615EDD01C41";
        String ID_STATUS_4   = "20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1";

        //other
        String ID_OTHER_A  = "8229e519-34d7-45cb-beb9-a0852afcc3f1";
        String ID_OTHER_B  = "98B3B996-7DA9-AA1B-D42C-FA2F65582021";
    }

}

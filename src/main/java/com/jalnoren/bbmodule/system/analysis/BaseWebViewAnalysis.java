/*
 * Builds four analytics beans, one for each status 1 to 4, for an app opened from a web page.
 */
package com.jalnoren.bbmodule.system.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics beans that go with an app opened from a web page: one per step (status 1 to 4).
 */
public class BaseWebViewAnalysis {

    public static List<AnalysisBean> getBaseWebViewAnalysisList(OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        for (int status = 1; status <= 4; status++) {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = String.valueOf(status);
            // The tag is fixed at "3" here, while GameBusAnalysis takes it from the bean's adType;
            // str1 stays unset.
            analysis.apiTag = "3";
            analysis.str2 = bean.type;
            analysis.str3 = bean.appKey;
            list.add(analysis);
        }
        return list;
    }
}

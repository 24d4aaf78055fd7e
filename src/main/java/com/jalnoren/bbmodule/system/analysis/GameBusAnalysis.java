package com.jalnoren.bbmodule.system.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics beans that go with opening a recommended app: one per step (status 1 to 4),
 * naming the app.
 */
public class GameBusAnalysis {

    /** The steps of an app opened from a push or a game's recommendation. */
    public static List<AnalysisBean> getPushAnalysisList(OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        for (int status = 1; status <= 4; status++) {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = String.valueOf(status);
            analysis.apiTag = bean.adType;
            analysis.str1 = "ZMT010";
            analysis.str2 = bean.type;
            analysis.str3 = bean.appKey;
            list.add(analysis);
        }
        return list;
    }
}

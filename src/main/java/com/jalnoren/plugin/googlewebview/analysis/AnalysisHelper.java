/*
 * Builds analytics records for an opened app and sets its UTM label. buildAnalysisList makes one
 * base record from the OpenAppBean and clones it into three more that differ only in status and
 * event ID. applyGoogleUtm writes googleUTM from the bean's describe field.
 */
package com.jalnoren.plugin.googlewebview.analysis;

import android.text.TextUtils;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Google盒子数据统计工具
 */
public class AnalysisHelper {


    /**
     * 生成统计
     */
    public static List<AnalysisBean> buildAnalysisList(OpenAppBean openAppBean) {
        // The four records are added only after every clone has succeeded, so any exception,
        // including a null openAppBean, returns an empty list rather than a partial one.
        List<AnalysisBean> analysisBeans = new ArrayList<>();

        try {
            AnalysisBean analysisBean = new AnalysisBean();
            analysisBean.status             = "1";
            analysisBean.apiTag             = "3";
            analysisBean.str1               = AnalysisConstants.EventIds.ID_STATUS_1;
            analysisBean.str2               = openAppBean.describe + "_" + openAppBean.position;
            analysisBean.str3               = openAppBean.appKey;

            // Each clone starts from the first record, and only status and str1 are reassigned
            // afterwards.
            AnalysisBean analysisBean2 = analysisBean.clone();
            analysisBean2.status             = "2";
            analysisBean2.str1               = AnalysisConstants.EventIds.ID_STATUS_2;

            AnalysisBean analysisBean3 = analysisBean.clone();
            analysisBean3.status             = "3";
            analysisBean3.str1               = AnalysisConstants.EventIds.ID_STATUS_3;

            AnalysisBean analysisBean4 = analysisBean.clone();
            analysisBean4.status             = "4";
            analysisBean4.str1               = AnalysisConstants.EventIds.ID_STATUS_4;

            analysisBeans.add(analysisBean);
            analysisBeans.add(analysisBean2);
            analysisBeans.add(analysisBean3);
            analysisBeans.add(analysisBean4);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return analysisBeans;
    }

    /**
     * 根据位置填充统计渠道
     */
    public static void applyGoogleUtm(OpenAppBean openAppBean) {
        // Only the two exact describe values change googleUTM; any other value, including null,
        // leaves it as it was.
        if (TextUtils.equals("banner", openAppBean.describe)) {
            openAppBean.googleUTM = "网页盒子_Banner";
        } else if (TextUtils.equals("产品图标", openAppBean.describe)) {
            openAppBean.googleUTM = "网页盒子_图标";
        }
    }
}

package com.ralbetec.jalnoren.agreement.core.manager;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

/**
 * DESC: 协议控制接口
 */
public interface AgreementController {
    // 展示弹窗
    boolean showAgreement(Activity activity, AgreementManager.Builder agreementInfo);

    // 获取协议内容
    String getAgreementPath(Context appContext, int type);
}

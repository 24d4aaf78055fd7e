package com.jalnoren.managers;

import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

/**
 * 宿主侧的协议入口
 */
public class WebAgreementManager {

    /**
     * Whether the user accepted the privacy consent: the choice the consent dialog stored.
     */
    public static boolean isAgreePrivacyAgreement() {
        return AgreementManager.get().enableUserInfo();
    }
}

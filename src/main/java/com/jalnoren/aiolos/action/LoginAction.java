/*
 * reportLogin takes the account id, signature and three membership fields at once, while the
 * getters and setters hold each field between reports; AiolosAnalysis.loginAction reads these
 * getters to resend stored values.
 */
package com.jalnoren.aiolos.action;

/**
 * 登录及会员信息
 */
public interface LoginAction {
    void reportLogin(long accountId, String loginSignature, int vipType, long vipStartTime, long vipEndTime);

    void setVipStartTime(long vipStartTime);

    long getVipStartTime();

    void setVipEndTime(long vipEndTime);

    long getVipEndTime();

    void setVipType(int vipType);

    int getVipType();

    void setAccountId(long accountId);

    long getAccountId();

    void setLoginSignature(String loginSignature);

    String getLoginSignature();
}

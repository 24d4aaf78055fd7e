package com.ralbetec.jalnoren.account.base.interfaces;

import com.ralbetec.jalnoren.account.base.base.BaseUserData;
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean;

/**
 * 用户信息监听接口
 */
public abstract class IAccountListener {
    /**
     * 用户登录状态发生变化
     *
     * @param oraginalStateLogin 之前是否是登录
     * @param isLogin            现在是否是登录
     */
    public void loginStateChange(boolean oraginalStateLogin, boolean isLogin) {
    }

    /**
     * 完善或修改了用户数据的内容
     *
     * @param userData 用户信息
     */
    public void onChangeUserData(BaseUserData userData) {
    }


    /**
     * 应用内订单发生改变
     */
    public void onChangeInAppOrder() {

    }

    /**
     * 账号相关的配置项修改
     */
    public void onChangeConfig() {

    }

    /**
     * 初始化账号信息
     */
    public void onInitAccountData() {

    }

    /**
     * 切换孩子信息
     *
     * @param babyInfoBean 孩子的信息
     */
    public void onChangeBabyInfo(BabyInfoBean babyInfoBean) {
    }

}

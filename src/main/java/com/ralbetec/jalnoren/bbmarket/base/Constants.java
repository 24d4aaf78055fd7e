package com.ralbetec.jalnoren.bbmarket.base;

/**
 * 功能描述：常量
 */
public class Constants {
    //模块标识_bbMarket
    public static final String MODULE_NAME_MARKET = "MODULE_NAME_MARKET";

    //标识：备用市场打开次数对应的MyId
    public static final String SECONDARY_MARKETS_OPEN_TIMES = "I7C1C3A8D_C833_FE80_78F8_A24432B282B1";

    //标识：用户选择A006市场的标识
    public static final String USER_CHOOSE_A006_MARKET = "USER_CHOOSE_A006_MARKET";

    //标识：请求oppo动态token耗时的MyID
    public static final String REQUEST_OPPO_TOKEN_TIME = "FFE632521_296B_5D97_201A_F7E2F227F3D4";

    //标识：请求oppo动态token结果的MyID
    public static final String REQUEST_OPPO_TOKEN_RESULT = "GF93641B9_094A_AA66_78BC_CE0E48882CE8";

    //日志标识
    public static final String TAG_MARKET = "市场";
}

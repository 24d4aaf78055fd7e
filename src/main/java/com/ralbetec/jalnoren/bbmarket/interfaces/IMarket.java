/*
 * A contract for opening app-store pages: picking a store by weight or channel, checking whether a
 * channel's store exists, and opening download or tracked pages.
 */
package com.ralbetec.jalnoren.bbmarket.interfaces;

public interface IMarket {

    //前往指定市场
    void openMarketWithWeight(String packName);

    //前往其他市场
    void openOtherMarket(String packName);

    //打开指定市场 是否存在
    boolean isMarketExistWithChannel(String channel);

    //前往指定市场下载指定的APP
    void openDownloadMarket(String pkgName, String source);

    //前往指定市场下载指定的APP
    void openDownloadMarket(String packageName);

    void openGoogleMarketWithUTM(String googleAppPackName, String utm);
}

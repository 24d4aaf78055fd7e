/*
 * Public entry point for opening app stores. It is a stateless facade that forwards each IMarket
 * call unchanged to the MarketImpl singleton. Channel lookup, fallbacks and the pending-token
 * guard all live there.
 */
package com.ralbetec.jalnoren.bbmarket;

import com.ralbetec.jalnoren.bbmarket.interfaces.IMarket;

/**
 * Description : 市场管理者
 */
public class MarketManager implements IMarket {

    /**
     * Eagerly created; holds no state of its own.
     */
    private static MarketManager instance = new MarketManager();
    public static MarketManager getInstance(){
        return instance;
    }

    /**
     * 不处理下载流程，直接打开市场
     *
     * @param pkgName
     */
    @Override
    public void openOtherMarket(String pkgName){
        MarketImpl.getInstance().openOtherMarket(pkgName);
    }

    /**
     * 按当前渠道打开对应市场，市场不存在时按权重打开市场
     *
     * @param pkgName
     */
    @Override
    public void openDownloadMarket(String pkgName){
        // Reaches MarketImpl with an empty source, so channels "A005" and "A030" open the store
        // page without UTM tracking.
        MarketImpl.getInstance().openDownloadMarket(pkgName);
    }

    /**
     * 按当前渠道打开对应市场，市场不存在时按权重打开市场
     *
     * @param pkgName, source：渠道名称
     */
    @Override
    public void openDownloadMarket(String pkgName, String source){
        MarketImpl.getInstance().openDownloadMarket(pkgName,source);
    }

    /**
     * 打开google市场，并添加相应的渠道跟踪
     *
     * @param pkgName, source：渠道名称
     */
    @Override
    public void openGoogleMarketWithUTM(String pkgName, String source){
        MarketImpl.getInstance().openGoogleMarketWithUTM(pkgName,source);
    }

    /**
     * 市场权重：华为>OPPO>Vivo>小米>读书郎>其他(M市场等)
     *
     * @param pkgName
     */
    @Override
    public void openMarketWithWeight(String pkgName){
        MarketImpl.getInstance().openMarketWithWeight(pkgName);
    }

    /**
     * 渠道对应的市场是否存在
     */
    @Override
    public boolean isMarketExistWithChannel(String preChannel){
        // A null preChannel reaches a String switch in MarketImpl and throws NullPointerException.
        return MarketImpl.getInstance().isMarketExistWithChannel(preChannel);
    }
}

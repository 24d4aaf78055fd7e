/*
 * Keeps one process-wide list of server campaigns. requestCampaigns fetches it on the IO scheduler
 * and swaps it in whole, getCampaign scans it by type, and clear empties it. Readers never see a
 * half-filled list, because the volatile field is only ever replaced and never edited in place.
 */
package com.jalnoren.plugin.magicview.promotion.data;

import com.jalnoren.base.net.ActivityApiManager;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;
import com.jalnoren.plugin.magicview.promotion.api.CampaignApi;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The campaigns the server runs for this app, by type: "1" the welcome interstitial, "2" the
 * award ("encourage") campaign. Loaded through CampaignApi.getCampaignInfo, kept in memory.
 */
public class CampaignDataManager {
    private static final CampaignDataManager INSTANCE = new CampaignDataManager();
    private volatile List<CampaignBean> campaigns = new ArrayList<>();

    public static CampaignDataManager getInstance() {
        return INSTANCE;
    }

    /** The campaign of the type, or null when none is loaded. */
    public CampaignBean getCampaign(String type) {
        // A linear scan that returns the first match, so with duplicate types the earlier entry
        // wins; type must be non-null or equals throws.
        for (CampaignBean bean : campaigns) {
            if (type.equals(bean.getType())) {
                return bean;
            }
        }
        return null;
    }

    /** Loads the campaigns for the app's language; a failed load keeps what was loaded before. */
    public void requestCampaigns(Runnable onLoaded) {
        ActivityApiManager.createService(CampaignApi.class)
                .getCampaignInfo(ActivityApiManager.getInstance().getFullUrl("/getCampaignInfo"), UIUtil.getLanguage(), "")
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<CampaignResponseBean>() {
                    @Override
                    public void onSuccess(CampaignResponseBean data) {
                        // Only status "1" with a non-null data list replaces the cache; any other
                        // answer leaves the old list in place.
                        if ("1".equals(data.status) && data.data != null) {
                            campaigns = data.data;
                        }
                        // Runs after every successful response, even one whose status was not "1",
                        // so callers should re-read getCampaign rather than assume new data
                        // arrived.
                        onLoaded.run();
                    }
                });
    }

    public void clear() {
        campaigns = new ArrayList<>();
    }
}

/*
 * Holds a single campaign award for the floating award view. fetchAward asks the server for the
 * award list of campaign "2" and downloads the first award's icon; only when that file is on disk
 * does setAward store the award. canShowAward allows a show when the flags permit, the view is
 * visible, an award is stored and minIntervalMs (5 minutes, 1 minute when App.get().debug is set)
 * has passed since lastShownTime. receiveAward claims the award, and both outcomes call
 * setAward(null), which starts the next fetch and restarts the interval. The singleton's fields
 * are read and written from network and download callbacks as well as from callers.
 */
package com.jalnoren.plugin.magicview.promotion.award;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.ExtendC;
import com.jalnoren.base.net.ActivityApiManager;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.promotion.api.CampaignApi;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

/**
 * description：获取公告 奖励 信息的 api 以及奖励信息 图片下载相关 manage类
 */
public class CampaignAwardManager {

    /**
     * 中间间隔时间
     */
    private static long minIntervalMs = 5 * 60 * 1000;

    /**
     * Created when the class is first used, so the constructor and its App.get() debug check run
     * once.
     */
    private static CampaignAwardManager instance = new CampaignAwardManager();
    private View view;
    /**
     * 上一次显示时间
     */
    private long lastShownTime = 0;
    /**
     * 是否需要重新拉取
     */
    private boolean needFetch = true;
    /**
     * 正在请求
     */
    public boolean requesting = false;
    /**
     * 奖励数据实体类
     */
    private AwardBean award;
    /**
     * 上一次点击时间
     */
    private long lastClickTime = 0;

    private CampaignAwardManager() {
        // The static interval drops from 300 000 ms (5 * 60 * 1000) to 60 000 ms.
        if (App.get().debug) {
            minIntervalMs = 60 * 1000;
        }
    }

    /**
     * 距上次点击超过 30 秒时刷新显示时间
     */
    public void refreshShowTime() {
        long curTime = System.currentTimeMillis();
        // With a click at t = 0, a call at t = 20 s leaves lastShownTime unchanged, while a call
        // at t = 31 s sets it to the current time.
        if (curTime - lastClickTime > 30 * 1000) {
            lastShownTime = System.currentTimeMillis();
        }
    }

    /**
     * 领取奖励
     */
    public void receiveAward() {
        // With no stored award there is nothing to claim, so no request goes out.
        if (null == award) {
            return;
        }

        String awardUrl = ActivityApiManager.getInstance().getFullUrl("/receiveEncourage");
        // Sends the campaign code that fetchAward copied onto the award as activity_id, together
        // with the award id.
        ActivityApiManager.createService(CampaignApi.class)
                .receiveAward(awardUrl, award.campaignCode, award.awardId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<BaseRespBean>() {
                    @Override
                    public void onSuccess(BaseRespBean data) {
                        super.onSuccess(data);
                        setAward(null);
                    }

                    @Override
                    public void onFail(Response<BaseRespBean> response, Throwable throwable) {
                        super.onFail(response, throwable);
                        // Failure is handled like success: the award is dropped and not retried.
                        setAward(null);
                    }
                });
    }

    public View getView() {
        return view;
    }

    /**
     * 获取奖励
     */
    public void fetchAward() {
        // 开关关闭时不拉取
        String switchStatus = SpUtil.getString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "0");
        // A missing switch value defaults to "0", so fetching stays off until the setting holds
        // another value.
        if ("0".equals(switchStatus)) {
            return;
        }
        if (!MagicViewSettings.isEnabled()) {
            return;
        }
        // 视图不存在或已隐藏时不拉取
        if (null == view || view.getVisibility() == View.GONE) {
            return;
        }
        // 如果已经拿到奖励了，则不再需要拉取了
        if (award != null) {
            return;
        }

        // 不需要拉取，并且今天已经拉取（成功/失败）过了，则不需要拉取了
        if (!needFetch && isSameDay(lastShownTime)) {
            // needFetch is cleared only by an empty server list, and while lastShownTime falls on
            // today such calls stop here; a lastShownTime of 0 lies in 1970 and never matches, so
            // the request goes out.
            return;
        }
        // 获取活动信息
        final CampaignBean campaignBean = CampaignDataManager.getInstance().getCampaign("2");
        // Without a type "2" campaign there is no code to send.
        if (null == campaignBean) {
            return;
        }

        String awardUrl = ActivityApiManager.getInstance().getFullUrl("/getEncourageInfo");

        ActivityApiManager.createService(CampaignApi.class)
                .getAwardList(awardUrl, campaignBean.getCode())
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<BaseRespBean<List<AwardBean>>>() {
                    @Override
                    public void onSuccess(BaseRespBean<List<AwardBean>> data) {
                        super.onSuccess(data);
                        // A null body or a status other than "1" returns without touching
                        // needFetch, so the next call asks again.
                        if (data == null || !"1".equals(data.getStatus())) {
                            return;
                        }

                        List<AwardBean> awards = data.getData();
                        // An empty list sets needFetch to false, which the same-day check above
                        // uses.
                        if (awards == null || awards.size() < 1) {
                            needFetch = false;
                            LogPao.addAdLog("活动激励--服务端没有激励了");
                            return;
                        }
                        // Only the first award is used.
                        AwardBean award = awards.get(0);
                        BBLogUtil.e("===CampaignAwardManger===", "已获取到活动激励：" + award.awardId + "===" + award.awardIconUrl);
                        LogPao.addAdLog("活动激励--已获取到服务端激励");
                        // The code is copied because receiveAward later sends it as activity_id.
                        award.campaignCode = campaignBean.getCode();
                        // The award is not stored yet; downloadIcon stores it only once the icon
                        // file exists, and with an empty icon URL it is never stored.
                        downloadIcon(award);
                    }
                });
    }

    /**
     * 是否可以展示奖励
     */
    public boolean canShowAward() {

        if (ApkUtil.isSuperApp4U3D()) {
            return false;
        }
        if (!MagicViewSettings.isEnabled()) {
            return false;
        }

        if (null == view || view.getVisibility() == View.GONE) {
            return false;
        }

        // 没获取到奖励
        if (null == award) {
            return false;
        }
        // 间隔时间没到不展示
        if (lastShownTime == 0) {
            // Before the first show the interval counts from PluginMagicView.startTime, so the
            // first award waits minIntervalMs after that time.
            lastShownTime = PluginMagicView.startTime;
        }
        // With the default 300 000 ms, a lastShownTime 200 s ago gives 200 000 < 300 000 and
        // returns false; after 300 s the check passes.
        if (System.currentTimeMillis() - lastShownTime < minIntervalMs) {
            BBLogUtil.e("===CampaignAwardManger===", "间隔时间没到，不显示活动激励");

            LogPao.addAdLog("活动激励--间隔时间没到，不显示活动激励");
            return false;
        }

        LogPao.addAdLog("活动激励--允许显示活动激励"); 
        BBLogUtil.e("===CampaignAwardManger===", "允许显示活动激励");
        return true;
    }

    /**
     * 记录点击时间
     */
    public void recordClick() {
        lastClickTime = System.currentTimeMillis();
    }

    public AwardBean getAward() {
        return award;
    }

    public static CampaignAwardManager getInstance() {
        return instance;
    }

    /**
     * 设置奖励，为空时重新拉取
     */
    private void setAward(final AwardBean newAward) {
        BBLogUtil.e("===CampaignAwardManger===", "设置好活动激励了");

        LogPao.addAdLog("活动激励--设置好活动激励了");
        this.award = newAward;

        // fetchAward runs before lastShownTime is updated, so its same-day check still sees the
        // previous time; the update afterwards makes the next award wait a full interval.
        if (newAward == null) {
            fetchAward();
            lastShownTime = System.currentTimeMillis();
            requesting = false;
        }
    }


    /**
     * 是否同一天
     */
    public boolean isSameDay(long timeStamp) {
        // Compares era, year and day of year in the default time zone, so 23:59 and 00:01 on the
        // next day count as different days although only two minutes apart.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeStamp);

        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * 下载奖励图片，已存在则直接设置
     *
     * @param award
     */
    private void downloadIcon(final AwardBean award) {
        // No icon URL means the award is never stored, so canShowAward stays false.
        if (TextUtils.isEmpty(award.awardIconUrl)) {
            return;
        }
        // 根据链接后缀确定文件后缀
        final String url = award.awardIconUrl;

        // Uses the public path when SD writes are enabled and the app files directory otherwise,
        // with campaign/award/ under either one.
        final String dirName = (App.get().writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath() + "/") + "campaign/award/";
        // The file name is the MD5 of the URL, so one URL always maps to one file and the exists
        // check below skips repeat downloads.
        final String fileName = MD5.MD5Encode(url);

        String suffix = ".gif";
        // Only all-lowercase or all-uppercase endings match: "a.JPG" gives ".jpg", while "a.Jpg"
        // or "a.webp" fall through to ".png"; the initial ".gif" is always overwritten.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            suffix = ".gif";
        } else if (url.endsWith(".jpg") || url.endsWith(".JPG")) {
            suffix = ".jpg";
        } else if (url.endsWith(".jpeg") || url.endsWith(".JPEG")) {
            suffix = ".jpeg";
        } else {
            suffix = ".png";
        }
        // 文件本地路径
        final String fullPath = dirName + fileName + suffix;
        // 判断文件是否存在
        File localFile = new File(fullPath);
        // A cached file stores the award at once and leaves needFetch as it is.
        if (localFile.exists()) {
            award.localImgPath = fullPath;
            setAward(award);
            return;
        }
        // 检测可以下载进行下载
        String desPath = DownloadManagerPao.getFilePath(url, suffix, fileName, dirName);

        BBLogUtil.e("===CampaignAwardManger===", "开始下载活动激励图片：" + desPath);
        DownloadManagerPao.startSimpleDownload(url, desPath,
                false, new DownloadListener() {
                    @Override
                    public void onStart(BaseDownloadInfo info) {

                    }

                    @Override
                    public void onDownloading(BaseDownloadInfo info) {

                    }

                    @Override
                    public void onCompleted(BaseDownloadInfo info) {
                        // The award becomes available to canShowAward only here, and needFetch is
                        // then set back to true.
                        award.localImgPath = fullPath;
                        setAward(award);
                        needFetch = true;
                    }

                    @Override
                    public void onPause(BaseDownloadInfo info) {

                    }

                    // A failed download leaves the award unset, and nothing is retried from here.
                    @Override
                    public void onFailed(BaseDownloadInfo info, int errorType, String errorMsg) {

                    }
                });
    }
}

/*
 * Runs the magic view's home overlay and its buttons on the main activity. On home-page creation
 * it inflates the hidden overlay, wires the buttons, loads the campaigns and starts a
 * StartWindowsLinks pop-up chain. The home view appears when that chain calls goBackToHomePage.
 * The award button needs a second signal as well, onGameEntered. Parental-gate successes come back
 * through the static verifyListener, which looks the plugin up again by name and routes the code
 * through afterVerify.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.plugin.magicview.agreement.AgreementButton;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.parentcenter.ParentCenterButton;
import com.jalnoren.plugin.magicview.promotion.award.CampaignAwardManager;
import com.jalnoren.plugin.magicview.promotion.award.CampaignAwardView;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugin.magicview.purchase.PurchaseButton;
import com.jalnoren.plugin.magicview.startwindows.StartWindowsLinks;
import com.jalnoren.plugins.interfaces.IMagicView;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * The magic-view plug-in: the home view's buttons (agreement, parent centre, remove-ads purchase,
 * campaign award) over the main screen. At the home page's start it runs the start-up pop-ups
 * (StartWindowsLinks); when they end the home view shows. The parental gates of its buttons come
 * back here (verifyListener) and go on to the agreement, the parent centre or the purchase.
 */
public class PluginMagicView extends BaseAppModule<IMagicView> implements IMagicView {
    /**
     * These codes travel through verifyListener and choose the follow-up in afterVerify.
     */
    public static final int VERIFY_AGREEMENT = 8121;
    public static final int VERIFY_PURCHASE = 8118;
    public static final int VERIFY_PARENT_CENTER = 8404;
    /** The billing plug-in's broadcast (resultCode 1 = no-ads owned). */
    private static final int REQUEST_NO_AD_STATE = 9009;

    public static long startTime;
    public static long lastHomePageTime;
    /** The pop-up chain last started; one runs at a time (an older one's subscription is dropped). */
    private static StartWindowsLinks runningLinks;

    private View homeView;
    private AgreementButton agreementButton;
    private ParentCenterButton parentCenterButton;
    private PurchaseButton purchaseButton;
    private StartWindowsLinks startWindowsLinks;
    /** The nine-logo screen (and the splash with it) has left the home view: play entered the game. */
    private boolean gameEntered;

    public PluginMagicView(Context context) {
        super(context);
        // Records the time this plugin was built.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected IMagicView getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "MagicView";
    }

    @Override
    public String desc() {
        return "欢迎页组件";
    }

    /**
     * Lays the (still hidden) home view over the main screen and starts the start-up pop-ups.
     */
    @Override
    public void onHomePageCreate() {
        Activity activity = App.get().mainActivity;
        // Without a main activity nothing is built; with a home view already present, a repeated
        // create adds no second overlay.
        if (activity == null || homeView != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without attaching, then added to the activity's content view as its last child.
        homeView = LayoutInflater.from(activity).inflate(R.layout.magic_view_home, content, false);
        content.addView(homeView);
        agreementButton = new AgreementButton(homeView.findViewById(R.id.magic_view_agreement));
        parentCenterButton = new ParentCenterButton(homeView.findViewById(R.id.magic_view_parent_center));
        purchaseButton = new PurchaseButton(homeView.findViewById(R.id.magic_view_purchase));
        ImageView awardButton = homeView.findViewById(R.id.magic_view_award);
        awardButton.setOnClickListener(v -> openAwardCampaign());
        // The manager keeps the award button and reads its visibility; it stays GONE until
        // showAwardButton runs.
        CampaignAwardManager.getInstance().setView(awardButton);
        requestData();
        // Being static, runningLinks lets a new create drop the events of a chain started by an
        // earlier one before the new chain takes both fields.
        if (runningLinks != null) {
            runningLinks.unsubscribeEvents();
        }
        startWindowsLinks = runningLinks = new StartWindowsLinks(this);
    }

    @Override
    public void onHomePageResume() {
        // The award overlay is offered on resume only after the start-up pop-ups have ended.
        if (MagicViewSettings.isWelcomeShown()) {
            showAwardIfAllowed();
        }
    }

    @Override
    public void onHomePageDestroy() {
        if (homeView != null && homeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) homeView.getParent()).removeView(homeView);
        }
        // Clearing the view lets the next onHomePageCreate build it again.
        homeView = null;
        if (startWindowsLinks != null) {
            startWindowsLinks.unsubscribeEvents();
            startWindowsLinks = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The no-ads button refreshes only when it exists and the home view has been shown.
        if (requestCode == REQUEST_NO_AD_STATE && purchaseButton != null && MagicViewSettings.isWelcomeShown()) {
            purchaseButton.refreshState();
        }
    }

    /**
     * The start-up pop-ups have ended: the home view and its buttons show.
     */
    public void goBackToHomePage() {
        // The chain's events are dropped even when there is no home view to show.
        if (startWindowsLinks != null) {
            startWindowsLinks.unsubscribeEvents();
        }
        if (homeView == null) {
            return;
        }
        // Marked before the view shows, so that the later checks in showAwardButton,
        // onHomePageResume and onActivityResult see it.
        MagicViewSettings.setWelcomeShown(true);
        homeView.setVisibility(View.VISIBLE);
        agreementButton.show();
        parentCenterButton.show();
        purchaseButton.refreshState();
        // showAwardButton needs both this call and onGameEntered, so whichever of the two comes
        // second is the one that shows the button.
        showAwardButton();
    }

    /**
     * Play has taken the nine-logo screen and the splash away: the home view is what the child sees.
     */
    public void onGameEntered() {
        gameEntered = true;
        showAwardButton();
    }

    /**
     * Once the home view is what the child sees (the start-up pop-ups have ended and the game has
     * been entered) the award button shows and the award is fetched; until then CampaignAwardManager
     * finds the button GONE and neither fetches nor shows the award.
     */
    private void showAwardButton() {
        if (homeView == null || !gameEntered || !MagicViewSettings.isWelcomeShown()) {
            return;
        }
        homeView.findViewById(R.id.magic_view_award).setVisibility(View.VISIBLE);
        CampaignAwardManager.getInstance().refreshShowTime();
        CampaignAwardManager.getInstance().fetchAward();
    }

    private void showAwardIfAllowed() {
        // Needs the home view as parent for the overlay and the manager's permission to show.
        if (homeView != null && CampaignAwardManager.getInstance().canShowAward()) {
            new CampaignAwardView(homeView).showAward();
        }
    }

    /**
     * The award button leads to the award campaign's page.
     */
    private void openAwardCampaign() {
        // The click is recorded even when campaign "2" has no url or there is no current activity
        // to open it from.
        CampaignAwardManager.getInstance().recordClick();
        CampaignBean campaign = CampaignDataManager.getInstance().getCampaign("2");
        Activity activity = App.get().getCurAct();
        if (campaign != null && !TextUtils.isEmpty(campaign.getUrl()) && activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getUrl())));
        }
    }

    /**
     * What follows a passed parental gate of one of the home view's buttons.
     */
    public static VerifyListener verifyListener(int code) {
        // The listener holds only the code and finds the plugin when the gate passes; a failed or
        // cancelled gate does nothing.
        return new VerifyListener() {
            @Override
            public void verifySuccessful() {
                PluginMagicView plugin = PluginUtil.INSTANCE.getPlugin("MagicView");
                if (plugin != null) {
                    plugin.afterVerify(code);
                }
            }

            @Override
            public void verifyFailure(boolean isCancel) {
            }
        };
    }

    private void afterVerify(int code) {
        // The agreement needs its button; the parent centre and the no-ads purchase go straight to
        // their Pao calls.
        if (code == VERIFY_AGREEMENT && agreementButton != null) {
            agreementButton.showAgreementDelayed();
        } else if (code == VERIFY_PARENT_CENTER) {
            ParentCenterPao.showParentCenter();
        } else if (code == VERIFY_PURCHASE) {
            GooglePlayPurchasesPao.INSTANCE.payNoAd();
        }
    }

    /** The home view is not showing: the game's own scenes are. */
    @Override
    public boolean isAtGame() {
        // With no home view at all, this also reports being at the game.
        return homeView == null || homeView.getVisibility() != View.VISIBLE;
    }

    /** The home view has no bus icon: the game is never entered from it. */
    @Override
    public boolean isClickIntoBus() {
        return false;
    }

    /**
     * Loads the campaigns again, then the award of the award campaign.
     */
    @Override
    public void requestData() {
        // The award fetch is posted through HandlerUtil once the campaigns have loaded.
        CampaignDataManager.getInstance().requestCampaigns(() -> HandlerUtil.post(() -> CampaignAwardManager.getInstance().fetchAward()));
    }
}

/*
 * Shows the start-up campaign window, then tells the pop-up chain it has ended. Campaign "1" is
 * read from CampaignDataManager. Its img is loaded as a file path into the image, and its url
 * becomes the image's tap target. When the activity truly finishes, CAMPAIGN_FINISHED is posted on
 * the chain's channel.
 */
package com.jalnoren.plugin.magicview.campaign.welcomeInterstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugin.magicview.startwindows.StartWindowsLinks;
import com.jalnoren.utils.BitmapUtil;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * The welcome campaign window of the start-up pop-ups: campaign "1"'s picture; a tap opens its
 * page, the close button ends the window. Closing posts CAMPAIGN_FINISHED.
 */
public class WelcomeInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_view_welcome_interstitial);
        // With no campaign "1", the image keeps its layout default and a tap does nothing.
        CampaignBean campaign = CampaignDataManager.getInstance().getCampaign("1");
        ImageView image = findViewById(R.id.magic_view_campaign_image);
        if (campaign != null && !TextUtils.isEmpty(campaign.getImg())) {
            // The campaign's img is used as a local file path here, not as a url.
            image.setImageBitmap(BitmapUtil.getBitmapFromPath(campaign.getImg()));
        }
        if (campaign != null && !TextUtils.isEmpty(campaign.getUrl())) {
            image.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getUrl()))));
        }
        // The close button only finishes; the chain hears of it in onDestroy.
        findViewById(R.id.magic_view_campaign_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // chain moves on only on a real close, including the back key.
        if (isFinishing()) {
            RxBus.get().post(StartWindowsLinks.CHANNEL_NAME, StartWindowsLinks.CAMPAIGN_FINISHED);
        }
    }
}

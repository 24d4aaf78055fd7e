/*
 * Manages the in-app purchase button on the welcome screen. The constructor keeps the view only
 * when the purchase plugin is present, the game_control_pay metadata flag is false and the package
 * is not the hero app. Otherwise the field stays null and every public method returns at once.
 * refreshState() shows the button and uses the plugin's allow flag to choose between the purchased
 * state and the buy state.
 */
package com.jalnoren.plugin.magicview.purchase;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

/**
 * 描述：内购开关
 */
public class PurchaseButton {
    /**
     * Null when the button must not be used; every public method checks it first.
     */
    private ImageView button;

    public PurchaseButton(ImageView button) {
        if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
            //内购 SDK 未加入，跳过
            return;
        }
        // A missing metadata key counts as false, so the button is kept.
        if (App.getMetaData().getBoolean("game_control_pay", false)) {
            //元数据 game_control_pay 为 true 时跳过
            return;
        }
        if (isHeroApp()) {
            //该应用不支持内购、跳过
            return;
        }

        //到这里代表符合显示条件
        this.button = button;
    }

    /**
     * 是否是 hero 包名的应用
     */
    private boolean isHeroApp() {
        return TextUtils.equals("com.ralbetec.jalnoren.hero", App.get().getPackageName());
    }

    /**
     * 显示已经购买状态
     */
    public void showPurchasedState() {
        if (button == null) {
            return;
        }

        button.setImageResource(R.drawable.magic_view_purchase_success);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提示已购买
                ToastUtil.showToastShort(UIUtil.getString(R.string.magic_view_purchases_own_tip));
            }
        });
    }

    /**
     * 隐藏按钮
     */
    public void hideButton() {
        if (button == null) {
            return;
        }

        // INVISIBLE keeps the button's layout space, and a later refreshState() makes it visible
        // again.
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示内购按钮
     */
    public void showPurchaseButton() {
        if (button == null) {
            return;
        }

        button.setImageResource(R.drawable.magic_view_purchase_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordPurchaseEvent("M8167218B_193B_E5EC_D8ED_B7BF60D07C9C");
                // The click is recorded before the network check, so offline taps are counted too,
                // with the no-network value.
                if (!NetUtil.isNetActive()) {
                    //弹出网络异常提示
                    ToastUtil.showToastLong(UIUtil.getString(R.string.setting_net));
                    return;
                }

                //弹出验证
                VerifyPao.showVerify(1, PluginMagicView.VERIFY_PURCHASE, "", PluginMagicView.verifyListener(PluginMagicView.VERIFY_PURCHASE));
            }
        });
    }

    /**
     * 刷新按钮显示状态、决定显示的内容
     */
    public void refreshState() {
        if (button == null) {
            return;
        }

        //先展示
        button.setVisibility(View.VISIBLE);
        // If purchases are not allowed, the buy state is shown and an exposure event is recorded;
        // if they are allowed, the purchased image is shown and a click gives a tip.
        if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
            showPurchasedState();
        } else {
            recordPurchaseEvent("O3DBCA85E_C36A_299A_F39B_EF714006975E");
            showPurchaseButton();
        }
    }

    /**
     * 记录购买事件
     */
    private void recordPurchaseEvent(String eventId) {
        // The event value reflects the network state at the time of the call, not when the button
        // was set up.
        String value = "有网络";
        if (!NetUtil.isNetActive()) {
            value = "无网络";
        }

        AiolosAnalytics.get()
                .recordEvent(eventId, value);
    }

}

/*
 * Turns a given view into a button that opens the international agreement page, and does nothing
 * at all when the agreement plugin is absent. In portrait a click opens the agreement through a
 * task delayed by 100 ms. Otherwise it calls VerifyPao.showVerify with the agreement verify code
 * and a listener from PluginMagicView.
 */
package com.jalnoren.plugin.magicview.agreement;

import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * 展示 按钮——相关业务
 */
public class AgreementButton {
    private View view;

    public AgreementButton(View view) {
        // 没有协议模块时不处理
        if (null == PluginUtil.INSTANCE.getPlugin(AppModuleName.Agreement)) {
            // Returning here leaves view null with no listener attached, and that is what turns
            // hide and show into no-ops.
            return;
        }
        this.view = view;

        this.view.setOnClickListener(v -> handleClick(v));
    }

    private void handleClick(View v) {
        if (App.get().isScreenVertical) {
            showAgreementDelayed();
        } else {
            VerifyPao.showVerify(1, PluginMagicView.VERIFY_AGREEMENT, "", PluginMagicView.verifyListener(PluginMagicView.VERIFY_AGREEMENT));
        }
    }

    private static void showAgreement(){
        WebAgreementManager.showInternationalAgreement(App.get().mainActivity);
    }

    public void hide() {
        if (null == view) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public void show() {
        if (null == view) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void showAgreementDelayed() {
        HandlerUtil.postTaskDelay(() -> showAgreement(), 100);
    }
}

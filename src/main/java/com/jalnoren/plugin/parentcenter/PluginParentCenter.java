/*
 * A module entry that starts the parent-centre and feedback activities and reads the
 * traffic-protection preference they write.
 */
package com.jalnoren.plugin.parentcenter;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IParentCenter;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The parent-centre plug-in: its page (the traffic-protection switch, 1 on and 0 off, kept in the
 * preferences) and the feedback page.
 */
public class PluginParentCenter extends BaseAppModule<IParentCenter> implements IParentCenter {
    static final String KEY_TRAFFIC_PROTECTION = "TRAFFIC_PROTECTION_STATE";
    /**
     * The number of parent-centre and feedback pages alive, raised in their onCreate and lowered
     * in onDestroy; opening feedback from the centre makes it 2.
     */
    static int openPages;

    public PluginParentCenter(Context context) {
        super(context);
    }

    @Override
    protected IParentCenter getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.ParentCenter;
    }

    @Override
    public void showParentCenter() {
        ParentCenterActivity.start();
    }

    @Override
    public void openFeedback(String via) {
        FeedbackActivity.start(via);
    }

    @Override
    public int getTrafficProtectionState() {
        // Returns the stored int as it is: 0 when never set, 1 after the switch was turned on.
        return SpUtil.getInt(KEY_TRAFFIC_PROTECTION, 0);
    }

    /** Whether one of the parent centre's pages shows. */
    @Override
    public boolean isInWebViewActivity() {
        // True while any such page exists, even one behind another activity.
        return openPages > 0;
    }
}

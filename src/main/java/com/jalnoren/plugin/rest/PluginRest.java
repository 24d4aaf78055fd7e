/*
 * Opens the rest screen with time -1 and no force, so it has no countdown and keeps its close
 * button; isInRest reads the screen's count of live instances.
 */
package com.jalnoren.plugin.rest;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IRest;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The rest plug-in: the rest screen without a time limit, which the child closes.
 */
public class PluginRest extends BaseAppModule<IRest> implements IRest {

    public PluginRest(Context context) {
        super(context);
    }

    @Override
    protected IRest getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Rest;
    }

    @Override
    public void showRest() {
        // A null app id makes the screen look for rest/null.png.
        RestActivity.start(-1, false, null);
    }

    @Override
    public boolean isInRest() {
        return RestActivity.isShowing();
    }
}

/*
 * Adds the nine-logo view over the main activity's content once, when the home page is created,
 * and takes it down in remove, which then tells the magic-view plug-in that the game was entered.
 * Two flags guard the order: shown keeps the view from being added twice, and removed keeps it
 * from being added after remove has already run.
 */
package com.jalnoren.plugin.ninelogo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.ninelogo.view.NineLogoMainView;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The nine-logo plug-in: at start the nine-logo screen (NineLogoMainView) lies over the main
 * screen until the child enters the game.
 */
public class PluginNineLogo extends BaseAppModule<PluginNineLogo> {
    private NineLogoMainView view;
    private boolean shown;
    private boolean removed;

    public PluginNineLogo(Context context) {
        super(context);
    }

    @Override
    protected PluginNineLogo getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "NineLogo";
    }

    @Override
    public String desc() {
        return "九宫格组件";
    }

    @Override
    public void onHomePageCreate() {
        Activity activity = App.get().mainActivity;
        // Only the first home page creation that has a main activity builds the view.
        if (shown || activity == null) {
            return;
        }
        shown = true;
        NineLogoMainView created = new NineLogoMainView(activity, this);
        // Without logos the screen enters the game (and removes itself) while it is being built.
        if (!removed) {
            view = created;
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Takes the nine-logo screen away (the game has been entered); the magic view's home view under
     * it is seen then.
     */
    public void remove() {
        removed = true;
        // The field is cleared before detaching, so a second remove finds nothing to detach;
        // onGameEntered still runs each time.
        NineLogoMainView current = view;
        view = null;
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        // Looked up by name; with no magic-view plug-in, only the view is removed.
        PluginMagicView magicView = PluginUtil.INSTANCE.getPlugin("MagicView");
        if (magicView != null) {
            magicView.onGameEntered();
        }
    }
}

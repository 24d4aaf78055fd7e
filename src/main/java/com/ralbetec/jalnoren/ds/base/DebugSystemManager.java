package com.ralbetec.jalnoren.ds.base;

import com.ralbetec.jalnoren.ds.base.base.BaseController;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the plug-ins add to the debug console: the controls of its app-config tab.
 */
public class DebugSystemManager {
    private static final DebugSystemManager INSTANCE = new DebugSystemManager();
    private final List<BaseController> controllers = new ArrayList<>();

    public static DebugSystemManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addController(BaseController controller) {
        if (controller != null) {
            controllers.add(controller);
        }
    }

    /**
     * The controls added so far, in order; a copy.
     */
    public synchronized List<BaseController> getControllers() {
        return new ArrayList<>(controllers);
    }
}

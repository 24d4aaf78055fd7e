/*
 * Keeps two plain lists guarded by the object's monitor. Every add and get is synchronized, and
 * the getters hand out copies, so the console can iterate while plug-ins keep adding. Entries keep
 * the order they were added in, and duplicates are kept.
 */
package com.ralbetec.jalnoren.ds.base;

import com.ralbetec.jalnoren.ds.base.base.BaseController;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the plug-ins add to the debug console: the controls of its app-config tab and the
 * pages of its debug-functions tab (DebugSystemConfig shows them).
 */
public class DebugSystemManager {
    private static final DebugSystemManager INSTANCE = new DebugSystemManager();
    private final List<BaseController> controllers = new ArrayList<>();
    private final List<PageWidgetGroup> pages = new ArrayList<>();

    public static DebugSystemManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addController(BaseController controller) {
        // A null is dropped without notice rather than stored.
        if (controller != null) {
            controllers.add(controller);
        }
    }

    /**
     * The controls added so far, in order; a copy.
     */
    public synchronized List<BaseController> getControllers() {
        // Later additions and changes to the returned list do not affect each other.
        return new ArrayList<>(controllers);
    }

    public synchronized void addPage(PageWidgetGroup page) {
        if (page != null) {
            pages.add(page);
        }
    }

    /**
     * The pages added so far, in order; a copy.
     */
    public synchronized List<PageWidgetGroup> getPages() {
        return new ArrayList<>(pages);
    }
}

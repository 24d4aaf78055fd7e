/*
 * Queues page and label pairs and, when reportPage runs, turns each pair into a page_view event
 * through EventCacheManager. addPage and the snapshot step share the pages list under this
 * object's lock, and the events are recorded outside that lock.
 */
package com.jalnoren.aiolos.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面浏览：记下的页面在上报成功后写成浏览事件，进入下一批上报
 */
public class PageReporter {

    private static final PageReporter instance = new PageReporter();
    private final List<String[]> pages = new ArrayList<>();

    private PageReporter() {
    }

    public static PageReporter getInstance() {
        return instance;
    }

    public synchronized void addPage(String page, String label) {
        pages.add(new String[]{page, label});
    }

    public void reportPage() {
        List<String[]> pending;
        synchronized (this) {
            // Copying and then clearing under the lock means pages added while events are being
            // recorded wait for the next reportPage call, so none is lost or sent twice.
            pending = new ArrayList<>(pages);
            pages.clear();
        }
        for (String[] page : pending) {
            EventCacheManager.getInstance().recordEventWithArgs("page_view", page[0], page[1]);
        }
    }
}

package com.jalnoren.stubs.pay;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the pay service behind the account plug-in's pay page (the maker's payment and
 * order service, an outside service not rebuilt here). Nothing is paid: a purchase, a paid check
 * and a restore answer unpaid unless a test's own call has set a product paid.
 */
public final class PayService {
    private static final Set<String> PAID = new LinkedHashSet<>();
    private static String syncedOrders = "";

    private PayService() {
    }

    /** Sets a product paid or unpaid; only tests call it. */
    public static synchronized void setPaid(String productId, boolean paid) {
        if (paid) {
            PAID.add(productId);
        } else {
            PAID.remove(productId);
        }
    }

    public static synchronized boolean isPaid(String productId) {
        return PAID.contains(productId);
    }

    /** A purchase: answers whether the product is paid afterwards (unpaid unless set). */
    public static boolean purchase(String productId, String price) {
        return isPaid(productId);
    }

    /** The products the service finds paid for this user. */
    public static synchronized List<String> restore() {
        return new ArrayList<>(PAID);
    }

    /** Keeps the game's in-app order data as it was handed in. */
    public static synchronized void syncOrders(String data) {
        syncedOrders = data;
    }

    public static synchronized String syncedOrders() {
        return syncedOrders;
    }

    /** Forgets every paid product and order; only tests call it. */
    public static synchronized void reset() {
        PAID.clear();
        syncedOrders = "";
    }
}

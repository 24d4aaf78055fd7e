/*
 * Builds picture lists for questions: getItemsOfKind gathers every index in 0..48 that shows one
 * kind and draws a random subset, isCandidate spots pictures showing neither target, and
 * createItems does the shuffled draw.
 */
package com.ralbetec.jalnoren.verify.utils;

import com.ralbetec.jalnoren.verify.bean.VerifyItem;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Picks the pictures of a question. Picture index i shows kind i % numberNames.length.
 */
public class VerifyUtils {
    private static final int ITEM_COUNT = 49;

    /**
     * count pictures of the kind numberIndex.
     */
    public static Collection<? extends VerifyItem> getItemsOfKind(int count, int numberIndex) {
        List<Integer> choices = new ArrayList<>();
        // Stepping by ten from the kind gives its indexes: kind 3 yields 3, 13, 23, 33 and 43,
        // five choices, while kind 9 yields only 9, 19, 29 and 39.
        for (int i = numberIndex; i < ITEM_COUNT; i += VerifyConfig.numberNames.length) {
            choices.add(i);
        }
        return createItems(choices, count);
    }

    /**
     * Whether the picture itemIndex shows neither target kind.
     */
    public static boolean isCandidate(int itemIndex, int firstIndex, int secondIndex) {
        int number = new VerifyItem(itemIndex).getNumber();
        return number != firstIndex && number != secondIndex;
    }

    /**
     * count different pictures drawn from choices.
     */
    public static Collection<? extends VerifyItem> createItems(List<Integer> choices, int count) {
        List<Integer> shuffled = new ArrayList<>(choices);
        Collections.shuffle(shuffled);
        List<VerifyItem> items = new ArrayList<>();
        // Asking for more than there are returns all of them, so the result can be shorter than
        // count.
        for (int i = 0; i < count && i < shuffled.size(); i++) {
            items.add(new VerifyItem(shuffled.get(i)));
        }
        return items;
    }
}

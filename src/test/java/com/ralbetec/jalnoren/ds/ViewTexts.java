/*
 * Walks a view tree depth-first to collect views of one type, their texts, or the first TextView
 * whose text matches exactly. all() is the walk that the other two build on.
 */
package com.ralbetec.jalnoren.ds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds views of a screen by type or text (test lookups).
 */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View v : all(view, TextView.class)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first exact match in pre-order, a parent before its children. If nothing
     * matches, the error lists every text under root to show what the screen held.
     */
    public static TextView withText(View root, String text) {
        for (View v : all(root, TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + texts(root));
    }

    /**
     * Pre-order recursion checks the view itself before its children. A matching ViewGroup is both
     * returned and searched, so nested matches also appear.
     */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), type));
            }
        }
        return found;
    }
}

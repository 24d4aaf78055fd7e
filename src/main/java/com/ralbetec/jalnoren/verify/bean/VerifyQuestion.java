/*
 * Holds one question as mutable fields filled through setters; the target indexes start at -1,
 * meaning none chosen yet.
 */
package com.ralbetec.jalnoren.verify.bean;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

/**
 * One question: the two target kinds, the prompt naming them, how many targets there are and the
 * six pictures. reset keeps the indexes, so the next pair can avoid them.
 */
public class VerifyQuestion {
    private int firstIndex = -1;
    private int secondIndex = -1;
    private SpannableString prompt;
    /**
     * How many target pictures are among options; ImageVerifyActivity counts taps down from it.
     */
    private int sum;
    private List<VerifyItem> options = new ArrayList<>();

    /**
     * Clears prompt, sum and options but leaves firstIndex and secondIndex; options gets a new
     * list, so a list handed out earlier by getOptions keeps its items.
     */
    public void reset() {
        prompt = null;
        sum = 0;
        options = new ArrayList<>();
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public SpannableString getPrompt() {
        return prompt;
    }

    public void setPrompt(SpannableString prompt) {
        this.prompt = prompt;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public List<VerifyItem> getOptions() {
        return options;
    }

    public void setOptions(List<VerifyItem> options) {
        this.options = options;
    }
}

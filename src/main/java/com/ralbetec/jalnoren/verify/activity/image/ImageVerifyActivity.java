/*
 * Shows a repository question as pictures in three columns; each target tap counts down the
 * targets left, the last one passes the gate, and any other picture counts as a wrong answer.
 */
package com.ralbetec.jalnoren.verify.activity.image;

import android.view.View;

import com.ralbetec.jalnoren.verify.activity.BaseVerifyActivity;
import com.ralbetec.jalnoren.verify.bean.VerifyItem;
import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImpl;

/**
 * The default gate: six pictures, the child's parent taps all those of the two kinds the prompt
 * names.
 */
public class ImageVerifyActivity extends BaseVerifyActivity {
    /**
     * Target pictures not yet tapped, reset to getSum for each question.
     */
    private int remaining;

    @Override
    protected int kind() {
        return AnalyticListenerImpl.EventKind.KIND_THIRD;
    }

    @Override
    protected void showQuestion() {
        VerifyQuestion question = repository.getVerifyData();
        prompt.setText(question.getPrompt());
        remaining = question.getSum();
        grid.removeAllViews();
        grid.setColumnCount(3);
        for (VerifyItem item : question.getOptions()) {
            View view = numberView(item.getNumber(), itemSize());
            // A picture is a target when its kind equals either kind the question names; it is
            // computed once so the listener holds the value.
            boolean target = item.getNumber() == question.getFirstIndex() || item.getNumber() == question.getSecondIndex();
            view.setOnClickListener(v -> onItemClick(v, target));
            grid.addView(view);
        }
    }

    private void onItemClick(View view, boolean target) {
        if (!target) {
            onWrong();
        } else if (--remaining == 0) {
            onRight();
        } else {
            // Disabling a tapped target keeps it from counting twice; with sum 3, the first two
            // taps dim pictures and the third calls onRight.
            view.setEnabled(false);
            view.setAlpha(0.3f);
            playClick();
        }
    }
}

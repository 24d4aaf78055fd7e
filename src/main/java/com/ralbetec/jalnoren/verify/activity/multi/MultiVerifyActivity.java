/*
 * Builds an arithmetic question from two random numbers and shows the repository's options as
 * number pictures in four columns; tapping the option equal to answer passes, any other fails.
 * sign and answer can be overridden, so a subclass changes the operation but keeps the layout and
 * flow.
 */
package com.ralbetec.jalnoren.verify.activity.multi;

import android.view.View;

import com.ralbetec.jalnoren.verify.activity.BaseVerifyActivity;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImpl;

import java.util.Random;

/**
 * Gate type 1: a product of two numbers, answered among eight options.
 */
public class MultiVerifyActivity extends BaseVerifyActivity {
    private final Random random = new Random();

    @Override
    protected int kind() {
        return AnalyticListenerImpl.EventKind.KIND_FIRST;
    }

    protected String sign() {
        return " × ";
    }

    protected int answer(int first, int second) {
        return first * second;
    }

    @Override
    protected void showQuestion() {
        // nextInt(8) gives 0..7, so each operand is 2..9 and the product lies in 4..81.
        int first = 2 + random.nextInt(8);
        int second = 2 + random.nextInt(8);
        int answer = answer(first, second);
        prompt.setText(first + sign() + second + " = ?");
        grid.removeAllViews();
        grid.setColumnCount(4);
        for (int option : repository.getOptions(new int[]{first, second})) {
            View view = numberView(option, itemSize());
            view.setOnClickListener(v -> {
                if (option == answer) {
                    onRight();
                } else {
                    onWrong();
                }
            });
            grid.addView(view);
        }
    }
}

/*
 * Builds a click-to-verify puzzle and its assets. getVerifyData reuses one VerifyQuestion, picks
 * two different kinds from VerifyConfig.numberNames and writes a coloured prompt naming them. It
 * then fills selectedNumbers with items of those two kinds plus candidate fillers and shuffles
 * them. These steps share state through the question and selectedNumbers fields, so their order
 * matters. Separately, getOptions builds an eight-slot answer row holding the product and sum of
 * two numbers among nearby distractors, and getTitleImage maps a kind code to a title image.
 */
package com.ralbetec.jalnoren.verify.repository;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.bean.VerifyItem;
import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerifyDataRepository implements VerifyRepository {

    // 题目中的所有数字
    public List<VerifyItem> selectedNumbers = new ArrayList<>();

    // 提醒文本段着色器
    public ForegroundColorSpan promptSpan, firstNumberSpan, andSpan, secondNumberSpan;

    // 题目
    public VerifyQuestion question;

    // 题目素材图片
    public final int[] numberImageIds = new int[]{
            R.mipmap.number_0,
            R.mipmap.number_1,
            R.mipmap.number_2,
            R.mipmap.number_3,
            R.mipmap.number_4,
            R.mipmap.number_5,
            R.mipmap.number_6,
            R.mipmap.number_7,
            R.mipmap.number_8,
            R.mipmap.number_9
    };

    /**
     * Length of the array that generateOptions builds.
     */
    public static final int NUMBER_COUNT = 8; // 选项数字的数量

    public VerifyDataRepository(Application app) {
    }

    @Override
    public int getTitleImage(int titleKind) {
        // Kinds 7 and 1 share title1, 2 gives title2, 3 to 6 give title3, and any other value
        // falls back to title4.
        if (titleKind == 7) {
            return R.mipmap.title1;
        } else if (titleKind == 1) {
            return R.mipmap.title1;
        } else if (titleKind == 2) {
            return R.mipmap.title2;
        } else if (titleKind == 3
                || titleKind == 4
                || titleKind == 6
                || titleKind == 5) {
            return R.mipmap.title3;
        }
        return R.mipmap.title4;
    }

    @Override
    public int[] getNumberImages() {
        return numberImageIds;
    }

    @Override
    public int[] getOptions(int[] items) {
        return generateOptions(items);
    }

    /**
     * 生成选项
     *
     * @param items 题目数字 [num1, num2]
     */
    private int[] generateOptions(int[] items) {
        // items must hold at least two numbers, since items[0] and items[1] are read.
        int[] options = new int[NUMBER_COUNT];
        int value1 = items[0] * items[1]; // 两个数的乘积
        // index1 falls in 0..5, so the last two slots never hold the product.
        int index1 = (int) (Math.random() * (NUMBER_COUNT - 2));
        int value2 = items[0] + items[1];
        int index2 = (int) (Math.random() * (NUMBER_COUNT - 3));
        // Drawing index2 from 0..4 and shifting it up past index1 keeps it in 0..5 and never equal
        // to index1. For index1 = 3, a raw 3 becomes 4 while a raw 2 stays 2.
        index2 = index2 >= index1 ? index2 + 1 : index2;
        List<Integer> restList = new ArrayList<>();
        // Distractors come from product ±10, clamped to 1..99, minus the product and sum. For 3
        // and 4 that is 2..22 without 12 and 7, which is 19 values, more than the six free slots
        // need.
        int rangeLeft = value1 - 10 >= 1 ? value1 - 10 : 1;
        int rangeRight = value1 + 10 > 99 ? 99 : value1 + 10;
        for (int i = rangeLeft; i <= rangeRight; i++) {
            if (i != value1 && i != value2) {
                restList.add(i);
            }
        }
        for (int i = 0; i < NUMBER_COUNT; i++) {
            if (index1 == i) {
                options[i] = value1;
            } else if (index2 == i) {
                options[i] = value2;
            } else {
                // Each drawn value is removed from restList, so no distractor repeats.
                int index = (int) (Math.random() * restList.size());
                options[i] = restList.get(index);
                restList.remove(index);
            }
        }
        return options;
    }

    /**
     * 获取数据
     */
    @Override
    public VerifyQuestion getVerifyData() {
        // The question is created once and reset on later calls, so every call returns the same
        // instance.
        if (question == null) {
            question = new VerifyQuestion();
        }
        // Each puzzle starts from an empty list and a reset question. The calls below run in order
        // because showPrompt needs the spans from initColors, and both showPrompt and
        // prepareNumbers read the indices that pickTwoOptions sets.
        selectedNumbers.clear();
        question.reset();
        // 初始化着色器
        initColors();
        // 题目
        pickTwoOptions();
        // 提醒语
        showPrompt();
        // 题目数字
        prepareNumbers();
        question.setOptions(selectedNumbers);
        return question;
    }

    /**
     * 题目数字
     */
    private void prepareNumbers() {
        selectedNumbers.clear();
        // 添加两种目标数字
        addInitialNumbers();
        // 补充剩余数字
        addRemainingNumbers();
    }

    private void showPrompt() {
        int firstIndex = question.getFirstIndex();
        int secondIndex = question.getSecondIndex();
        String promptText = "请点击下图中所有的" + VerifyConfig.numberNames[firstIndex] + "和" + VerifyConfig.numberNames[secondIndex];
        int firstLength = VerifyConfig.numberNames[firstIndex].length();
        SpannableString spannableString = new SpannableString(promptText);
        // The fixed prefix is nine characters, hence the split at 9. With a two-character first
        // name, that name covers 9..11, 和 covers 11..12, and the second name runs from 12 to the
        // end.
        spannableString.setSpan(promptSpan, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(firstNumberSpan, 9, 9 + firstLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(andSpan, 9 + firstLength, 9 + firstLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(secondNumberSpan, 9 + firstLength + 1, promptText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        question.setPrompt(spannableString);
    }

    /**
     * 挑选两种数字
     */
    private void pickTwoOptions() {
        // Indices the question holds at this point are skipped. numberNames needs at least two
        // other entries, or get(1) throws.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < VerifyConfig.numberNames.length; i++) {
            if (i != question.getFirstIndex() && i != question.getSecondIndex()) {
                list.add(i);
            }
        }
        // Shuffling and then taking the first two entries yields two different random kinds.
        Collections.shuffle(list);
        question.setFirstIndex(list.get(0));
        question.setSecondIndex(list.get(1));
    }

    /**
     * 添加两种目标数字
     */
    private void addInitialNumbers() {
        long timeMillis = System.currentTimeMillis();
        int item1 = 1;
        int item2 = 1;
        // An odd millisecond value makes item1 1 or 2 by the parity of the second, and item2
        // brings the pair to 3. An even value keeps both at 1, giving a sum of 2. For 1234567 ms,
        // seconds is 1234, so item1 = 1, item2 = 2 and the sum is 3.
        if (timeMillis % 2 != 0) {
            // 1. 计算当前秒
            long seconds = timeMillis / 1000;
            // 2. 生成一个1~2的随机数
            item1 = (int) (seconds % 2 + 1);
            // 3. 拆分3 = x + y
            item2 = 3 - item1;
        }
        question.setSum(item1 + item2);
        selectedNumbers.addAll(VerifyUtils.getItemsOfKind(item1, question.getFirstIndex()));
        selectedNumbers.addAll(VerifyUtils.getItemsOfKind(item2, question.getSecondIndex()));
    }

    /**
     * 剩余数字
     */
    private void addRemainingNumbers() {
        // Fills the list up to six entries. With three target items, three fillers are drawn from
        // the values in 0..48 that isCandidate accepts for the two kinds.
        int remainingNum = 6 - selectedNumbers.size();
        List<Integer> choices = new ArrayList<>();
        for (int i = 0; i < 49; i++) {
            if (VerifyUtils.isCandidate(i, question.getFirstIndex(), question.getSecondIndex())) {
                choices.add(i);
            }
        }
        selectedNumbers.addAll(VerifyUtils.createItems(choices, remainingNum));
        // Shuffling the whole list mixes the target items in with the fillers rather than leaving
        // them at the front.
        Collections.shuffle(selectedNumbers);
    }

    private void initColors() {
        // Each span is created once and kept across calls. The prompt text and 和 share one colour,
        // and both number names use another.
        if (promptSpan == null) {
            promptSpan = createColorSpan("#3f5abf");
        }
        if (firstNumberSpan == null) {
            firstNumberSpan = createColorSpan("#ff3874");
        }
        if (andSpan == null) {
            andSpan = createColorSpan("#3f5abf");
        }
        if (secondNumberSpan == null) {
            secondNumberSpan = createColorSpan("#ff3874");
        }
    }

    // 创建颜色段
    private ForegroundColorSpan createColorSpan(String color) {
        return new ForegroundColorSpan(Color.parseColor(color));
    }
}

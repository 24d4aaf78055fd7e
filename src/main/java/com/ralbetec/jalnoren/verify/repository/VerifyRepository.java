/*
 * Supplies image resource ids, answer options for given operands and the next picture question to
 * the gate screens.
 */
package com.ralbetec.jalnoren.verify.repository;

import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;

/**
 * Question data of the gate screens.
 */
public interface VerifyRepository {

    int getTitleImage(int titleKind);

    int[] getNumberImages();

    int[] getOptions(int[] items);

    VerifyQuestion getVerifyData();
}

/*
 * The array length, ten, sets how many kinds exist; VerifyItem and VerifyUtils use it as modulus
 * and step.
 */
package com.ralbetec.jalnoren.verify.config;

/**
 * The target kinds a question names: kind i is the digit i, drawn with number_i.
 */
public class VerifyConfig {
    public static String[] numberNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}

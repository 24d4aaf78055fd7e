/*
 * Extracts a store code from the start of a channel string: one fixed prefix is checked first,
 * then an A or a C followed by three digits.
 */
package com.ralbetec.jalnoren.bbmarket.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Store codes of the channel strings.
 */
public class ChannelUtil {

    private static final Pattern CODE = Pattern.compile("^[AC]\\d{3}");

    /**
     * The store code a full channel string starts with ("A004_xiaomi" gives "A004",
     * "A023_SDK_..." gives "A023_SDK"); "" when it starts with none.
     */
    public static String getChannelWithFullChannelStr(String fullChannel) {
        if (fullChannel == null) {
            return "";
        }
        // Checked before the pattern, because the pattern alone would cut A023_SDK down to A023.
        if (fullChannel.startsWith("A023_SDK")) {
            return "A023_SDK";
        }
        Matcher matcher = CODE.matcher(fullChannel);
        return matcher.find() ? matcher.group() : "";
    }
}

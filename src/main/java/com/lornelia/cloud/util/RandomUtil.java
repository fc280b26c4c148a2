package com.lornelia.cloud.util;

import java.util.Random;

/**
 * Random text for one-off marks, such as the mark of a message click report.
 */
public class RandomUtil {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * length random letters and digits.
     */
    public static String randomString(int length) {
        // A negative length throws here, as the builder's capacity; 0 gives an empty string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}

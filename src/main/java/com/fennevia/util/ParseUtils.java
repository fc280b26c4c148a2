package com.fennevia.util;

import java.util.List;

/**
 * 解析工具类
 */
@SuppressWarnings("unused")
public class ParseUtils {

    /**
     * 转换为int类型
     *
     * @param strVal     源字符串
     * @param defaultVal 默认转换(当转换出错时返回该值)
     */
    public static int parseIntOrDefault(String strVal, int defaultVal) {
        // A null strVal also throws NumberFormatException, so it yields defaultVal too.
        try {
            return Integer.parseInt(strVal);
        } catch (NumberFormatException ignored) {
        }
        return defaultVal;
    }

    /**
     * 转换为long类型
     *
     * @param strVal     源字符串
     * @param defaultVal 默认转换(当转换出错时返回该值)
     */
    public static long parseLongOrDefault(String strVal, long defaultVal) {
        try {
            return Long.parseLong(strVal);
        } catch (NumberFormatException ignored) {
        }
        return defaultVal;
    }

    /**
     * 转换为float类型
     *
     * @param strVal     源字符串
     * @param defaultVal 默认转换(当转换出错时返回该值)
     */
    public static float parseFloatOrDefault(String strVal, float defaultVal) {
        // Float and Double parsing throw NullPointerException on null, which is not caught here.
        try {
            return Float.parseFloat(strVal);
        } catch (NumberFormatException ignored) {
        }
        return defaultVal;
    }

    /**
     * 转换为double类型
     *
     * @param strVal     源字符串
     * @param defaultVal 默认转换(当转换出错时返回该值)
     */
    public static double parseDoubleOrDefault(String strVal, double defaultVal) {
        try {
            return Double.parseDouble(strVal);
        } catch (NumberFormatException ignored) {
        }
        return defaultVal;
    }

    /**
     * 将原始List对象转换为相应的泛型列表
     *
     * @param rawList 原始List对象
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> castList(List<?> rawList) {
        // Unchecked cast; element types are not verified, so a wrong T fails later at the point of
        // use.
        return (List<T>) rawList;
    }
}

/*
 * The overload is chosen by the argument's declared type. A String held in an Object variable
 * therefore goes to the Object version, where "" counts as non-empty.
 */
package com.cq.wsj.beancare.utils;

import java.util.Collection;

/**
 * 空值校验
 */
public class ValidationUtil {

    /**
     * null 或空字符串
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null 或空集合
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * null
     */
    public static boolean isNullOrEmpty(Object object) {
        return object == null;
    }
}

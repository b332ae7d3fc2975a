/*
 * Stand-in for the OffRoader framework's StringUtils, which no registry serves: blank/empty checks
 * and trimming a given character.
 */
package com.offroader.utils;

public class StringUtils {

    /** null, "" or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Removes c from both ends of s (as many as there are); null stays null. */
    public static String trim(String s, char c) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == c) {
            start++;
        }
        while (end > start && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(start, end);
    }
}

/*
 * Null-tolerant static string helpers: emptiness tests and a literal, non-regex replace-all, with
 * delete built on it.
 */
package com.dratetia.support.clutils.utils;

@Deprecated
public abstract class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(String text) {
        // The cast selects the CharSequence overload; without it the call would resolve to this
        // method and recurse without end.
        return isNotEmpty((CharSequence) text);
    }

    public static boolean hasLength(CharSequence str) {
        // Same test as isNotEmpty(CharSequence).
        return str != null && str.length() > 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String replaceAll(String string, String oldPattern, String newPattern) {
        // Returns the input unchanged for a null or empty string or pattern, or a null
        // replacement; an empty pattern would otherwise match at the same index forever, since
        // startIndex would never advance.
        if (!isNotEmpty(string) || !isNotEmpty(oldPattern) || newPattern == null) {
            return string;
        } else {
            StringBuilder sbuf = new StringBuilder();
            int startIndex = 0;
            int index = string.indexOf(oldPattern);

            // Matches are found left to right without overlap: replaceAll("aaa", "aa", "b")
            // matches at 0, resumes at 2, finds no more and appends "a", giving "ba".
            for (int patLen = oldPattern.length(); index >= 0; index = string.indexOf(oldPattern, startIndex)) {
                sbuf.append(string.substring(startIndex, index));
                sbuf.append(newPattern);
                startIndex = index + patLen;
            }

            // Appends the text after the last match, or the whole string when there was no match.
            sbuf.append(string.substring(startIndex));
            return sbuf.toString();
        }
    }

    public static String delete(String string, String pattern) {
        // Removes each non-overlapping occurrence of pattern; a null or empty pattern leaves the
        // string unchanged.
        return replaceAll(string, pattern, "");
    }

}

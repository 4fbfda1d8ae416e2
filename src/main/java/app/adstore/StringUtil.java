package app.adstore;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Null-safe string checks. The switch and group matchers compare whole values, so the order of
 * their two arguments does not change the result.
 */
public abstract class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEmptyString(CharSequence s) {
        return isEmpty(s);
    }

    /**
     * A value is valid when it has at least one character other than white space.
     */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSameString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean matchesSwitch(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean matchesGroup(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /**
     * Digits only, at least one; a sign or a decimal point makes it false.
     */
    public static boolean isNumeric(String s) {
        return isNotEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    /**
     * Splits on the separator taken literally, not as a regular expression.
     */
    public static String[] split(String s, String separator) {
        return s.split(Pattern.quote(separator));
    }
}

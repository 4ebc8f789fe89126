package de.galvimex.commons.util;

public class NumberUtil {

    public static boolean equals(Number n1, Number n2) {
        if ((n1 == null) && (n2 != null))
            return false;

        if ((n1 != null) && (n2 == null))
            return false;

        if ((n1 == null) && (n2 == null))
            return true;

        if (n1 == n2)
            return true;

        return n1.equals(n2);
    }

    /**
     * Parse string and return int value or default value.
     *
     * @param val        value to parse as int.
     * @param defaultVal default value
     * @return parsed or default value
     */
    public static int parseInt(String val, int defaultVal) {
        int ret = defaultVal;

        try {
            ret = Integer.parseInt(val);
        } catch (Exception ex) {
            /* ignore */
        }

        return ret;
    }

    public static long parseLong(String val, long defaultVal) {
        long ret = defaultVal;

        try {
            ret = Long.parseLong(val);
        } catch (Exception ex) {
            /* ignore */
        }

        return ret;
    }
}

package de.galvimex.commons.util;

/**
 * Helper methods to implement {@link Comparable} interface.
 *
 */
public class ComparableUtil {

    /**
     * Compare two String objects, treating <code>null</code> values as &quot;less&quot;
     * than other values.
     *
     * @param o1 first object to compare.
     * @param o2 second object to compare.
     * @return <code>Integer.MIN_VALUE</code> if <code>o1</code> is
     * <code>null</code> and <code>o2</code> is not <code>null</code>,
     * <code>Integer.MAX_VALUE</code> if <code>o1</code> is not <code>null</code>
     * and <code>o2</code> is <code>null</code>, <code>0</code>if <code>o1</code>
     * is <code>null</code> and <code>o2</code> is <code>null</code>,
     * and <code>o1.compareTo(o2)</code> otherwise.
     */
    public static int compareStringNullAsNull(String o1, String o2) {
        if (o1 == null) return (o2 == null) ? 0 : Integer.MIN_VALUE;
        if (o2 == null) return Integer.MAX_VALUE;
        return o1.compareTo(o2);
    }

    /**
     * Compare two String objects, treating <code>null</code> values as an empty value.
     *
     * @param o1 first object to compare.
     * @param o2 second object to compare.
     * @return the value 0 if the argument string is equal to this string; a value less 
     * than 0 if this string is lexicographically less than the string argument; 
     * and a value greater than 0 if this string is lexicographically greater 
     * than the string argument.
     */
    public static int compareStringNullAsEmpty(String o1, String o2) {
        if (o1 == null) {
            return "".compareTo(o2 == null ? "" : o2);
        }
        if (o2 == null) {
            return o1.compareTo("");
        }
        return o1.compareTo(o2);
    }
}

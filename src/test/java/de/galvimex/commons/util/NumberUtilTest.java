/*
 * Checks that parseInt and parseLong return the default for unparsable or null text, and that
 * equals accepts two nulls, rejects null against a value and matches equal boxed longs.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

    @Test
    void parsesWithDefaultAndComparesNullSafe() {
        assertEquals(42, NumberUtil.parseInt("42", 7));
        assertEquals(7, NumberUtil.parseInt("x", 7));
        assertEquals(7L, NumberUtil.parseLong(null, 7L));
        assertTrue(NumberUtil.equals(null, null));
        assertFalse(NumberUtil.equals(1, null));
        assertTrue(NumberUtil.equals(1000L, 1000L));
    }
}

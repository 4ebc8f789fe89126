/*
 * Checks the two null-tolerant string comparisons: NullAsNull orders null below every string, even
 * the empty one, while NullAsEmpty treats null as the empty string.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ComparableUtilTest {

    @Test
    void comparesStringsNullSafe() {
        assertTrue(ComparableUtil.compareStringNullAsNull(null, "") < 0);
        assertTrue(ComparableUtil.compareStringNullAsNull("a", null) > 0);
        assertEquals(0, ComparableUtil.compareStringNullAsNull(null, null));
        assertEquals(0, ComparableUtil.compareStringNullAsEmpty(null, ""));
        assertTrue(ComparableUtil.compareStringNullAsEmpty("a", null) > 0);
    }
}

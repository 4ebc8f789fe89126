/*
 * Checks that ListUtil tolerates out-of-range indexes: get returns null, subList clips to the list
 * end or gives empty when start passes end, and add clamps to either end.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListUtilTest {

    @Test
    void toleratesIndexesOutOfRange() {
        List<String> list = new ArrayList<>(List.of("a", "b", "c"));
        assertNull(ListUtil.get(list, 3));
        assertNull(ListUtil.get(list, -1));
        assertEquals(List.of("b", "c"), ListUtil.subList(list, 1, 10));
        assertTrue(ListUtil.subList(list, 2, 1).isEmpty());
        // Index 10 appends "d" and -1 prepends "z".
        ListUtil.add(list, 10, "d");
        ListUtil.add(list, -1, "z");
        assertEquals(List.of("z", "a", "b", "c", "d"), list);
    }
}

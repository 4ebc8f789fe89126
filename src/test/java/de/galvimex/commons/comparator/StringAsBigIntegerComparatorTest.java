/*
 * The non-number "x" sorts before all numbers, and the rest sort by value: "-3", "9", "10", then a
 * 30-digit value, too large for a long, that is still ordered correctly.
 */
package de.galvimex.commons.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringAsBigIntegerComparatorTest {

	@Test
	void sortsNumericallyWithNonNumbersFirst() {
		List<String> values = new ArrayList<>(List.of("10", "x", "123456789012345678901234567890", "9", "-3"));
		values.sort(new StringAsBigIntegerComparator());
		assertEquals(List.of("x", "-3", "9", "10", "123456789012345678901234567890"), values);
	}
}

/*
 * Sorts simple beans by their name property with both comparator classes. It covers null
 * placement, ascending and descending order, a custom comparator for the property type, and the
 * rejected constructor arguments.
 */
package de.galvimex.commons.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyComparatorTest {

	public static class Item {
		private final String name;

		Item(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static List<String> sorted(Comparator<Item> comparator, String... names) {
		List<Item> items = new ArrayList<>();
		for (String name : names) {
			items.add(new Item(name));
		}
		items.sort(comparator);
		return items.stream().map(Item::getName).toList();
	}

	@Test
	void sortsByPropertyWithNullsFirst() {
		// Without a custom comparator, "B" sorts before "a" because upper-case letters come first
		// in natural String order. Null comes first ascending and last descending, and two null
		// names compare as 0.
		assertEquals(Arrays.asList(null, "B", "a", "c"), sorted(new PropertyComparator<>("name", true), "c", null, "a", "B"));
		assertEquals(Arrays.asList("c", "a", "B", null), sorted(new PropertyComparator<>("name", false), "c", null, "a", "B"));
		assertEquals(0, new PropertyComparator<Item>("name", true).compare(new Item(null), new Item(null)));
	}

	@Test
	void usesCustomComparatorForPropertyType() {
		PropertyComparator<Item> comparator = new PropertyComparator<>("name", true);
		// Registered for String, this comparator makes "a", "B", "c" sort regardless of case.
		comparator.addCustomComparator(String.class, String.CASE_INSENSITIVE_ORDER);
		assertEquals(List.of("a", "B", "c"), sorted(comparator, "c", "a", "B"));
	}

	@Test
	void propertyComparator2SortsWithGivenComparator() {
		Comparator<String> nullsFirst = Comparator.nullsFirst(Comparator.naturalOrder());
		// Null placement comes from the given comparator. The false flag reverses the whole order,
		// so null moves to the end.
		assertEquals(Arrays.asList(null, "a", "b"), sorted(new PropertyComparator2<>("name", nullsFirst, true), "b", null, "a"));
		assertEquals(Arrays.asList("b", "a", null), sorted(new PropertyComparator2<>("name", nullsFirst, false), "b", null, "a"));
		// A null comparator or a blank property name is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new PropertyComparator2<Item, String>("name", null, true));
		assertThrows(IllegalArgumentException.class, () -> new PropertyComparator2<>(" ", nullsFirst, true));
	}
}

/*
 * Sorts phone beans by three property names, ascending and descending, and checks that equal
 * values differing only in case compare as 0.
 */
package de.galvimex.commons.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PhoneNumberComparatorTest {

	/**
	 * The comparator reads these fields through the getters named by the property strings
	 * "national", "local" and "extension".
	 */
	public static class Phone {
		private final String national, local, extension;

		Phone(String national, String local, String extension) {
			this.national = national;
			this.local = local;
			this.extension = extension;
		}

		public String getNational() {
			return national;
		}

		public String getLocal() {
			return local;
		}

		public String getExtension() {
			return extension;
		}

		@Override
		public String toString() {
			return national + "/" + local + "/" + extension;
		}
	}

	private static List<String> sorted(boolean ascending, Phone... phones) {
		List<Phone> list = new ArrayList<>(List.of(phones));
		list.sort(new PhoneNumberComparator<>(ascending, "national", "local", "extension"));
		return list.stream().map(Phone::toString).toList();
	}

	@Test
	void sortsByPrefixesThenExtensionWithMissingExtensionFirst() {
		// Traced by the ascending list: "1" sorts before "49", "030" sorts before "30" because '0'
		// is less than '3', and within 49/30 the null extension comes first. After that, "10"
		// sorts before "2", which is text order and not numeric order.
		Phone[] phones = { new Phone("49", "30", "2"), new Phone("49", "030", "1"), new Phone("1", "30", null),
				new Phone("49", "30", "10"), new Phone("49", "30", null) };
		List<String> ascending = List.of("1/30/null", "49/030/1", "49/30/null", "49/30/10", "49/30/2");

		assertEquals(ascending, sorted(true, phones));
		List<String> descending = new ArrayList<>(ascending);
		Collections.reverse(descending);
		// Descending is the exact reverse, so the null extension moves to the end of its group.
		assertEquals(descending, sorted(false, phones));
	}

	@Test
	void ignoresCase() {
		assertEquals(0, new PhoneNumberComparator<Phone>(true, "national", "local", "extension")
				.compare(new Phone("49", "30", "ab"), new Phone("49", "30", "AB")));
	}
}

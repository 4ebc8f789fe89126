package de.galvimex.commons.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares strings ignoring case; null comes before any string.
 */
public class IgnoreCaseStringComparator implements Comparator<String>,
		Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(String o1, String o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		return o1.compareToIgnoreCase(o2);
	}

}

/*
 * Compares strings by their integer value through BigInteger, so "10" sorts after "9". Strings
 * that fail to parse sort before every numeric one and tie with each other.
 */
package de.galvimex.commons.comparator;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

public class StringAsBigIntegerComparator implements Comparator<String>,
		Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(String o1, String o2) {

		BigInteger i1 = null;
		BigInteger i2 = null;
		boolean invalid_1 = false;
		boolean invalid_2 = false;

		// A null argument throws NullPointerException here, which is not caught.
		try {

			i1 = new BigInteger(o1);
		} catch (NumberFormatException e) {
			invalid_1 = true;
		}

		try {
			i2 = new BigInteger(o2);
		} catch (NumberFormatException e) {
			invalid_2 = true;
		}

		if (invalid_1 && invalid_2) {
			return 0;
		}

		if (invalid_1) {
			return -1;
		}

		if (invalid_2) {
			return 1;
		}

		return i1.compareTo(i2);
	}

}

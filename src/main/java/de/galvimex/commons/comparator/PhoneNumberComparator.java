/*
 * Orders beans by three String properties read through PropertyUtils: national prefix first, then
 * local prefix, then extension, each compared with a case-ignoring string comparator. A later
 * property is consulted only when all earlier ones tie. Descending order comes from swapping the
 * two arguments rather than negating the result.
 */
package de.galvimex.commons.comparator;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Compares phone numbers by national prefix, local prefix and extension.
 * 
 */
public class PhoneNumberComparator<O> implements Comparator<O>,Serializable {
	private static final long serialVersionUID = 1L;
	
	
	

	private String nationalPrefixProperty;

	private String localPrefixProperty;

	private String extensionProperty;

	private IgnoreCaseStringComparator comparator = new IgnoreCaseStringComparator();

	private boolean ascending;

	public PhoneNumberComparator(boolean ascending,
			String nationalPrefixProperty, String localPrefixProperty,
			String extensionProperty) {
		this.ascending = ascending;
		this.nationalPrefixProperty = nationalPrefixProperty;
		this.localPrefixProperty = localPrefixProperty;
		this.extensionProperty = extensionProperty;
	}

	private int compareProperties(O o1, O o2, String property)
			throws InvocationTargetException, IllegalAccessException,
			NoSuchMethodException {
		// The value is cast to String, so a property of another type fails with
		// ClassCastException, which compare wraps.
		String p1 = (String) PropertyUtils.getProperty(o1, property);
		String p2 = (String) PropertyUtils.getProperty(o2, property);

		return this.comparator.compare(p1, p2);

	}

	private int compareElements(O o1, O o2) throws InvocationTargetException,
			IllegalAccessException, NoSuchMethodException {
		int ret;
		ret = this.compareProperties(o1, o2, this.nationalPrefixProperty);
		if (ret == 0) {
			ret = this.compareProperties(o1, o2, this.localPrefixProperty);
			if (ret == 0) {
				return this.compareProperties(o1, o2, this.extensionProperty);
			}
		}
		return ret;
	}

	public int compare(O o1, O o2) {
		try {
			int ret;
			if (this.ascending) {
				ret = this.compareElements(o1, o2);
			} else {
				// Swapping operands reverses the order without negating, so a comparator result of
				// Integer.MIN_VALUE cannot overflow.
				ret = this.compareElements(o2, o1);
			}
			return ret;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot compare phone numbers by their properties", e);
		}

	}

}

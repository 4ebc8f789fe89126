package de.galvimex.commons.comparator;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.beanutils.PropertyUtils;

public class PropertyComparator<O> implements Comparator<O>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Die JavaBean property, welches verglichen werden soll. */
	private final String property;

	/**
	 * True, wenn @this property aufsteigend sortiert werden soll. Ansonsten
	 * false.
	 */
	private boolean ascend;

	private HashMap<Class, Comparator> customComparators;

	/**
	 * @param property
	 *            Die JavaBean property, welches verglichen werden soll.
	 * @param ascend
	 *            True, wenn die JavaBean property aufsteigend sortiert werden
	 *            soll. Ansonsten false.
	 */
	public PropertyComparator(String property, boolean ascend) {
		this.property = property;
		this.ascend = ascend;
	}

	public int compare(O o1, O o2) {

		try {
			Comparable p1 = (Comparable) PropertyUtils.getProperty(o1,
					this.property);
			Comparable p2 = (Comparable) PropertyUtils.getProperty(o2,
					this.property);

			Comparator comp = null;
			if (this.customComparators != null) {
				if (p1 != null) {

					comp = this.customComparators.get(p1.getClass());
				} else if (p2 != null) {
					comp = this.customComparators.get(p2.getClass());
				}
			}
			int ret = 0;
			if (comp == null) {
				if (p1 == null) {
					ret = p2 == null ? 0 : -1;
				} else if (p2 == null) {
					ret = 1;
				} else {
					ret = p1.compareTo(p2);
				}

				if (!this.ascend) {
					ret *= -1;
				}
			} else {
				ret = comp.compare(p1, p2);
				if (!this.ascend) {
					ret *= -1;
				}
			}

			return ret;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot compare by property " + this.property, e);
		}
	}

	/**
	 * Fügt für eine bestimmte JavaBean eigenschaft einen alternativen
	 * Comparator für den Vergleich hinzu.
	 * 
	 * @param clazz
	 * @param comp
	 */
	public void addCustomComparator(Class clazz, Comparator comp) {
		if (this.customComparators == null) {
			this.customComparators = new HashMap<Class, Comparator>();
		}
		this.customComparators.put(clazz, comp);
	}

}

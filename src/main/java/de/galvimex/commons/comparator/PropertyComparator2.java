package de.galvimex.commons.comparator;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;

public class PropertyComparator2<O, P> implements Comparator<O>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Die JavaBean property, welches verglichen werden soll.
     */
    private final String property;

    /**
     * True, wenn @this property aufsteigend sortiert werden soll. Ansonsten
     * false.
     */
    private boolean ascend;

    private Comparator<P> comparator;

    /**
     * @param property
     *            Die JavaBean property, welches verglichen werden soll.
     * @param comparator
     *            Vergleichsoperator.
     * @param ascend
     *            True, wenn die JavaBean property aufsteigend sortiert werden
     *            soll. Ansonsten false.
     */
    public PropertyComparator2(String property, Comparator<P> comparator, boolean ascend) {
        this.property = property;
        this.ascend = ascend;
        this.comparator = comparator;

        if (comparator == null) {
            throw new IllegalArgumentException("comparator is null");
        }

        if (StringUtils.isBlank(property)) {
            throw new IllegalArgumentException("Argument 'property' is empty");
        }
    }

    @Override
    public int compare(O o1, O o2) {

        int ret = 0;
        try {
            P p1 = null;
            P p2 = null;

            if (ascend) {
                p1 = (P) PropertyUtils.getProperty(o1, property);
                p2 = (P) PropertyUtils.getProperty(o2, property);
            } else {
                p2 = (P) PropertyUtils.getProperty(o1, property);
                p1 = (P) PropertyUtils.getProperty(o2, property);
            }
            
            ret = this.comparator.compare(p1, p2);

        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot compare by property " + property, e);
        }

        return ret;
    }

}

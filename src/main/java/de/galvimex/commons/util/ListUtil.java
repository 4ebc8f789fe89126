package de.galvimex.commons.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /**
     * Add element at given index. If given index not fit into list range, or appropriate list implementation
     * does not support on-the-fly list extension (as ArrayList do), list will be appended at first element
     * free.
     *
     * @param list list to add element.
     * @param index wheree to add element.
     * @param element element to add.
     * @param <T> type of element to be added inro list.
     */
    public static <T> void add(List<T> list, int index, T element) {
        if (index < 0)
            index = 0;
        if (index >= list.size())
            list.add(element);
        else
            list.add(index, element);
    }

    /**
     * List now always return null if index not fit into list boundaries, or index beyond item count.
     *
     * @param list list to get element from.
     * @param index index where to get element from.
     * @param <T> type of value to be gotten.
     * @return list element or null.
     */
    public static <T> T get(List<T> list, int index) {
        if (list.isEmpty() || (index >= list.size()) || (index < 0))
            return null;
        return list.get(index);
    }

    /**
     * List now always return last (or empty) list even if tehre were wrong indexes (from &gt; to). To make sense,
     * sublist should return list sub set within specified range or empty list if range lies completly outside of
     * list boundaries. It fixes all this cases.
     *
     * @param list   list to extract range from.
     * @param fromIndex index from where to extract range.
     * @param toIndex index to where end extraction of rane.
     * @param <T> type of list to slice.
     * @return list 'sliced' using given boundaries.
     */
    public static <T> List<T> subList(List<T> list, int fromIndex, int toIndex) {
        if (list.isEmpty())
            return list;

        if (fromIndex < 0)
            fromIndex = 0;

        if (toIndex > list.size())
            toIndex = list.size();

        if (fromIndex >= toIndex)
            return new ArrayList<T>(0);

        return list.subList(fromIndex, toIndex);
    }
}

/*
 * Orders RankedItem objects by score, highest first, for use in sorting.
 */
package tech.renmeto.battery.util;

import java.util.Comparator;

import tech.renmeto.battery.ad.RankedItem;

public class ScoreComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((RankedItem) o1, (RankedItem) o2);
    }

    // Sorts by score, highest first
    public int compareItems(RankedItem i1, RankedItem i2) {
        // Equal scores compare as 0, so a stable sort keeps their input order. For example, scores
        // 5, 9, 5 sort to 9, 5, 5 with the two 5s unchanged.
        if (i1 == i2 || i1.score == i2.score) {
            return 0;
        }
        return i1.score > i2.score ? -1 : 1;
    }
}

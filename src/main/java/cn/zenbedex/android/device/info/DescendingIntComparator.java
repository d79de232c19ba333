/*
 * Sorts objects by their Integer rank in RankRegistry.rank, highest first.
 */
package cn.zenbedex.android.device.info;

import java.util.Comparator;

/**
 * 整型降序
 */
final class DescendingIntComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // A lower rank for o1 returns 1, so with ranks 3 and 5 the object ranked 5 comes first.
        if(((Integer) RankRegistry.rank.get(o1)).intValue() < ((Integer) RankRegistry.rank.get(o2)).intValue())
        {
            return 1;
        }

        // Uses equals, not ==, because two equal boxed Integers can be distinct objects.
        if(RankRegistry.rank.get(o1).equals(RankRegistry.rank.get(o2)))
        {
            return 0;
        }

        return -1;
    }
}

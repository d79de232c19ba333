package cn.zenbedex.android.device.info;

import java.util.HashMap;
import java.util.Map;

/**
 * The rank of each key, by which DescendingIntComparator sorts.
 */
final class RankRegistry {
    static final Map rank = new HashMap();
}

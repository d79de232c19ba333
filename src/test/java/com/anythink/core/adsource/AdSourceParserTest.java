/*
 * Checks AdSourceParser on JSON placement configs. fillAdSources fills a map keyed by ug_id plus a
 * separate list for network firm 35. parseSortedSources merges two JSON arrays into one list
 * ordered by ecpm.
 */
package com.anythink.core.adsource;

import static org.junit.Assert.assertEquals;

import com.anythink.core.common.entity.AdSourceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSourceParserTest {

    @Test
    public void fillsOneBeanPerSourceAndTheLastListDecidesItsType() throws Exception {
        // Source "a" appears in both sortedLoadSources and bidSources. The trailing 7 is not an
        // object, and the map still ends with only two entries.
        PlacementConfig config = new PlacementConfig(new JSONObject()
                .put("sortedLoadSources", "[{\"ug_id\":\"a\",\"nw_firm_id\":35,\"ecpm\":1.5,\"adapter_class\":\"x.Adapter\"}, 7]")
                .put("bidSources", "[{\"ug_id\":\"a\",\"nw_firm_id\":35}]")
                .put("sortedSources", "[{\"ug_id\":\"b\",\"nw_firm_id\":8}]"));
        Map<String, AdSourceInfo> sources = new HashMap<>();
        List<AdSourceInfo> firm35 = new ArrayList<>();

        AdSourceParser.fillAdSources(config, sources, firm35);

        assertEquals(2, sources.size());
        // "a" was last filled from bidSources, so its type is 2 and its adapter name is empty,
        // since that entry has no adapter_class. "b" appears only in sortedSources and keeps type
        // 1. Firm 35 gets one entry per appearance: two for "a", the first carrying ecpm 1.5.
        assertEquals(2, sources.get("a").getBidType());
        assertEquals(1, sources.get("b").getBidType());
        assertEquals("", sources.get("a").getAdapterClassName());
        assertEquals(8, sources.get("b").getNetworkFirmId());
        assertEquals(2, firm35.size());
        assertEquals(1.5, firm35.get(0).getEcpm(), 0);
    }

    @Test
    public void sortedSourcesAreOrderedByPriceAndStopAtABadElement() {
        // Parsing of the first array stops at "bad", so "never" is dropped even with the top ecpm.
        // "high" (5) then sorts ahead of "low" (1).
        List<AdSourceInfo> sorted = AdSourceParser.parseSortedSources(
                "[{\"ug_id\":\"low\",\"ecpm\":1}, \"bad\", {\"ug_id\":\"never\",\"ecpm\":9}]",
                "[{\"ug_id\":\"high\",\"ecpm\":5}]");

        assertEquals(2, sorted.size());
        assertEquals("high", sorted.get(0).getAdSourceId());
        assertEquals("low", sorted.get(1).getAdSourceId());
    }
}

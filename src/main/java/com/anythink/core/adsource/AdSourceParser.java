/*
 * Turns JSON arrays of ad-source settings into AdSourceInfo objects, either into a map keyed by ad
 * source id or into plain lists. Each public method passes one or more JSON strings to a private
 * parser together with a numeric source type, and buildSource creates one AdSourceInfo per JSON
 * object, using a default for each key that is absent or null. The parsers swallow malformed or
 * null input, so the caller gets whatever was parsed before the failure. buildSource also reads
 * SdkCore state: for type 7 it saves a value to AdSourceStore, and for custom networks it reads
 * the registered adapter config.
 */
package com.anythink.core.adsource;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.common.base.SdkCore;
import com.anythink.core.common.entity.AdSourceInfo;
import com.anythink.core.common.storage.AdSourceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no state, so the only shared state is the map and list that
 * callers pass in, plus the singletons buildSource reads.
 */
public final class AdSourceParser {
    /**
     * Fills the caller's map and list from eleven JSON strings of the placement config in a fixed
     * order. Because each parsed source is put under its id, an id found in several arrays keeps
     * the entry from the last one. For example, a source in both the sorted-load array (type 0)
     * and the full array (type 8) ends up with type 8.
     */
    public static void fillAdSources(PlacementConfig placementConfig, Map<String, AdSourceInfo> adSourceMap, List<AdSourceInfo> spList) {
        parseIntoMap(adSourceMap, spList, placementConfig.getSortedLoadSourcesJson(), 0);
        parseIntoMap(adSourceMap, spList, placementConfig.getSecondarySortedSourcesJson(), 0);
        parseIntoMap(adSourceMap, spList, placementConfig.getSortedSourcesJson(), 1);
        parseIntoMap(adSourceMap, spList, placementConfig.getAdxBidSourcesJson(), 3);
        parseIntoMap(adSourceMap, spList, placementConfig.getEcpmBidSourcesJson(), 2);
        parseIntoMap(adSourceMap, spList, placementConfig.getHbMixSourcesJson(), 5);
        parseIntoMap(adSourceMap, spList, placementConfig.getHbAdxSourcesJson(), 6);
        parseIntoMap(adSourceMap, spList, placementConfig.getHbFixSourcesJson(), 7);
        parseIntoMap(adSourceMap, spList, placementConfig.getS2sHeaderBidSourcesJson(), 3);

        // The full and bid arrays are parsed last, so their entries win over any earlier entry
        // with the same id.
        parseIntoMap(adSourceMap, spList, placementConfig.getFullSourcesJson(), 8);
        parseIntoMap(adSourceMap, spList, placementConfig.getBidSourcesJson(), 2);
    }

    /**
     * Parses one JSON array into the shared map and list, tagging every source with adSourceType.
     * Nothing here clears either container, so repeated calls add up.
     */
    private static void parseIntoMap(Map<String, AdSourceInfo> adSourceHashMap, List<AdSourceInfo> sortedSourceList, String sourceJson, int adSourceType) {
        try {
            // A null or malformed string throws here and is swallowed by the catch, leaving the
            // containers unchanged. A failure later in the loop keeps the entries already added.
            JSONArray jsonArray = new JSONArray(sourceJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for elements that are not objects, so those are skipped
                // and parsing goes on with the next element.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    AdSourceInfo adSource = buildSource(adSourceType, jsonObject);

                    // A second source with the same id replaces the first in the map. The firm-35
                    // list below still receives both, so it can hold duplicates.
                    adSourceHashMap.put(adSource.getAdSourceId(), adSource);
                    //sources of network firm 35 are also collected into the separate list
                    if (adSource.getNetworkFirmId() == 35) {
                        sortedSourceList.add(adSource);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }


    /**
     * Concatenates seven parsed arrays in argument order, starting with the sorted list (type 1).
     * Nothing is sorted and no duplicates are removed, and an unparsable string adds nothing.
     */
    public static List<AdSourceInfo> mergeSourceLists(String sortedSourceListStr, String adxBidSourceListStr, String ecpmBidSourceListStr, String hbMixSourceListStr, String hbAdxSourceListStr, String hbFixSourceListStr, String s2sHeaderBidSourceListStr) {
        List<AdSourceInfo> adSourceList = parseSourceArray(sortedSourceListStr, 1);
        List<AdSourceInfo> adxBidSourceList = parseSourceArray(adxBidSourceListStr, 3);
        List<AdSourceInfo> ecpmBidSourceList = parseSourceArray(ecpmBidSourceListStr, 2);
        List<AdSourceInfo> hbMixSourceList = parseSourceArray(hbMixSourceListStr, 5);
        List<AdSourceInfo> hbAdxSourceList = parseSourceArray(hbAdxSourceListStr, 6);
        List<AdSourceInfo> hbFixSourceList = parseSourceArray(hbFixSourceListStr, 7);
        // The server-to-server header-bid list is tagged with type 3, the same type as the adx bid
        // list.
        List<AdSourceInfo> S2sHeaderBidSourceList = parseSourceArray(s2sHeaderBidSourceListStr, 3);

        adSourceList.addAll(adxBidSourceList);
        adSourceList.addAll(ecpmBidSourceList);
        adSourceList.addAll(hbMixSourceList);
        adSourceList.addAll(hbAdxSourceList);
        adSourceList.addAll(hbFixSourceList);
        adSourceList.addAll(S2sHeaderBidSourceList);
        return adSourceList;
    }

    /**
     * Parses load sources as type 0 and ready sources as type 4, then joins them into one list
     * ordered by AdSourceInfo's own compareTo.
     */
    public static List<AdSourceInfo> parseSortedSources(String sortedSourceLoadStr, String sortedSourceReadyStr) {
        List<AdSourceInfo> sortedLoadList = parseSourceArray(sortedSourceLoadStr, 0);
        List<AdSourceInfo> sortedReadyList = parseSourceArray(sortedSourceReadyStr, 4);
        sortedLoadList.addAll(sortedReadyList);
        // Collections.sort is stable, so sources that compare equal keep their order: load entries
        // first, then ready entries.
        Collections.sort(sortedLoadList);
        return sortedLoadList;
    }

    public static List<AdSourceInfo> parseFullSources(String fullSourceStr) {
        return parseSourceArray(fullSourceStr, 8);
    }

    /**
     * Uses type 3 in the same way as the adx and server-to-server lists, so the sources get origin
     * 1 in buildSource.
     */
    public static List<AdSourceInfo> parseNetworkSources(String networkSourceStr) {
        return parseSourceArray(networkSourceStr, 3);
    }

    /**
     * Parses the sources as type 2, then calls markAsReady on each one before returning the list.
     */
    public static List<AdSourceInfo> parseReadySources(String readySourceStr) {
        List<AdSourceInfo> readySourceList = parseSourceArray(readySourceStr, 2);
        for (AdSourceInfo source : readySourceList) {
            source.markAsReady();
        }
        return readySourceList;
    }


    /**
     * Returns a fresh list on every call, and the list is empty when the string is null or not a
     * JSON array.
     */
    private static List<AdSourceInfo> parseSourceArray(String sourceArrayStr, int type) {
        List<AdSourceInfo> sourceList = new ArrayList<AdSourceInfo>();
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            jsonArray = new JSONArray(sourceArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Unlike optJSONObject in parseIntoMap, getJSONObject throws on an element that is
                // not an object. That ends the whole loop, and only the sources before that
                // element are returned.
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    AdSourceInfo adSource = buildSource(type, jsonObject);
                    sourceList.add(adSource);
                }
            }
        } catch (Exception e) {

        }
        return sourceList;
    }


    /**
     * Sets the fields one after another. Some later steps read values set earlier (adapter class,
     * ecpm, firm id), so moving a block can change the result.
     */
    private static AdSourceInfo buildSource(int type, JSONObject jsonObject) {
        // Types 0, 4 and 8 get origin 0 and every other type gets origin 1. For example, type 3
        // gives 1 and type 8 gives 0.
        int origin = type != 0 && type != 4 && type != 8 ? 1 : 0;
        AdSourceInfo adSource = new AdSourceInfo();
        adSource.setAdSourceType(type);
        adSource.setOrigin(origin);
        // isNull is true both for a missing key and for a JSON null, so each block below falls
        // back to its default in either case.
        if (jsonObject.isNull("adapter_class")) {
            adSource.setAdapterClassName("");
        } else {
            adSource.setAdapterClassName(jsonObject.optString("adapter_class"));
        }

        if (jsonObject.isNull("caps_d")) {
            adSource.setCapsByDay(-1);
        } else {
            adSource.setCapsByDay(jsonObject.optInt("caps_d"));
        }

        if (jsonObject.isNull("caps_h")) {
            adSource.setCapsByHour(-1);
        } else {
            adSource.setCapsByHour(jsonObject.optInt("caps_h"));
        }

        if (jsonObject.isNull("content")) {
            adSource.setContent("");
        } else {
            adSource.setContent(jsonObject.optString("content"));
        }

        // The firm id defaults to -1. Both the firm-35 check in parseIntoMap and the
        // custom-network and currency checks below rely on this value.
        if (jsonObject.isNull("nw_firm_id")) {
            adSource.setNetworkFirmId(-1);
        } else {
            adSource.setNetworkFirmId(jsonObject.optInt("nw_firm_id"));
        }
        if (jsonObject.isNull("nw_firm_name")) {
            adSource.setNetworkName("");
        } else {
            adSource.setNetworkName(jsonObject.optString("nw_firm_name"));
        }
        if (jsonObject.isNull("ug_id")) {
            adSource.setUnitGroupId("unknown");
        } else {
            adSource.setUnitGroupId(jsonObject.optString("ug_id"));
        }

        if (jsonObject.isNull("nw_cache_time")) {
            adSource.setNetworkCacheTime(0L);
        } else {
            // optInt yields an int that widens to the long setter. A non-numeric value gives 0,
            // the same as the missing-key default.
            adSource.setNetworkCacheTime(jsonObject.optInt("nw_cache_time"));
        }
        if (jsonObject.isNull("nw_timeout")) {
            adSource.setNetworkTimeout(0L);
        } else {
            adSource.setNetworkTimeout(jsonObject.optInt("nw_timeout"));
        }
        if (jsonObject.isNull("nw_req_num")) {
            adSource.setNetworkRequestNum(1);
        } else {
            adSource.setNetworkRequestNum(jsonObject.optInt("nw_req_num"));
        }
        if (jsonObject.isNull("pacing")) {
            adSource.setPacing(-1L);
        } else {
            adSource.setPacing(jsonObject.optLong("pacing"));
        }
        if (jsonObject.isNull("unit_id")) {
            adSource.setUnitId("");
        } else {
            adSource.setUnitId(jsonObject.optString("unit_id"));
        }

        if (jsonObject.isNull("ecpm")) {
            adSource.setEcpm(0.0);
        } else {
            // optDouble falls back to 0.0 when the value cannot be read as a number, which matches
            // the missing-key default.
            adSource.setEcpm(jsonObject.optDouble("ecpm", 0.0));
        }
        if (jsonObject.isNull("hb_timeout")) {
            adSource.setHbTimeout(2000L);
        } else {
            adSource.setHbTimeout(jsonObject.optInt("hb_timeout"));
        }

        if (jsonObject.isNull("t_c_u")) {
            adSource.setTcUrl("");
        } else {
            adSource.setTcUrl(jsonObject.optString("t_c_u"));
        }

        if (jsonObject.isNull("t_c_u_min_t")) {
            adSource.setTcUrlMinTime(0);
        } else {
            adSource.setTcUrlMinTime(jsonObject.optInt("t_c_u_min_t"));
        }
        if (jsonObject.isNull("t_c_u_max_t")) {
            adSource.setTcUrlMaxTime(3000);
        } else {
            adSource.setTcUrlMaxTime(jsonObject.optInt("t_c_u_max_t"));
        }

        if (jsonObject.isNull("payload")) {
            adSource.setPayload("");
        } else {
            adSource.setPayload(jsonObject.optString("payload"));
        }

        if (jsonObject.isNull("error")) {
            adSource.setError("");
        } else {
            adSource.setError(jsonObject.optString("error"));
        }

        if (jsonObject.isNull("l_s_t")) {
            // 30 * 60 * 1000 = 1,800,000 ms.
            adSource.setLst(30 * 60 * 1000L); //default:30min
        } else {
            adSource.setLst(jsonObject.optLong("l_s_t"));
        }
        if (jsonObject.isNull("n_d_t")) {
            adSource.setNdt(-1L);
        } else {
            adSource.setNdt(jsonObject.optLong("n_d_t"));
        }
        if (jsonObject.isNull("hb_t_c_t")) {
            adSource.setHbTct(30 * 60 * 1000L); //default:30min
        } else {
            adSource.setHbTct(jsonObject.optLong("hb_t_c_t"));
        }

        if (jsonObject.isNull("sort_type")) {
            // With no sort_type, the default is the opposite bit of origin: type 3 (origin 1)
            // gives 0, and type 0 (origin 0) gives 1.
            adSource.setSortType(origin ^ 1);
        } else {
            adSource.setSortType(jsonObject.optInt("sort_type"));
        }

        if (jsonObject.isNull("s_sw")) {
            adSource.setSSwitch(1);
        } else {
            adSource.setSSwitch(jsonObject.optInt("s_sw"));
        }

        if (jsonObject.isNull("c_sw")) {
            adSource.setCSwitch(1);
        } else {
            adSource.setCSwitch(jsonObject.optInt("c_sw"));
        }


        if (jsonObject.isNull("ecpm_level")) {
            adSource.setEcpmLevel(-1);
        } else {
            adSource.setEcpmLevel(jsonObject.optInt("ecpm_level"));
        }

        if (jsonObject.isNull("precision")) {
            adSource.setPrecision("publisher_defined");
        } else {
            adSource.setPrecision(jsonObject.optString("precision"));
        }

        if (jsonObject.isNull("nx_req_time")) {
            adSource.setNextRequestTime(0L);
        } else {
            adSource.setNextRequestTime(jsonObject.optLong("nx_req_time"));
        }

        if (jsonObject.isNull("bid_fail_interval")) {
            adSource.setBidFailInterval(0L);
        } else {
            adSource.setBidFailInterval(jsonObject.optLong("bid_fail_interval"));
        }

        if (jsonObject.isNull("cy_ecpm")) {
            adSource.setCyEcpm(0.0);
        } else {
            adSource.setCyEcpm(jsonObject.optDouble("cy_ecpm", 0.0));
        }

        if (jsonObject.isNull("irrf_sw")) {
            adSource.setIrrfSwitch(1);
        } else {
            adSource.setIrrfSwitch(jsonObject.optInt("irrf_sw"));
        }

        if (jsonObject.isNull("wfe_t_sw")) {
            adSource.setWfeTSwitch(1);
        } else {
            adSource.setWfeTSwitch(jsonObject.optInt("wfe_t_sw"));
        }

        if (jsonObject.isNull("ubp_sw")) {
            adSource.setUbpSwitch(2);
        } else {
            adSource.setUbpSwitch(jsonObject.optInt("ubp_sw"));
        }

        if (jsonObject.isNull("bid_pl_sw")) {
            adSource.setBidPlSwitch(1);
        } else {
            adSource.setBidPlSwitch(jsonObject.optInt("bid_pl_sw"));
        }

        if (jsonObject.isNull("s2s_sw")) {
            adSource.setS2sSwitch(2);
        } else {
            adSource.setS2sSwitch(jsonObject.optInt("s2s_sw"));
        }

        if (jsonObject.isNull("i_sw")) {
            adSource.setISwitch(2);
        } else {
            adSource.setISwitch(jsonObject.optInt("i_sw"));
        }

        if (jsonObject.isNull("sp_ps")) {
            adSource.setSpPs(0);
        } else {
            adSource.setSpPs(jsonObject.optInt("sp_ps"));
        }

        if (jsonObject.isNull("rtcb_hbecpm")) {
            adSource.setRtcbHbEcpm(1);
        } else {
            adSource.setRtcbHbEcpm(jsonObject.optInt("rtcb_hbecpm"));
        }

        if (jsonObject.isNull("oid")) {
            adSource.setOid("");
        } else {
            adSource.setOid(jsonObject.optString("oid"));
        }

        // This runs in the middle of the field sequence, so only the fields set above have their
        // parsed values when getStoreValue is called.
        if (type == 7) {
            //keep this source's value in the store under its id
            AdSourceStore.getInstance(SdkCore.getInstance().getContext()).save(adSource.getAdSourceId(), adSource.getStoreValue());
        }

        if (jsonObject.isNull("show_req")) {
            adSource.setShowReq(2); // default value is 2
        } else {
            adSource.setShowReq(jsonObject.optInt("show_req"));
        }

        if (jsonObject.isNull("ad_type")) {
            adSource.setAdType(-1);
        } else {
            adSource.setAdType(jsonObject.optInt("ad_type", -1));
        }

        if (jsonObject.isNull("hb_preq_sw")) {
            adSource.setHbPreqSwitch(-1);
        } else {
            adSource.setHbPreqSwitch(jsonObject.optInt("hb_preq_sw", -1));
        }

        // getBidType is read only after every field above has been set. RMB_CENT is chosen only
        // when it returns 2 and the firm id is 22; every other case gets USD.
        if (adSource.getBidType() == 2) {
            if (adSource.getNetworkFirmId() == 22) {
                adSource.setCurrency(ATAdConst.CURRENCY.RMB_CENT);
            } else {
                adSource.setCurrency(ATAdConst.CURRENCY.USD);
            }
        } else {
            adSource.setCurrency(ATAdConst.CURRENCY.USD);
        }

        if (jsonObject.isNull("show_delay")) {
            adSource.setShowDelay(0);
        } else {
            adSource.setShowDelay(jsonObject.optInt("show_delay", 0));
        }

        if (jsonObject.isNull("bid_floor")) {
            adSource.setBidFloor(0.0);
        } else {
            adSource.setBidFloor(jsonObject.optDouble("bid_floor", 0.0));
        }

        //custom networks take the bid switch and cache time from their registered adapter config
        if (adSource.getNetworkFirmId() >= 100000) {
            // These two values overwrite bid_pl_sw and nw_cache_time from the JSON, so this block
            // has to stay after those reads. When no config is registered for the adapter class,
            // the JSON values stay.
            ATCustomAdapterConfig adapterConfig = SdkCore.getInstance().getCustomAdapterConfig(adSource.getAdapterClassName());
            if (adapterConfig != null) {
                adSource.setBidPlSwitch(adapterConfig.isRealTimeBidSwitch() ? 2 : 1);
                adSource.setNetworkCacheTime(adapterConfig.getAdCacheTime());
            }
        }
        if (jsonObject.isNull("ntf_sl_sw")) {
            adSource.setNtfSlSwitch(-1);
        } else {
            adSource.setNtfSlSwitch(jsonObject.optInt("ntf_sl_sw", -1));
        }

        if (jsonObject.isNull("s_pty")) {
            // Defaults to the ecpm parsed above. For example, ecpm 1.5 with no s_pty gives an
            // s_pty of 1.5, so this must stay after the ecpm block.
            adSource.setSPty(adSource.getEcpm());
        } else {
            adSource.setSPty(jsonObject.optDouble("s_pty", adSource.getEcpm()));
        }

        if (jsonObject.isNull("nw_cur")) {
            // A missing or null key and an unreadable value both fall back to "CNY".
            adSource.setNetworkCurrency("CNY");
        } else {
            adSource.setNetworkCurrency(jsonObject.optString("nw_cur", "CNY"));
        }

        if (jsonObject.isNull("wn_st_md_sw")) {
            adSource.setWnStMdSwitch(2);
        } else {
            adSource.setWnStMdSwitch(jsonObject.optInt("wn_st_md_sw", 2));
        }

        if (jsonObject.isNull("ads_max_cache_num")) {
            adSource.setAdsMaxCacheNum(1);
        } else {
            // Without a fallback argument, a non-numeric value gives 0 rather than the default of
            // 1 used for a missing key.
            adSource.setAdsMaxCacheNum(jsonObject.optInt("ads_max_cache_num"));
        }

        if (jsonObject.isNull("ilrd_est_sw")) {
            adSource.setIlrdEstSwitch(2);
        } else {
            adSource.setIlrdEstSwitch(jsonObject.optInt("ilrd_est_sw", 2));
        }

        return adSource;
    }

}

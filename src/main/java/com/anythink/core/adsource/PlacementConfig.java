/*
 * Wraps a placement's JSON object and hands out each ad-source list as raw JSON text, leaving
 * parsing to the caller. Every getter goes through one lookup with the same "[]" fallback, so
 * callers always get text they can parse as an array.
 */
package com.anythink.core.adsource;

import org.json.JSONObject;

/**
 * A placement's settings as JSON: each list of ad sources is a JSON array under its own key, read as
 * text ("[]" when the key is absent).
 */
public final class PlacementConfig {
    /**
     * Must not be null, since every getter dereferences it.
     */
    private final JSONObject json;

    public PlacementConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * A present value of any JSON type comes back as its text. Only a missing key yields the "[]"
     * fallback.
     */
    private String sources(String key) {
        return json.optString(key, "[]");
    }

    public String getSortedLoadSourcesJson() {
        return sources("sortedLoadSources");
    }

    public String getSecondarySortedSourcesJson() {
        return sources("secondarySortedSources");
    }

    public String getSortedSourcesJson() {
        return sources("sortedSources");
    }

    public String getAdxBidSourcesJson() {
        return sources("adxBidSources");
    }

    public String getEcpmBidSourcesJson() {
        return sources("ecpmBidSources");
    }

    public String getHbMixSourcesJson() {
        return sources("hbMixSources");
    }

    public String getHbAdxSourcesJson() {
        return sources("hbAdxSources");
    }

    public String getHbFixSourcesJson() {
        return sources("hbFixSources");
    }

    public String getS2sHeaderBidSourcesJson() {
        return sources("s2sHeaderBidSources");
    }

    public String getFullSourcesJson() {
        return sources("fullSources");
    }

    public String getBidSourcesJson() {
        return sources("bidSources");
    }
}

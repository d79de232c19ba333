/*
 * Receives the outcome of an ad load: loaded, cached, or an error code and reason.
 */
package com.ads.core;

public interface AdLoadCallback {
    void onLoaded();
    void onCached();
    void onError(String code,String reason);
}

/*
 * Callback interface whose one method receives request info, two strings and a bidding flag.
 */
package com.anythink.core.common.callback;

import com.anythink.core.common.entity.AdRequestInfo;

public interface LoadResultCallback {
    void notifyResult(AdRequestInfo adrequestinfo, String unitystr, String networkname, boolean isbidding);
}

/*
 * Subclass of the ad SDK's AdError whose constructor passes its four strings unchanged to the
 * parent.
 */
package net.fenrelix.luckycalendar.ads;

import com.anythink.core.api.AdError;

/**
 * 类描述：广告错误类
 */
public class AdErrorInfo extends AdError {
    public AdErrorInfo(String errCode, String errMsg, String detail, String currentPlacementID) {
        super(errCode, errMsg, detail, currentPlacementID);
    }
}

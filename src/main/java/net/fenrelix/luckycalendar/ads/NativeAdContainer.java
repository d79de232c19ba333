package net.fenrelix.luckycalendar.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdView;

/**
 * 信息流广告容器：准备TopOn的信息流广告位，自动展示时在自身中放入广告视图
 */
public class NativeAdContainer extends FrameLayout {
    boolean autoShow = false;
    boolean showMask = false;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    public void loadAd(String unitId, boolean force) {
        if (getContext() instanceof Activity) {
            ToponManager.prepareAd((Activity) getContext(), unitId);
        }
        if (autoShow && (force || getChildCount() == 0)) {
            removeAllViews();
            addView(new ATNativeAdView(getContext()));
        }
    }
}

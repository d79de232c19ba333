// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): one native express ad, whose view is a placeholder.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends TTStubAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    final View view;
    ExpressAdInteractionListener listener;
    TTAdDislike.DislikeInteractionCallback dislikeCallback;
    boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(slot);
        view = StubAdView.create(context, () -> listener.onAdClicked(getExpressAdView(), 1), () -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "", false);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub; the real SDK uses it to show its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        StubAdView.post(() -> {
            listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight);
            listener.onAdShow(view, 1);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): rewarded video ad with a placeholder view.
package com.qq.e.ads.rewardvideo;

import adstub.StubAdView;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * No ad is fetched: any unit StubAdView.isEmpty does not reject loads, with a request id built
 * from the unit and nanoTime, where the SDK's comes with its ad request.
 */
public class RewardVideoAD {

    final Context context;
    final String posId;
    final RewardVideoADListener listener;
    ServerSideVerificationOptions options;
    final Map<String, Object> extraInfo = new HashMap<>();
    boolean loaded;
    boolean shown;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(posId)) {
                listener.onError(new AdError(5004, "no ad for " + posId));
                return;
            }
            loaded = true;
            extraInfo.put("request_id", posId + "-" + System.nanoTime());
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAD() {
        shown = true;
        FrameLayout ad = StubAdView.create(context, listener::onADClick, () -> {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", extraInfo.get("request_id"));
            if (options != null) {
                reward.put("userId", options.userId);
            }
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
        // A third mark skips the video: the ad closes without the reward.
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            ((ViewGroup) ad.getParent()).removeView(ad);
            listener.onADClose();
        });
        ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        StubAdView.showOn(context, ad);
        listener.onADShow();
        listener.onADExpose();
    }

    /** The price bid for the unit (StubAdView.price); -1 when none is given, as the SDK answers then. */
    public int getECPM() {
        return StubAdView.price(posId);
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = notice;
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = notice;
    }
}

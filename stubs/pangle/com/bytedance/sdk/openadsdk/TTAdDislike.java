// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): the dislike dialog's callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}

// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): the reward a rewarded ad grants.
package com.bytedance.msdk.api.reward;

public class RewardItem {

    final boolean rewardVerify;

    public RewardItem(boolean rewardVerify) {
        this.rewardVerify = rewardVerify;
    }

    public boolean rewardVerify() {
        return rewardVerify;
    }
}

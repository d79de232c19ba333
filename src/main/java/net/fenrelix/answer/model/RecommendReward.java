package net.fenrelix.answer.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reward earned for installing a recommended app, in yuan.
 */
public class RecommendReward {
    @SerializedName("reward_yuan")
    private float rewardYuan;

    public float getRewardYuan() {
        return rewardYuan;
    }
}

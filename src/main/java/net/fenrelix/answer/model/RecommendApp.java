package net.fenrelix.answer.model;

import com.google.gson.annotations.SerializedName;

/**
 * An own app recommended for install; localPath is set once its package is downloaded.
 */
public class RecommendApp {
    public String aid;
    public String app_name;
    public String logo;
    @SerializedName("package")
    public String packageX;
    public String download_url;
    public String max_reward_yuan;
    public transient String localPath;
}

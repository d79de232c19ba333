package net.fenrelix.answer;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * The signed-in user's data that the ad adapters hand to the ad networks, so a reward callback can
 * be checked on the server against this user and app; all of it is read from DataHelper's user.
 */
public class AnswerAppStore {
    private static final AnswerAppStore instance = new AnswerAppStore();

    public static AnswerAppStore getInstance() {
        return instance;
    }

    public String getUserId() {
        return DataHelper.getUid();
    }

    /**
     * The user id and app id as JSON; with no signed-in user the uid is empty.
     */
    public String getCustomData() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", getUserId());
        data.put("app_id", DataHelper.appId);
        return GsonUtils.toJson(data);
    }

    public String getExtraData() {
        return getCustomData();
    }
}

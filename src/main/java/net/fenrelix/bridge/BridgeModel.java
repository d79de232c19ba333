package net.fenrelix.bridge;

import com.blankj.utilcode.util.GsonUtils;

/**
 * The answer to one call of the game: code 1 is success, other codes name the failure.
 */
public class BridgeModel {
    public int code;
    public String msg;
    public Object data;

    public static BridgeModel instance(int code, String msg, Object data) {
        BridgeModel model = new BridgeModel();
        model.code = code;
        model.msg = msg;
        model.data = data;
        return model;
    }

    public static BridgeModel ok(Object data) {
        return instance(1, "ok", data);
    }

    public static BridgeModel fail() {
        return instance(0, "failed", null);
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }
}

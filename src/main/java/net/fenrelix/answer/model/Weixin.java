package net.fenrelix.answer.model;

/**
 * WeChat auth result posted on the EventBus; type 1 is a login carrying the auth code.
 */
public class Weixin {
    public int type;
    public int errCode;
    public String code;

    public Weixin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }
}

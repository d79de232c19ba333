/*
 * Holds the user record decoded from server JSON, so its field names keep the server's spelling
 * (invite_qrcode, reg_sc2, risk_level, wx_openid). Outside code reads fields through getters; only
 * source and risk_level can be changed after decoding. DataHelper stores the whole object as JSON
 * and rebuilds it on init, so token, skey and the other fields survive restarts.
 */
package net.fenrelix.luckycalendar.model;

import android.text.TextUtils;

/**
 * The logged-in user as the server sends it; login also carries the token, skey and server time.
 */
public class User {
    private String uid;
    private String token;
    private String skey;
    private long timestamp;
    private String nickname;
    private String avatar;
    private String invite_qrcode;
    private String source;
    private String reg_sc2;
    private int risk_level;
    private String wx_openid;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSkey() {
        return skey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInvite_qrcode() {
        return invite_qrcode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReg_sc2() {
        return reg_sc2;
    }

    public int getRisk_level() {
        return risk_level;
    }

    public void setRisk_level(int risk_level) {
        this.risk_level = risk_level;
    }

    /**
     * Any non-empty openid counts as bound; both null and "" mean unbound.
     */
    public boolean hasBindWx() {
        return !TextUtils.isEmpty(wx_openid);
    }
}

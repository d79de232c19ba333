// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): the outcome of one network in a load.
package com.bytedance.msdk.api;

public class AdLoadInfo {

    final int errCode;
    final String errMsg;

    public AdLoadInfo(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}

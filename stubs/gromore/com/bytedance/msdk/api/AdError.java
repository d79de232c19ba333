// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): the error a load or show reports.
package com.bytedance.msdk.api;

public class AdError {

    public final int code;
    public final String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * Reports whether SDK setup succeeded, or failed with a message.
 */
package com.ads.core;

public interface SdkInitCallback {
    public void onInitSuccess();
    public void onInitFail(String message);
}

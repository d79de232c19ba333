/*
 * Native ad event callbacks that do nothing by default, each given the ad's view and record.
 * markCached and markLoaded both set the one ready flag.
 */
package com.ads.core;

import android.view.View;

public class NativeAdListener {
    public void onShow(View view, AdRecord ad){};
    public void onClick(View view,AdRecord ad){};
    public void onDislike(View view, AdRecord ad){};
    public void onRenderSuccess(View view, AdRecord ad){};
    public void onRenderFail(View view,AdRecord ad){};

    public boolean ready = false;

    public void markCached()
    {
        this.ready = true;
    }
    public void markLoaded()
    {
        this.ready = true;
    }
}

// Stand-in for TopOn's mediation SDK (com.anythink.*): whether a placement is loading or ready, and its best ready ad.
package com.anythink.core.api;

public class ATAdStatusInfo {

    final boolean loading;
    final boolean ready;
    final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean loading, boolean ready, ATAdInfo topAdInfo) {
        this.loading = loading;
        this.ready = ready;
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}

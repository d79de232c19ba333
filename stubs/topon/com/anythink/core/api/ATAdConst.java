// Stand-in for TopOn's mediation SDK (com.anythink.*): constants.
package com.anythink.core.api;

public class ATAdConst {

    public enum CURRENCY {
        USD,
        RMB,
        RMB_CENT
    }
}

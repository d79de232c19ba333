// Stand-in for TopOn's mediation SDK (com.anythink.*): the base of every network adapter inside the mediation.
package com.anythink.core.api;

public abstract class ATBaseAdAdapter {
}

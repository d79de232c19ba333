// Stand-in for TopOn's mediation SDK (com.anythink.*): one ad request the mediation reports.
package com.anythink.core.common.entity;

public class AdRequestInfo {
}

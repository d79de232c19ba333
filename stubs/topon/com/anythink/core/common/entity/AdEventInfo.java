// Stand-in for TopOn's mediation SDK (com.anythink.*): an ad event the mediation reports.
package com.anythink.core.common.entity;

public class AdEventInfo {
}

// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): the ad's data object, which the project finds by reflection.
package com.kwad.sdk.core.response.model;

public class AdInfo {
}

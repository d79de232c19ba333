// Stand-in for TopOn's mediation SDK (com.anythink.*): one ad source of a placement, as the project's AdSourceParser fills it.
package com.anythink.core.common.entity;

import com.anythink.core.api.ATAdConst;
import com.google.gson.Gson;

public class AdSourceInfo implements Comparable<AdSourceInfo> {

    int adSourceType;
    int origin;
    int capsByDay;
    int capsByHour;
    int networkFirmId;
    int networkRequestNum;
    int sortType;
    int sSwitch;
    int cSwitch;
    int ecpmLevel;
    int irrfSwitch;
    int wfeTSwitch;
    int ubpSwitch;
    int bidPlSwitch;
    int s2sSwitch;
    int iSwitch;
    int spPs;
    int rtcbHbEcpm;
    int showReq;
    int adType;
    int hbPreqSwitch;
    int showDelay;
    int ntfSlSwitch;
    int wnStMdSwitch;
    int adsMaxCacheNum;
    int ilrdEstSwitch;
    long networkCacheTime;
    long networkTimeout;
    long pacing;
    long hbTimeout;
    long tcUrlMinTime;
    long tcUrlMaxTime;
    long lst;
    long ndt;
    long hbTct;
    long nextRequestTime;
    long bidFailInterval;
    double ecpm;
    double cyEcpm;
    double bidFloor;
    double sPty;
    String adapterClassName;
    String content;
    String networkName;
    String unitGroupId;
    String unitId;
    String tcUrl;
    String payload;
    String error;
    String precision;
    String oid;
    String networkCurrency;
    ATAdConst.CURRENCY currency;
    boolean ready;

    public void setAdSourceType(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setCapsByDay(int capsByDay) {
        this.capsByDay = capsByDay;
    }

    public void setCapsByHour(int capsByHour) {
        this.capsByHour = capsByHour;
    }

    public void setNetworkFirmId(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public void setNetworkRequestNum(int networkRequestNum) {
        this.networkRequestNum = networkRequestNum;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSSwitch(int sSwitch) {
        this.sSwitch = sSwitch;
    }

    public void setCSwitch(int cSwitch) {
        this.cSwitch = cSwitch;
    }

    public void setEcpmLevel(int ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setIrrfSwitch(int irrfSwitch) {
        this.irrfSwitch = irrfSwitch;
    }

    public void setWfeTSwitch(int wfeTSwitch) {
        this.wfeTSwitch = wfeTSwitch;
    }

    public void setUbpSwitch(int ubpSwitch) {
        this.ubpSwitch = ubpSwitch;
    }

    public void setBidPlSwitch(int bidPlSwitch) {
        this.bidPlSwitch = bidPlSwitch;
    }

    public void setS2sSwitch(int s2sSwitch) {
        this.s2sSwitch = s2sSwitch;
    }

    public void setISwitch(int iSwitch) {
        this.iSwitch = iSwitch;
    }

    public void setSpPs(int spPs) {
        this.spPs = spPs;
    }

    public void setRtcbHbEcpm(int rtcbHbEcpm) {
        this.rtcbHbEcpm = rtcbHbEcpm;
    }

    public void setShowReq(int showReq) {
        this.showReq = showReq;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setHbPreqSwitch(int hbPreqSwitch) {
        this.hbPreqSwitch = hbPreqSwitch;
    }

    public void setShowDelay(int showDelay) {
        this.showDelay = showDelay;
    }

    public void setNtfSlSwitch(int ntfSlSwitch) {
        this.ntfSlSwitch = ntfSlSwitch;
    }

    public void setWnStMdSwitch(int wnStMdSwitch) {
        this.wnStMdSwitch = wnStMdSwitch;
    }

    public void setAdsMaxCacheNum(int adsMaxCacheNum) {
        this.adsMaxCacheNum = adsMaxCacheNum;
    }

    public void setIlrdEstSwitch(int ilrdEstSwitch) {
        this.ilrdEstSwitch = ilrdEstSwitch;
    }

    public void setNetworkCacheTime(long networkCacheTime) {
        this.networkCacheTime = networkCacheTime;
    }

    public void setNetworkTimeout(long networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public void setPacing(long pacing) {
        this.pacing = pacing;
    }

    public void setHbTimeout(long hbTimeout) {
        this.hbTimeout = hbTimeout;
    }

    public void setTcUrlMinTime(long tcUrlMinTime) {
        this.tcUrlMinTime = tcUrlMinTime;
    }

    public void setTcUrlMaxTime(long tcUrlMaxTime) {
        this.tcUrlMaxTime = tcUrlMaxTime;
    }

    public void setLst(long lst) {
        this.lst = lst;
    }

    public void setNdt(long ndt) {
        this.ndt = ndt;
    }

    public void setHbTct(long hbTct) {
        this.hbTct = hbTct;
    }

    public void setNextRequestTime(long nextRequestTime) {
        this.nextRequestTime = nextRequestTime;
    }

    public void setBidFailInterval(long bidFailInterval) {
        this.bidFailInterval = bidFailInterval;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setCyEcpm(double cyEcpm) {
        this.cyEcpm = cyEcpm;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setSPty(double sPty) {
        this.sPty = sPty;
    }

    public void setAdapterClassName(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setNetworkCurrency(String networkCurrency) {
        this.networkCurrency = networkCurrency;
    }

    public void setCurrency(ATAdConst.CURRENCY currency) {
        this.currency = currency;
    }

    /** The unit group id is the source's id within its placement. */
    public String getAdSourceId() {
        return unitGroupId;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    /** The kind of list the source came from (0 sorted load, 2 ecpm bidding, 3 adx / s2s, ...). */
    public int getBidType() {
        return adSourceType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    /** What the store keeps of the source: all its fields as JSON. */
    public String getStoreValue() {
        return new Gson().toJson(this);
    }

    public void markAsReady() {
        ready = true;
    }

    /** Higher eCPM first, as a waterfall is tried. */
    @Override
    public int compareTo(AdSourceInfo other) {
        return Double.compare(other.ecpm, ecpm);
    }
}

/*
 * A plain holder with one getter and one setter per field and no logic, so it keeps no rule
 * between its fields. Whoever fills it sets the count and the times. Unset strings stay null.
 */
package com.mibefen.sdk.engine.features.abnormalads;

/** How often one creative of one ad unit was stored as abnormal, and when it was last seen. */
public class AggAbNormalAd {
    private String guuid;
    private String cid;
    private String uid;
    private int adt;
    private int adf;
    private int adfc;
    /**
     * Starts at 0 until set.
     */
    private int numberOfAds;
    /**
     * Both times hold -1 until set, so -1 means not yet known, not a real time.
     */
    private long lastSeen = -1;
    private long previousSeen = -1;

    public String getGUuid() { return guuid; }
    public void setGUuid(String guuid) { this.guuid = guuid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public int getAdt() { return adt; }
    public void setAdt(int adt) { this.adt = adt; }
    public int getAdf() { return adf; }
    public void setAdf(int adf) { this.adf = adf; }
    public int getAdfc() { return adfc; }
    public void setAdfc(int adfc) { this.adfc = adfc; }
    public int getNumberOfAds() { return numberOfAds; }
    public void setNumberOfAds(int numberOfAds) { this.numberOfAds = numberOfAds; }
    public long getLastSeen() { return lastSeen; }
    public void setLastSeen(long lastSeen) { this.lastSeen = lastSeen; }
    public long getPreviousSeen() { return previousSeen; }
    public void setPreviousSeen(long previousSeen) { this.previousSeen = previousSeen; }
}

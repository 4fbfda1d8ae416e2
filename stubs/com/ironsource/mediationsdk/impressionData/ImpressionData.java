// Stand-in for ironSource's (an AAR) impression data: auction id, ad network, ad unit, revenue and its precision.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String auctionId;
    private final String adNetwork;
    private final String adUnit;
    private final Double revenue;
    private final String precision;

    public ImpressionData(String auctionId, String adNetwork, String adUnit, Double revenue, String precision) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}

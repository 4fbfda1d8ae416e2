package app.ad;

/**
 * Revenue listener for the corridor units of an ad (AdBase.aeCorridors), which nothing sets yet.
 */
public class RevenueListener {
    private final AdBase ad;

    public RevenueListener(AdBase ad) {
        this.ad = ad;
    }
}

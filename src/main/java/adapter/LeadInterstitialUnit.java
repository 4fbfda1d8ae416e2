package adapter;

/**
 * The lead source, loaded by loadInterstitial and loadSecondary: the interstitial unit at entry 2 of the configured unit list.
 */
public class LeadInterstitialUnit extends IndexedInterstitialUnit {
    private static final LeadInterstitialUnit instance = new LeadInterstitialUnit();

    public static LeadInterstitialUnit getInstance() {
        return instance;
    }

    private LeadInterstitialUnit() {
        super(2);
    }
}

package adapter;

/**
 * A fourth unit, counted among the ready ads: the interstitial unit at entry 3 of the configured unit list.
 */
public class FourthInterstitialUnit extends IndexedInterstitialUnit {
    private static final FourthInterstitialUnit instance = new FourthInterstitialUnit();

    public static FourthInterstitialUnit getInstance() {
        return instance;
    }

    private FourthInterstitialUnit() {
        super(3);
    }
}

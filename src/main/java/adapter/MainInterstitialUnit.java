package adapter;

/**
 * The main source, loaded by preload and loadPrimary: the interstitial unit at entry 0 of the configured unit list.
 */
public class MainInterstitialUnit extends IndexedInterstitialUnit {
    private static final MainInterstitialUnit instance = new MainInterstitialUnit();

    public static MainInterstitialUnit getInstance() {
        return instance;
    }

    private MainInterstitialUnit() {
        super(0);
    }
}

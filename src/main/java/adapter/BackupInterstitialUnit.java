package adapter;

/**
 * The backup source, loaded by execute and loadTertiary: the interstitial unit at entry 1 of the configured unit list.
 */
public class BackupInterstitialUnit extends IndexedInterstitialUnit {
    private static final BackupInterstitialUnit instance = new BackupInterstitialUnit();

    public static BackupInterstitialUnit getInstance() {
        return instance;
    }

    private BackupInterstitialUnit() {
        super(1);
    }
}

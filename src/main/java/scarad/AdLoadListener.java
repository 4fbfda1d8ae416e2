package scarad;

/** Told when a SCAR ad has loaded. */
public interface AdLoadListener {
    void onAdLoaded();
}

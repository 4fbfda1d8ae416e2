package ads.unit;

import scarad.AdMetadata;

/** The placement the host asks for and the GMA ad unit that fills it. */
public class ScarAdInfo implements AdMetadata {
    private final String placementId;
    private final String adUnitId;

    public ScarAdInfo(String placementId, String adUnitId) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}

package ads.config;

/** The version string the host gives the SCAR adapter; every ad request carries it. */
public class AdapterConfig {
    private final String version;

    public AdapterConfig(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

package scarad;

/** What a SCAR ad needs to know of its ad unit. */
public interface AdMetadata {
    String getAdUnitId();
}

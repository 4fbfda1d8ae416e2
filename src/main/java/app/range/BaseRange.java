package app.range;

/**
 * Base of the progressions in this package.
 */
public abstract class BaseRange {
}

package app.model;

/**
 * Declares an AbstractEntry subclass that adds no fields or methods.
 */
public class RangeEntry extends AbstractEntry {
}

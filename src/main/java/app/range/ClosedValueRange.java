package app.range;

/**
 * A range of comparable values whose bounds are both inclusive.
 */
public interface ClosedValueRange {
    Comparable getStart();

    Comparable getEndInclusive();

    boolean isEmpty();
}

package app.range;

/**
 * Both bounds are inclusive; values are passed boxed as Comparable.
 */
public interface ClosedFloatRange extends ClosedValueRange{
    @Override
    boolean isEmpty();

    /**
     * Checks whether the specified value belongs to the range from `start` and `end` values.
     */
    boolean contains(Comparable value);

    /**
     * Checks whether value `a` is less than or equal to value `b`.
     */
    boolean lessThanOrEqual(Comparable a, Comparable b);
}

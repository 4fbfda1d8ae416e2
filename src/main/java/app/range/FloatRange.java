/*
 * A closed float interval from start to endInclusive. contains and lessThanOrEqual accept any
 * Number, convert it to float and compare with plain float operators. A range whose start exceeds
 * its end is empty, and empty ranges compare equal to one another and hash to -1.
 */
package app.range;

final class FloatRange implements ClosedFloatRange {
    private final float start;
    private final float endInclusive;

    public FloatRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean lessThanOrEqual(Comparable a, Comparable b) {
        // A non-Number argument throws ClassCastException.
        return isLessOrEqual(((Number)a).floatValue(), ((Number)b).floatValue());
    }

    public boolean containsFloat(float value) {
        return value >= start && value <= endInclusive;
    }

    @Override
    public Float getEndInclusive() {
        return endInclusive;
    }

    @Override
    public boolean contains(Comparable value) {
        return containsFloat(((Number)value).floatValue());
    }

    @Override
    public Float getStart() {
        return start;
    }

    public boolean isLessOrEqual(float a, float b) {
        return a <= b;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FloatRange) {
            // Two empty ranges are equal whatever their bounds; otherwise both bounds must match
            // by ==.
            if (!isEmpty() || !((FloatRange)o).isEmpty()) {
                float start = this.start;
                FloatRange other = (FloatRange) o;
                if (start != other.start || endInclusive != other.endInclusive) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : Float.floatToIntBits(start) * 31 + Float.floatToIntBits(endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negated <= so that NaN bounds also count as empty: both 2..1 and NaN..1 are
        // empty.
        return !(start <= endInclusive);
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }
}

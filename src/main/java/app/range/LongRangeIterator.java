/*
 * Yields start, start+step and so on, ending exactly at last, for a positive or negative step.
 * hasNext is fixed in the constructor and cleared only when last is returned.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongRangeIterator extends LongIterator {
    private final long step;
    private final long last;
    private boolean hasNext;
    private long next;

    public LongRangeIterator(long start, long last, long step) {

        this.step = step;
        this.last = last;
        boolean hasFirst = false;
        if (step > 0) {
            hasFirst = start <= last;
        } else {
            hasFirst = start >= last;
        }

        this.hasNext = hasFirst;
        // An empty progression parks next on last, so the first nextLong call throws
        // NoSuchElementException.
        this.next = this.hasNext ? start : this.last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public long nextLong() {
        long value = this.next;
        // Returning last ends the iteration: 10 down to 4 with step -3 yields 10, 7, 4.
        if (value == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }

            this.hasNext = false;
        } else {
            this.next += this.step;
        }

        return value;
    }
}

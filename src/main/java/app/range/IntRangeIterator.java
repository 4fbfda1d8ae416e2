/*
 * Iterates start, start+step and so on, ending at last inclusive, for a positive or negative step.
 * Iteration stops only on an exact match with last, so last must be reachable from start in whole
 * steps.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int last;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int start, int last, int step) {

        this.step = step;
        this.last = last;
        boolean hasFirst;
        if (step > 0) {
            hasFirst = start <= last;
        } else {
            hasFirst = start >= last;
        }

        this.hasNext = hasFirst;
        // With no first element, next is set to last, so nextInt sees value == last with hasNext
        // false and throws NoSuchElementException.
        this.next = this.hasNext ? start : this.last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching last clears hasNext instead of adding the step, so next never goes past last: 1
        // to 5 with step 2 yields 1, 3, 5.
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

/*
 * Callback pair: position updates as x, y coordinates, then a release notice.
 */
package listener;

public interface PositionListener {

    void onPositionChanged(double x, double y);

    void onPositionReleased();
}

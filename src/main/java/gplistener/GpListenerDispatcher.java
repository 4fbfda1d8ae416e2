package gplistener;

/**
 * Hands an A/B traffic answer to a listener that AbtestManager holds for the PerformGP or FuncGP
 * key.
 */
public abstract class GpListenerDispatcher {
    public static void dispatch(Object listener) {
        if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
    }
}

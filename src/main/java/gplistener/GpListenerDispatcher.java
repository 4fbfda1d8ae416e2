package gplistener;

/** Tells a GP listener that its A/B traffic result has arrived. */
public final class GpListenerDispatcher {
    private GpListenerDispatcher() {}

    public static void dispatch(Object listener) {
        ((Runnable) listener).run();
    }
}

/*
 * Runnable wrapper whose run forwards to the public, replaceable delegate and does nothing while
 * it is null.
 */
package ads;

public class DelegatingRunnable implements Runnable {
    public Runnable delegate;
    public DelegatingRunnable(Runnable runnable) {
        this.delegate = runnable;
    }
    public void run() {
        Runnable runnable = this.delegate;
        if (runnable != null)
            runnable.run();
    }
}

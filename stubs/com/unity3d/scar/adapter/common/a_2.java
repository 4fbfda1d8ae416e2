// Stand-in for a class of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven Central): a
// group of pending tasks that runs its completion once every task entered has left.
package com.unity3d.scar.adapter.common;

public final class a_2 {
    private int pending;
    private Runnable completion;

    public synchronized void enter() {
        pending++;
    }

    public synchronized void leave() {
        pending--;
        runIfDone();
    }

    public synchronized void whenDone(Runnable completion) {
        this.completion = completion;
        runIfDone();
    }

    private void runIfDone() {
        if (pending <= 0 && completion != null) {
            Runnable done = completion;
            completion = null;
            done.run();
        }
    }
}

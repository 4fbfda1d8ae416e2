package coroutine.dispatch;

import kotlinx.coroutines.internal.s_2;

public final class UnconfinedDispatcher extends s_2 {
    /**
     * Every construction gives a new instance; no singleton is kept here.
     */
    public UnconfinedDispatcher() {
        super(false);
    }
}

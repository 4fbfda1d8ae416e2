package launch;

/**
 * How the bridge starts the A/B test and the ads: on the calling thread, or on the task
 * scheduler. Nothing in the game turns the asynchronous start on, so it stays off.
 */
public class InitConfig {
    private static final InitConfig INSTANCE = new InitConfig();

    private final boolean asyncInit = false;

    public static InitConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAsyncInit() {
        return asyncInit;
    }
}

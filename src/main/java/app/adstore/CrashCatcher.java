package app.adstore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that records crashes by message, counts repeats, and keeps the main looper running so
 * its exceptions do not end the process.
 */
public class CrashCatcher {

    private final Map crashMessages = new ConcurrentHashMap();
    private final Map errorCounts = new ConcurrentHashMap();
    private boolean mainThreadCrashed = false;
    private CrashListener listener;
    /**
     * Main-thread crashes judged fatal go straight to onProcessNeedToKill and are not counted.
     * Other crashes are counted per message up to 5. Once a message reaches 5, the count stays
     * there and onErrorHappensManyTimes fires on every later occurrence.
     */
    private void handleUncaughtException(Thread thread, Throwable ex) {
        try {
            // Keyed by the localized message's text ("null" when it has none), so different
            // exceptions with the same text share one entry and the latest thread sets the flag.
            String key = String.valueOf(ex.getLocalizedMessage());
            if (thread == Looper.getMainLooper().getThread()) {
                crashMessages.put(key, true);

                if (isFatalCrash(ex)) {
                    StringBuilder stackInfo = new StringBuilder();
                    stackInfo.append("fatal Exception").append(Log.getStackTraceString(ex));
                    listener.onProcessNeedToKill(thread, ex);
                    return;
                }
            } else {
                crashMessages.put(key, false);
            }

            Integer count = (Integer) errorCounts.get(key);
            if (count == null) {
                count = 0;
            }

            if (count < 5) {
                errorCounts.put(key, count + 1);
            } else if (count == 5) {
                listener.onErrorHappensManyTimes(thread, ex);
            }

            if (listener != null) {
                StringBuilder crashInfo = new StringBuilder();
                crashInfo.append("Catch crash on ")
                        .append(isMainThreadCrash(key) ? "MainThread" : "OtherThread")
                        .append(Log.getStackTraceString(ex));

                listener.onCrashCatch(thread, ex);
                if (thread == Looper.getMainLooper().getThread()) {
                    mainThreadCrashed = true;
                }
            }
        } catch (Throwable ignored) {
            ignored.toString();
        }
    }

    private boolean isAnrException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        String message = ex.getLocalizedMessage();
        if (StringUtil.isEmpty(message)) {
            return false;
        }

        return message.startsWith("ANR");
    }

    private boolean isChoreographerFrameCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Checks only the 20 outermost frames, from the bottom of the trace. For a 50-frame trace,
        // that is indices 49 down to 30.
        StackTraceElement[] stackTrace = ex.getStackTrace();
        int index = stackTrace.length - 1;
        while (true) {
            if (index <= -1) {
                break;
            }

            if (stackTrace.length - index > 20) {
                return false;
            }

            StackTraceElement element = stackTrace[index];
            if ("android.view.Choreographer".equals(element.getClassName())
                    && "Choreographer.java".equals(element.getFileName())
                    && "doFrame".equals(element.getMethodName())) {
                return true;
            }

            index--;
        }

        return false;
    }

    /**
     * Treats as ignorable: empty messages, null-object NPEs, undeliverable broadcasts, and
     * RuntimeExceptions mentioning DeadSystemException.
     */
    private boolean isIgnorableCrash(Throwable t) {
        String message = t.getMessage();
        if (StringUtil.isEmpty(message)) {
            return true;
        }

        if ((t instanceof NullPointerException) && message.contains("null object reference")) {
            return true;
        }

        if (message.contains("can't deliver broadcast")) {
            return true;
        }

        return (t instanceof RuntimeException) && message.contains("DeadSystemException");
    }

    // Keeps the main looper running after an exception escapes from it.
    private void runLooperForever() {
        // Runs as a message on the main looper, so the nested Looper.loop() serves that same
        // thread and is re-entered after each caught throwable.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable t) {
                handleUncaughtException(Looper.getMainLooper().getThread(), t);
            }
        }
    }

    private abstract static class InstanceHolder {
        private static final CrashCatcher instance = new CrashCatcher();
    }

    public static CrashCatcher getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isMainThreadCrash(String message) {
        return Boolean.TRUE.equals(crashMessages.get(message));
    }

    public boolean isFatalCrash(Throwable t) {
        // The non-short-circuit | runs all three checks. A crash is fatal if it is an ANR, came
        // from a frame callback, or is not ignorable.
        return isAnrException(t) | isChoreographerFrameCrash(t) | !isIgnorableCrash(t);
    }

    /**
     * Uses the same limit as handleUncaughtException: true while a message has fewer than 5
     * recorded occurrences.
     */
    public boolean isBelowErrorLimit(String message) {
        Object count = errorCounts.get(message);
        if (count == null) {
            count = 0;
        }

        return ((Integer) count) < 5;
    }

    /**
     * The listener is stored before either handler is installed, because both paths call it. The
     * looper guard starts on a later main-loop turn, not inside this call.
     */
    public void initCrashCatch(CrashListener listener) {
        this.listener = listener;

        new Handler(Looper.getMainLooper()).post(this::runLooperForever);

        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handleUncaughtException(thread, error));
    }

    /**
     * Uses the same 20-outermost-frame window, matching any frame whose text contains the gms
     * package.
     */
    public boolean isGmsCrash(Throwable t) {
        if (t == null) {
            return false;
        }

        StackTraceElement[] stackTrace = t.getStackTrace();
        int index = stackTrace.length - 1;
        while (true) {
            if (index <= -1) {
                break;
            }

            if (stackTrace.length - index > 20) {
                return false;
            }

            if (stackTrace[index].toString().contains("com.google.android.gms")) {
                return true;
            }

            index--;
        }

        return false;
    }

    public boolean hasRecordedCrash(String message) {
        return crashMessages.containsKey(message);
    }

    public boolean hasMainThreadCrashed() {
        return mainThreadCrashed;
    }

    private CrashCatcher() {
    }

    public interface CrashListener {
        void onCrashCatch(Thread thread, Throwable t);

        void onErrorHappensManyTimes(Thread thread, Throwable t);

        void onProcessNeedToKill(Thread thread, Throwable t);
    }
}

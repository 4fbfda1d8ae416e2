package net.jalvovia;

import java.io.IOException;

/**
 * For each enqueue exactly one method is called, on a background thread.
 */
public interface ResultCallback {
    void onSuccess(String responseBody);
    void onFailure(IOException e);
}

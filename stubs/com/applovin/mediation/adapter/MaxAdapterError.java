// Stand-in for AppLovin MAX's adapter error (an AAR).
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

public class MaxAdapterError extends MaxError {
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal error");

    public MaxAdapterError(int code, String message) {
        super(code, message, 0);
    }
}

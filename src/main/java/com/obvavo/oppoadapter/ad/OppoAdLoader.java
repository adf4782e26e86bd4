/*
 * Turns an OPPO error code and message into the host's AdError with both unchanged, so host
 * listeners see OPPO's own values.
 */
package com.obvavo.oppoadapter.ad;

import com.obvavo.ads.core.AdError;

/**
 * Shared helpers of the OPPO adapters.
 */
public class OppoAdLoader {
    /**
     * The host's error for an OPPO error, with OPPO's code and message.
     */
    public static AdError buildOppoAdapterError(int code, String msg) {
        return new AdError(code, msg);
    }
}

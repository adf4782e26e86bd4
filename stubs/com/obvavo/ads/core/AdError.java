// Stand-in for the obvavo ads SDK's AdError (host side, not in this repo): an error with a code and a
// message, as the host's listeners hear it.
package com.obvavo.ads.core;

public class AdError {
    public static final AdError AD_NOT_READY = new AdError(-1, "ad not ready");
    public static final AdError AD_SHOWN = new AdError(-2, "ad already shown");
    public static final AdError AD_CONTAINER_NULL = new AdError(-3, "ad container is null");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}

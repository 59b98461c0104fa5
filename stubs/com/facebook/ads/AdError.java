/*
 * Error that carries only a message and offers one shared no-fill instance; the SDK's AdError also
 * has an error code.
 */
package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's error (com.facebook.ads.AdError).
 */
public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

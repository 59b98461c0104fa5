package com.mopub.mobileads;

/**
 * Stand-in for MoPub's ad error codes (com.mopub.mobileads.MoPubErrorCode).
 */
public enum MoPubErrorCode {
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

// Stand-in for the ad service's SDK (no ad server here): why a request failed. The stand-in fills
// every request, so it never hands one out.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

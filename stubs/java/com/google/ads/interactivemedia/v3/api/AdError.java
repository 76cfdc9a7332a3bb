// Stand-in for the IMA SDK's AdError (the IMA SDK can't be had here).
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final AdErrorType type;
    private final AdErrorCode code;

    public AdError(AdErrorType type, AdErrorCode code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }

    public AdErrorType getErrorType() {
        return type;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public int getErrorCodeNumber() {
        return code.number;
    }

    /**
     * Only LOAD exists in this stub; the SDK also has PLAY.
     */
    public enum AdErrorType { LOAD }

    public enum AdErrorCode {
        FAILED_TO_REQUEST_ADS(1005);

        final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }
}

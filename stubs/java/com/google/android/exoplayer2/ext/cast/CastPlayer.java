// Stand-in for ExoPlayer's CastPlayer (its Cast framework can't be had here): no cast session ever
// becomes available, so the listener is never called and there is nothing to seek.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.framework.CastContext;

public class CastPlayer {
    public CastPlayer(CastContext castContext) {
    }

    /**
     * Always false in this stub, and the listener set below is never kept or called.
     */
    public boolean isCastSessionAvailable() {
        return false;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
    }

    public void seekTo(long positionMs) {
    }

    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }
}

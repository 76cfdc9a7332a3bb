// Stand-in for the Cast framework's CastContext (Google Play services can't be had here): no cast
// device is ever found, so the state stays NO_DEVICES_AVAILABLE and never changes.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;

    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public void setReceiverApplicationId(String applicationId) {
    }

    /**
     * Always NO_DEVICES_AVAILABLE in this stub, where the library reports the live state.
     */
    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        // the state never changes, so the listener is never called
    }
}

// Stand-in for the Cast framework's CastState (Google Play services can't be had here).
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}

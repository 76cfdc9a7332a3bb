// Stand-in for the Cast framework's CastButtonFactory (Google Play services can't be had here): with no
// device ever found there is no route to offer, so the button is left as it is.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {
    /**
     * Leaves the button unchanged here; the library wires it to the cast route selector.
     */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}

// Stand-in for the mediarouter library's MediaRouteButton (mediarouter-v7 is not served here): a plain
// view; no cast device is ever found, so the app keeps it hidden.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub draws nothing and ignores clicks, unlike the library's button, which offers a route
 * chooser.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

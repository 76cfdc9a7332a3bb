// Stand-in for TapTargetView's TapTargetSequence (only an AndroidX build is served, which clashes
// with the support library): shows its targets one after another, each once the previous is dismissed.
package com.getkeepsafe.taptargetview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(List<TapTarget> targets) {
        this.targets.addAll(targets);
        return this;
    }

    public void start() {
        TapTarget next = targets.poll();
        if (next != null) {
            TapTargetView.showFor(activity, next, new TapTargetView.Listener() {
                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    // Any dismissal moves on here, a cancel included, whereas the library's
                    // sequence stops on a cancel unless it is told to continue.
                    start();
                }
            });
        }
    }
}

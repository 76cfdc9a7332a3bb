// Stand-in for TapTargetView (only an AndroidX build is served, which clashes with the support
// library): a small box with the tooltip text over the activity; a tap on it is a target click.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TapTargetView extends TextView {
    private final Listener listener;

    private TapTargetView(Activity activity, TapTarget target, final Listener listener) {
        super(activity);
        this.listener = listener;
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText(target.title);
        setTextColor(ContextCompat.getColor(activity, target.textColorRes));
        setBackgroundColor(target.outerCircleColorInt);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTargetClick(TapTargetView.this);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onTargetLongClick(TapTargetView.this);
                return true;
            }
        });
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            listener.onTargetDismissed(this, tappedTarget);
        }
    }

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetLongClick(TapTargetView view) {
            onTargetClick(view);
        }

        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        }
    }
}

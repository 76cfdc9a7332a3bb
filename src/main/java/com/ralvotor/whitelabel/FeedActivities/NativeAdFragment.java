/*
 * Hosts one native ad. It inflates a placeholder once, reads the ad placement from its arguments
 * and builds a NativeAdLoader on the placeholder frame. The container and loader stay in fields,
 * so later onCreateView calls return the same view without building another loader or logging
 * another screen view.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.config.AdPlacement;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.video.NativeAdLoader;

public class NativeAdFragment extends Fragment {
    RelativeLayout adContainer;
    private AdPlacement adPlacement;
    private Activity activity;
    private NativeAdLoader nativeAd;

    /**
     * pos is not used. The placement is kept in the arguments, so a fragment the system makes again
     * loads the same ad.
     */
    public static NativeAdFragment newInstance(int pos, AdPlacement placement) {
        NativeAdFragment adFragment = new NativeAdFragment();
        Bundle args = new Bundle();
        args.putSerializable("placement", placement);
        adFragment.setArguments(args);
        return adFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // A second onCreateView reuses the first container instead of inflating a new one.
        if (adContainer == null) {

            adContainer = (RelativeLayout) inflater.inflate(R.layout.fl_adplaceholder_brief, container, false);
            adPlacement = (AdPlacement) getArguments().getSerializable("placement");
            this.activity = getActivity();
            final FrameLayout frame = (FrameLayout) adContainer.findViewById(R.id.fl_adplaceholder);
            if (nativeAd == null) {

                // post queues the loader's construction on the frame's UI thread to run after this
                // inflation returns, not during it.
                frame.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The placement's ad id chooses which ad unit the loader uses; a
                            // failure is printed and leaves nativeAd null.
                            nativeAd = new NativeAdLoader(frame, activity, 0, adPlacement.getAdId(), true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            try {
                // Logged once per fragment, because it runs only when the container is first
                // inflated.
                AnalyticsTracker.getInstance(activity).trackScreen("Brief Native Ad ");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            System.out.println("called NONO NO CreateView");
        }
        return adContainer;
    }
}

/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.app.Activity;

public class NGFullScreenVideoAd extends VideoAd {
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        setListener(listener);
    }

    public void showFullScreenVideoAd(Activity activity) {
        play(activity);
    }

    public interface FullScreenVideoAdInteractionListener extends NGAdBase.VideoAdInteractionListener {
        void onSkippedVideo();
    }
}

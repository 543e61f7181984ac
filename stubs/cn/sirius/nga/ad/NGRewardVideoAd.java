/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;

/** A video ad whose end also brings a valid reward. */
public class NGRewardVideoAd extends VideoAd {
    /** The reward type reported when the video ends. */
    public static final int REWARD_TYPE_VIDEO_COMPLETE = 0;

    private RewardAdInteractionListener mListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.mListener = listener;
        setListener(listener);
    }

    public void showRewardVideoAd(Activity activity) {
        play(activity);
    }

    @Override
    void onComplete() {
        super.onComplete();
        mListener.onRewardArrived(true, REWARD_TYPE_VIDEO_COMPLETE, new Bundle());
    }

    public interface RewardAdInteractionListener extends NGAdBase.VideoAdInteractionListener {
        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}

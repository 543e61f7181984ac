/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The one plain player of the full-screen and reward video ads: a black view over the activity
 * that reports its show, a tap on it, the end of the video after {@link #PLAY_MILLIS}, and its
 * red close control, which works at any time.
 */
abstract class VideoAd {
    static final long PLAY_MILLIS = 15000;

    private final NGMediationManager mMediationManager = new NGMediationManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NGAdBase.VideoAdInteractionListener mListener;

    public NGMediationManager getMediationManager() {
        return mMediationManager;
    }

    void setListener(NGAdBase.VideoAdInteractionListener listener) {
        this.mListener = listener;
    }

    void onComplete() {
        mListener.onVideoComplete();
    }

    void play(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout player = new FrameLayout(activity);
        player.setBackgroundColor(Color.BLACK);
        View.OnClickListener onTap = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAdVideoBarClick();
            }
        };
        player.setOnClickListener(onTap);
        Placeholder.addWord(player, "Video ad", Color.BLACK, Gravity.CENTER, onTap);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        };
        Placeholder.addWord(player, "Close", 0xFFC62828, Gravity.TOP | Gravity.END, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(end);
                content.removeView(player);
                mListener.onAdClose();
            }
        });
        content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow();
        mHandler.postDelayed(end, PLAY_MILLIS);
    }
}

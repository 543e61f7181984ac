/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.dislike.NGAdDislike;

/**
 * A banner: a blue placeholder of the accepted size that reports its show once on screen, a tap
 * as a click, and its grey close control as a chosen dislike reason.
 */
public class NGExpressAd {
    /** The ad type reported with each show and click. */
    public static final int TYPE_BANNER = 1;

    private final NGMediationManager mMediationManager = new NGMediationManager();
    private final FrameLayout mView;
    private ExpressAdInteractionListener mInteractionListener;
    private NGAdDislike.DislikeInteractionCallback mDislikeCallback;

    NGExpressAd(Context context, AdPlacement placement) {
        mView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (null != mInteractionListener) {
                    mInteractionListener.onAdShow(this, TYPE_BANNER);
                }
            }
        };
        mView.setLayoutParams(new FrameLayout.LayoutParams(placement.getWidth(), placement.getHeight()));
        mView.setBackgroundColor(0xFF1565C0);
        View.OnClickListener onTap = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mInteractionListener) {
                    mInteractionListener.onAdClicked(mView, TYPE_BANNER);
                }
            }
        };
        mView.setOnClickListener(onTap);
        Placeholder.addWord(mView, "Ad", 0xFF1565C0, Gravity.CENTER, onTap);
        Placeholder.addWord(mView, "Close", 0xFF424242, Gravity.TOP | Gravity.END, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mDislikeCallback) {
                    mDislikeCallback.onSelected(0, "close", false);
                }
            }
        });
    }

    public NGMediationManager getMediationManager() {
        return mMediationManager;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.mInteractionListener = listener;
    }

    public void setDislikeCallback(Activity activity, NGAdDislike.DislikeInteractionCallback callback) {
        this.mDislikeCallback = callback;
    }

    public void uploadDislikeEvent(String name) {
        Log.d(NGAdBase.TAG, "dislike event: " + name);
    }

    public View getExpressAdView() {
        return mView;
    }

    /** Releases the ad: it is no longer ready and reports nothing more. */
    public void destroy() {
        mMediationManager.destroy();
        mInteractionListener = null;
        mDislikeCallback = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }
}

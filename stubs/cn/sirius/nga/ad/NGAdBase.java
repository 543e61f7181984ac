/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.config.AdPlacement;

import java.util.Collections;
import java.util.List;

/** Loads answer later on the main looper: an error for a missing code id, else one ad. */
public class NGAdBase {
    static final String TAG = "NGAdSdk";
    public static final int ERROR_NO_CODE_ID = 40001;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public NGAdBase(Context context) {
        this.mContext = context;
    }

    public void loadBannerExpressAd(final AdPlacement placement, final ExpressAdListener listener) {
        request("banner", placement, listener, new Runnable() {
            @Override
            public void run() {
                listener.onExpressAdLoad(Collections.singletonList(new NGExpressAd(mContext, placement)));
            }
        });
    }

    public void loadFullScreenVideoAd(AdPlacement placement, final FullScreenVideoAdListener listener) {
        request("full-screen video", placement, listener, new Runnable() {
            @Override
            public void run() {
                NGFullScreenVideoAd ad = new NGFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(AdPlacement placement, final RewardVideoAdListener listener) {
        request("reward video", placement, listener, new Runnable() {
            @Override
            public void run() {
                NGRewardVideoAd ad = new NGRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    private void request(String kind, final AdPlacement placement, final LoadListener listener, final Runnable load) {
        Log.d(TAG, "load " + kind + ": " + placement);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placement.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    load.run();
                }
            }
        });
    }

    public interface LoadListener {
        void onError(int code, String message);
    }

    /** What the player of both video ads reports. */
    public interface VideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();
    }

    public interface ExpressAdListener extends LoadListener {
        void onExpressAdLoad(List<NGExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends LoadListener {
        void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad);

        void onFullScreenVideoCached(NGFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends LoadListener {
        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }
}

/*
 * Loads and caches one UC full-screen video ad, shows it on request, and starts a fresh load
 * shortly after each close. load refuses to start when the activity is gone, an ad is showing or a
 * load is in flight; otherwise it requests an ad oriented by the game's landscape flag and arms an
 * 8-second timer that only clears the loading flag. Readiness means a cached ad plus mLoaded; the
 * cached callback sets both and then tells the load listener. onAdShow clears mLoaded so one ad is
 * shown at most once, and onAdClose destroys it and calls load(null) one second later.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGFullScreenVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

/**
 * UC fullscreen video广告。
 */
public class UCFullScreenVideoAd implements IFullScreenVideoAd {
    private static final String TAG = UCFullScreenVideoAd.class.getName();

    /**
     * What code of the only message this class posts to its handler, the one that ends the loading
     * state.
     */
    private static final int LOADING_TIMEOUT = 1;

    // app id
    private String mAppId;
    // 广告位id
    private String mPosId;
    // 广告场景
    private String mScene;

    /**
     * Gets show-phase callbacks, while mLoadListener gets load results; load(null) from the close
     * path sets mLoadListener to null, so that reload reports to no one.
     */
    private IFullScreenVideoAdListener mListener;
    private OnAdLoadListener mLoadListener;
    private NGFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Filled from the constructor's activity; once it is collected, load fails at once with
     * "activity is null".
     */
    private WeakReference<Activity> mReference;
    private boolean mLoaded = false;
    private boolean mLoading = false;
    private boolean mShowing = false;
    private Handler mHandler;

    public UCFullScreenVideoAd(Activity activity, String appId, String posId) {
        this.mAppId = appId;
        this.mPosId = posId;
        this.mReference = new WeakReference<>(activity);
        // The handler runs on the main looper. Its timeout only clears mLoading; it neither
        // cancels the SDK request nor tells any listener, so a late result can still arrive and be
        // handled.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Both conditions are needed: the ad stays stored after onAdShow clears mLoaded, and
        // destroyAd nulls the ad without touching mLoaded.
        if (mFullScreenVideoAd != null && mLoaded) {
            LogUtils.d(TAG, "[uc fullscreen video ad isReady] " + true);
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener loadListener) {
        // The listener is stored before the checks, so every early rejection below reaches the
        // listener passed to this call.
        this.mLoadListener = loadListener;
        if (null == mReference || null == mReference.get()) {
            if (null != mLoadListener) {
                mLoadListener.onAdError(-1, "activity is null");
            }
            return;
        }

        if (mShowing) {
            LogUtils.w(TAG, "[uc fullscreen video ad is showing] ");
            if (null != mLoadListener) {
                mLoadListener.onAdError(-1, "uc fullscreen video ad is showing");
            }
            return;
        }

        if (mLoading) {
            LogUtils.w(TAG, "[uc fullscreen video ad is loading] ");
            if (null != mLoadListener) {
                mLoadListener.onAdError(-1, "uc fullscreen video ad is loading");
            }
            return;
        }

        // An ad already cached and unshown is reported as loaded at once, without a new request.
        if (isReady()) {
            if (null != mLoadListener) {
                mLoadListener.onAdLoaded();
            }
        } else {
            LogUtils.d(TAG, "[uc fullscreen video ad] posId=" + this.mPosId);
            mLoading = true;
            if (null != mHandler) {
                // After 8000 ms mLoading drops back to false, so a new load can start even while
                // the first request is still pending.
                mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
            }
            //创建参数对象
            AdPlacement placementParams = new AdPlacement.Builder()
                    //广告位ID
                    .setCodeId(mPosId)
                    //期望视频的播放方向：2横屏，1竖屏
                    .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ? 2 : 1)
                    .build();
            // The orientation passed to the SDK follows ZeusSDK's landscape-game flag.
            NGAdBase adNative = NGAdSdk.getAdManager().createAdNative(mReference.get());
            LogUtils.d(TAG, "[uc fullscreen video ad onRequestAd] " + mPosId);

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "sdk_request_ad";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);

            adNative.loadFullScreenVideoAd(placementParams, mFullScreenVideoListener);
        }
    }

    private NGAdBase.FullScreenVideoAdListener mFullScreenVideoListener = new NGAdBase.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[uc fullscreen video ad onError] code=" + code + ", msg=" + message);
            // Clearing the flag and removing every pending handler message lets the next load
            // start at once instead of waiting for the timeout.
            mLoading = false;
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (null != mLoadListener) {
                mLoadListener.onAdError(code, message);
            }

            // The failure event is logged on every SDK error, with no pending-request check like
            // the banner class uses.
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "sdk_request_ad_failed";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            info.msg = "code=" + code + ", msg=" + message;
            ZeusAdsAnalytics.adEvent(info);

        }

        @Override
        public void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad) {
            LogUtils.d(TAG, "[uc fullscreen video ad onFullScreenVideoAdLoad] " + ad);
            // Loading ends here, but readiness waits for onFullScreenVideoCached, which is also
            // where the timeout gets cancelled.
            mLoading = false;
        }

        @Override
        public void onFullScreenVideoCached(NGFullScreenVideoAd ad) {
            LogUtils.d(TAG, "[uc fullscreen video ad onFullScreenVideoCached] " + ad);
            mLoading = false;
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // The ad is stored first, so isReady is already true while onAdLoaded runs.
            mFullScreenVideoAd = ad;
            mLoaded = true;
            if (null != mLoadListener) {
                mLoadListener.onAdLoaded();
            }

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "sdk_request_ad_success";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }
    };

    @Override
    public void show(final Activity activity, String scene) {
        // The scene is set before the ready check, so the error callbacks and every later event
        // use it.
        this.mScene = scene;
        if (isReady()) {
            LogUtils.d(TAG, "[to show uc fullscreen video ad] ");

            // call_show_ad is logged before the activity and mediation checks, so it appears even
            // when the show then fails.
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "call_show_ad";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);

            if (mFullScreenVideoAd != null && null != activity) {
                // The interaction listener is attached before the show call so that onAdShow and
                // the callbacks after it reach this class.
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
                if (null != mFullScreenVideoAd.getMediationManager()
                        && mFullScreenVideoAd.getMediationManager().isReady()) {
                    mFullScreenVideoAd.showFullScreenVideoAd(activity);
                    return;
                }
            }
            // No activity, or a mediation manager that is not ready: the ad stays cached.
            if (null != mListener) {
                mListener.onAdError(-1, "uc fullscreen video ad show failed");
            }
        } else {
            if (null != mListener) {
                mListener.onAdError(-1, "uc fullscreen video ad is not ready,please load ad first!");
            }
        }
    }

    private NGFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[uc fullscreen video ad onAdShow] ");
            // mShowing makes load reject new requests during playback, and clearing mLoaded makes
            // isReady false so the same ad cannot be shown again.
            mShowing = true;
            mLoaded = false;
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.UC_AD, mScene);
                mListener.onVideoPlayStart();
            }

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "show_ad";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[uc fullscreen video ad onAdVideoBarClick] ");
            if (null != mListener) {
                mListener.onAdClick(AdPlatform.UC_AD, mScene);
            }

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "click_ad";
            info.scene = mScene;
            info.adType = AdType.FULLSCREEN_VIDEO;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[uc fullscreen video ad onAdClose] ");
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.UC_AD, mScene);
            }
            // mShowing is cleared before the delayed load(null); otherwise that reload would be
            // rejected as "is showing".
            mShowing = false;
            destroyAd();
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms after close and fetches the next ad.
                    UCFullScreenVideoAd.this.load(null);
                }
            },1000);
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[uc fullscreen video ad onVideoComplete] ");
            if (null != mListener) {
                mListener.onVideoPlayFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            LogUtils.d(TAG, "[uc fullscreen video ad onSkippedVideo] ");
        }
    };

    @Override
    public void destroy() {
        //释放广告资源
        destroyAd();
        // Unlike destroyAd, this also clears mLoaded.
        mLoaded = false;
    }

    /**
     * Destroys the mediation manager when there is one, then drops the ad reference either way,
     * which makes isReady false until a new ad is cached.
     */
    public void destroyAd() {
        if (mFullScreenVideoAd != null && null != mFullScreenVideoAd.getMediationManager()) {
            mFullScreenVideoAd.getMediationManager().destroy();
        }
        mFullScreenVideoAd = null;
    }
}

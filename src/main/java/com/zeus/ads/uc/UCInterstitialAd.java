/*
 * Wraps one full-screen video ad slot from the ad SDK behind the IInterstitialAd interface, with a
 * load, show and close cycle driven by two SDK listeners. load() builds a placement for the
 * position id and requests an ad, and the load listener stores the ad once it is cached. show()
 * attaches the interaction listener and plays the stored ad. The interaction listener turns show,
 * click and close events into app callbacks and analytics events, and after a close it decides the
 * reward and starts the next load. The boolean flags mLoading, mLoaded, mShowing and mOnReward are
 * shared by these paths and decide which calls are accepted.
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

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class UCInterstitialAd implements IInterstitialAd {
    /**
     * Uses the fully qualified class name as the log tag.
     */
    private static final String TAG = UCInterstitialAd.class.getName();
    /**
     * Message flag for the delayed reset of the loading state after a load timeout
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * 插屏广告引导提示
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Holds the activity weakly so the ad object does not keep it alive, and load() rejects the
     * request once it has been collected.
     */
    private WeakReference<Activity> mReference;
    private String mAppId;
    private String mPosId;
    private String mScene;
    private boolean mIsReward;
    /**
     * Set only when the ad is cached, and cleared when the ad shows or is destroyed, so isReady()
     * turns false as soon as playback starts.
     */
    private boolean mLoaded = false;
    /**
     * Blocks a second request while one is in flight; it is cleared by a callback or by the
     * delayed timeout message.
     */
    private boolean mLoading = false;
    /**
     * Records whether the user clicked the ad during the current showing, because a reward depends
     * on that click.
     */
    private boolean mOnReward = false;
    /**
     * True from onAdShow to onAdClose, and while it is set load() refuses new requests.
     */
    private boolean mShowing = false;
    private NGFullScreenVideoAd mFullScreenVideoAd;
    private OnAdLoadListener mLoadListener;
    private IInterstitialAdListener mListener;
    private Handler mHandler;

    public UCInterstitialAd(Activity activity, String appId, String posId) {
        this.mAppId = appId;
        this.mPosId = posId;
        this.mReference = new WeakReference<>(activity);
        // Bound to the main looper, so the timeout message and the flag reset run on the main
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // If the SDK never calls back, mLoading would stay true and block every later
                // load; this resets it 8000 ms after the request.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    /**
     * 插屏广告是否已加载完成
     */
    @Override
    public boolean isReady() {
        // Needs both the cached ad object and the loaded flag; onAdShow clears the flag while the
        // object still exists, so a playing ad does not count as ready.
        if (mFullScreenVideoAd != null && mLoaded) {
            LogUtils.d(TAG, "[uc interstitial ad isReady] " + true);
            return true;
        }
        return false;
    }

    /**
     * 加载插屏广告
     */
    @Override
    public void load(OnAdLoadListener listener) {
        // Replaces any earlier load listener, so only the latest caller gets the cached or error
        // callbacks.
        this.mLoadListener = listener;
        if (mReference == null || mReference.get() == null) {
            if (this.mLoadListener != null) {
                this.mLoadListener.onAdError(-1, "activity is null");
            }
            return;
        }

        if (mShowing) {
            LogUtils.w(TAG, "[uc interstitial ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "uc interstitial ad is showing");
            }
            return;
        }

        if (mLoading) {
            LogUtils.w(TAG, "[uc interstitial ad is loading] ");
            if (listener != null) {
                listener.onAdError(-1, "uc interstitial ad is loading");
            }
            return;
        }

        // An ad that is already cached is reported as loaded at once, and no new SDK request is
        // made.
        if (isReady()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        LogUtils.d(TAG, "[uc interstitial ad] posId=" + mPosId);
        mLoading = true;
        if (mHandler != null) {
            // Arms the timeout before the request goes out, so a request that fails silently frees
            // the loading flag after 8 seconds.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
        // The orientation is 2 when the game runs in landscape and 1 otherwise.
        AdPlacement placement = new AdPlacement.Builder()
                .setCodeId(mPosId)
                .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ? 2 : 1)
                .build();
        NGAdBase ngAdBase = NGAdSdk.getAdManager().createAdNative(mReference.get());
        LogUtils.d(TAG, "[uc interstitial ad onRequestAd] " + mPosId);
        AdsEventInfo requestEvent = new AdsEventInfo();
        requestEvent.eventName = "sdk_request_ad";
        requestEvent.scene = mScene;
        requestEvent.adType = AdType.INTERSTITIAL;
        requestEvent.adPlat = AdPlatform.UC_AD;
        requestEvent.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(requestEvent);
        // The result arrives asynchronously through mFullScreenVideoListener and not as a return
        // value.
        ngAdBase.loadFullScreenVideoAd(placement, mFullScreenVideoListener);
    }

    /**
     * 展示插屏广告
     */
    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        // Scene and reward mode are stored before the ready check, so later events and the close
        // logic use this call's values even when the show fails.
        this.mScene = scene;
        this.mIsReward = isReward;
        if (isReady()) {
            // Clears any click left from an earlier showing, so a reward needs a click during this
            // showing.
            mOnReward = false;
            LogUtils.d(TAG, "[to show uc interstitial ad] ");
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "call_show_ad";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.UC_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
            if (mFullScreenVideoAd != null && activity != null) {
                mOnReward = false;
                // The interaction listener has to be attached before playback starts, or show,
                // click and close events would be missed.
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
                // Even a cached ad is played only when its mediation manager reports ready;
                // otherwise the flow falls through to the show failed error.
                if (mFullScreenVideoAd.getMediationManager() != null
                        && mFullScreenVideoAd.getMediationManager().isReady()) {
                    mFullScreenVideoAd.showFullScreenVideoAd(activity);
                    return;
                }
            }
            if (mListener != null) {
                mListener.onAdError(-1, "uc interstitial ad show failed");
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "uc interstitial ad is not ready,please load ad first!");
            }
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // destroyAd() nulls the ad object, and resetting mLoaded here also returns the instance to
        // a clean not-loaded state.
        destroyAd();//销毁广告
        mLoaded = false;
    }

    /**
     * 销毁插屏广告
     */
    public void destroyAd() {
        // Frees the SDK resources through the mediation manager when there is one, and then drops
        // the reference in every case.
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.getMediationManager() != null) {
            mFullScreenVideoAd.getMediationManager().destroy();
        }
        mFullScreenVideoAd = null;
    }

    /**
     * 插屏广告加载监听器
     */
    private NGAdBase.FullScreenVideoAdListener mFullScreenVideoListener = new NGAdBase.FullScreenVideoAdListener() {

        @Override
        public void onFullScreenVideoAdLoad(NGFullScreenVideoAd ngFullScreenVideoAd) {
            LogUtils.d(TAG, "[uc interstitial ad onFullScreenVideoAdLoad] " + ngFullScreenVideoAd);
            // Only clears the loading flag; the pending timeout stays queued, and the ad counts as
            // ready only after the cached callback.
            mLoading = false;
        }

        @Override
        public void onFullScreenVideoCached(NGFullScreenVideoAd ngFullScreenVideoAd) {
            LogUtils.d(TAG, "[uc interstitial ad onFullScreenVideoCached] " + ngFullScreenVideoAd);
            mLoading = false;
            if (mHandler != null) {
                // Passing null removes every pending message on this handler, which cancels the
                // loading timeout.
                mHandler.removeCallbacksAndMessages(null);
            }
            // isReady needs both mLoaded and the ad, so both are set before onAdLoaded is called.
            mFullScreenVideoAd = ngFullScreenVideoAd;
            mLoaded = true;
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "sdk_request_ad_success";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.UC_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onError(int error, String errorMsg) {
            LogUtils.e(TAG, "[uc interstitial ad onError] code=" + error + ", msg=" + errorMsg);
            // Clears the loading flag and cancels the timeout, so the caller may retry at once
            // after a failure.
            mLoading = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mLoadListener != null) {
                mLoadListener.onAdError(error, errorMsg);
            }
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "sdk_request_ad_failed";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.UC_AD;
            event.adPosId = mPosId;
            event.msg = "code=" + error + ", msg=" + errorMsg;
            ZeusAdsAnalytics.adEvent(event);
        }
    };

    /**
     * 全屏视频交互事件监听器
     */
    private NGFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        @Override
        public void onAdShow() {//广告展示回调
            LogUtils.d(TAG, "[uc interstitial ad onAdShow] ");
            // Marks the ad as playing and no longer ready, so a load() during playback is rejected
            // and does not replace the stored ad.
            mShowing = true;
            mLoaded = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mScene);
            }
            // The guide hint toast appears only for reward showings, and only when the stored
            // "adguide" flag is true.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "show_ad";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.UC_AD;
            event.isReward = mIsReward;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onAdVideoBarClick() {//广告点击
            LogUtils.d(TAG, "[uc interstitial ad onAdVideoBarClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mScene);
            }
            // A click during playback is what later grants the reward in onAdClose.
            mOnReward = true;
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "click_ad";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.UC_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onAdClose() {//广告关闭回调
            LogUtils.d(TAG, "[uc interstitial ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mScene);
            }
            // Cleared before the delayed reload is queued, so the reload is not rejected by the
            // showing guard.
            mShowing = false;
            destroyAd();
            // The reward decision runs 500 ms after close. For a reward showing with a click it
            // calls onAdReward, without a click onAdRewardFailed, and for a non-reward showing it
            // calls neither.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
                        if (mOnReward) {
                            if (mListener != null) {
                                mListener.onAdReward();
                            }
                        } else {//未点击广告
                            if (mListener != null) {
                                mListener.onAdRewardFailed();
                            }
                        }
                        // Reset inside the reward branch, so a click cannot carry over to the next
                        // reward showing.
                        mOnReward = false;
                    }
                }
            }, 500L);
            // The next ad is requested 1000 ms after close, after the reward callback, with a null
            // listener, so the earlier load listener no longer gets callbacks.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000L);
        }

        @Override
        public void onVideoComplete() {//视频播放完成回调
            LogUtils.d(TAG, "[uc interstitial ad onVideoComplete] ");
        }

        @Override
        public void onSkippedVideo() {//视频跳过回调
            LogUtils.d(TAG, "[uc interstitial ad onSkippedVideo] ");
        }
    };
}

/*
 * Wraps an NGAdSdk reward-video ad behind the IRewardVideoAd interface. load() builds an
 * AdPlacement and asks the SDK for an ad, and mRewardVideoListener stores the cached ad and
 * reports the result to the caller's load listener. show() attaches
 * mRewardVideoAdInteractionListener and plays the ad; its callbacks forward to mListener, track
 * whether a reward was earned and, after close, report the reward and start a fresh load. The
 * flags mLoading, mLoaded and mOnReward are shared across these paths, and a main-looper handler
 * clears mLoading if a request stalls for 8 seconds.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class UCRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = UCRewardVideoAd.class.getName();

    /**
     * Toast text shown when playback starts, only if the stored boolean "adguide" is true.
     */
    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    /**
     * Held weakly so this object does not keep the Activity alive; load() treats a cleared or
     * nulled reference as "activity is null".
     */
    private WeakReference<Activity> mReference;
    private String mAppId;
    private String mPosId;

    private NGRewardVideoAd mRewardVideoAd;
    /**
     * Blocks overlapping requests; set in load() and cleared by the timeout message, onError,
     * onRewardVideoAdLoad or onRewardVideoCached.
     */
    private boolean mLoading = false;
    /**
     * True only between onRewardVideoCached and the next onAdShow, onAdClose, onError or
     * destroy().
     */
    private boolean mLoaded;
    private Handler mHandler;
    private static final int LOADING_TIMEOUT = 1;
    private IRewardVideoAdListener mListener;
    private OnAdLoadListener mLoadListener;
    private String mScene;
    /**
     * Set by onVideoComplete or a valid onRewardArrived, read 500 ms after close, and reset on
     * show and after reporting.
     */
    private boolean mOnReward;

    public UCRewardVideoAd(Activity activity, String appId, String posId) {
        this.mReference = new WeakReference<Activity>(activity);
        this.mAppId = appId;
        this.mPosId = posId;
        // Bound to the main looper, so the timeout is handled on the main thread whichever thread
        // called load().
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Clears the loading flag when the ad request times out
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed because mRewardVideoAd is never reset to null; after a show the
        // old ad object remains but mLoaded is false.
        if (mRewardVideoAd != null && mLoaded) {
            LogUtils.d(TAG, "[uc reward video ad isReady] " + true);
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener loadListener) {
        if (mReference != null && mReference.get() != null) {
            // A second call during a request fails at once with -1 and leaves the first caller's
            // listener in place.
            if (mLoading) {
                LogUtils.w(TAG, "[uc reward video ad is loading] " + this.mPosId);
                if (loadListener != null) {
                    loadListener.onAdError(-1, "uc reward video ad is loading");
                }
                return;
            }
            // An ad that is already cached is reported as loaded without a new request.
            if (isReady()) {
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            } else {
                // A null listener, as the reload after close passes, means results reach only
                // logging and analytics.
                this.mLoadListener = loadListener;
                this.mLoading = true;
                if (mHandler != null) {
                    // If no load callback arrives within 8000 ms, mLoading resets so load() can be
                    // retried; mLoadListener is not told, and a late onRewardVideoCached can still
                    // arrive and mark the ad ready.
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
                AdPlacement adPlacement = new AdPlacement.Builder()
                        .setCodeId(this.mPosId)
                        .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ? 2 : 1)
                        .build();
                NGAdBase ngAdBase = NGAdSdk.getAdManager().createAdNative(mReference.get());
                LogUtils.d(TAG, "[uc reward video ad onRequestAd] " + this.mPosId);
                AdsEventInfo adEvent = new AdsEventInfo();
                adEvent.eventName = "sdk_request_ad";
                adEvent.scene = this.mScene;
                adEvent.adType = AdType.VIDEO;
                adEvent.adPlat = AdPlatform.UC_AD;
                adEvent.adPosId = this.mPosId;
                ZeusAdsAnalytics.adEvent(adEvent);
                ngAdBase.loadRewardVideoAd(adPlacement, mRewardVideoListener);
            }
        } else {
            if (loadListener != null) {
                loadListener.onAdError(-1, "activity is null");
            }
        }

    }

    @Override
    public void show(final Activity activity, String scene) {
        // Stored before the readiness check so analytics and interaction callbacks carry this
        // scene even when the show fails.
        this.mScene = scene;
        if (isReady()) {
            // Clears any reward from an earlier show so it cannot be paid out for this one.
            this.mOnReward = false;
            LogUtils.d(TAG, "[to show uc reward video ad] ");
            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "call_show_ad";
            adEvent.scene = this.mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = this.mPosId;
            ZeusAdsAnalytics.adEvent(adEvent);
            if (mRewardVideoAd != null && activity != null) {
                mOnReward = false;
                LogUtils.d(TAG, "[show uc reward video ad] setRewardAdInteractionListener");
                mRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
                // The mediation manager's own readiness is a second gate; isReady() alone is not
                // enough to play.
                if (mRewardVideoAd.getMediationManager() != null && mRewardVideoAd.getMediationManager().isReady()) {
                    LogUtils.d(TAG, "[show uc reward video ad] ");
                    mRewardVideoAd.showRewardVideoAd(activity);
                    return;
                }
            }
            // No activity, or a mediation manager that is missing or not ready: mListener hears it.
            if (mListener != null) {
                mListener.onAdError(-1, "uc reward video ad show failed");
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "uc reward video ad is not ready,please load ad first!");
            }
        }
    }

    @Override
    public void destroy() {
        // After this, mReference is null, so a later load() reports "activity is null", and
        // isReady() is false because mLoaded is cleared.
        destroyAd();
        mLoaded = false;
        mLoadListener = null;
        mListener = null;
        mReference = null;
    }

    /**
     * Destroys only the mediation manager; mRewardVideoAd keeps its reference. Also called after
     * every close.
     */
    public void destroyAd() {
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.getMediationManager() != null) {
                mRewardVideoAd.getMediationManager().destroy();
            }
        }
    }

    private NGAdBase.RewardVideoAdListener mRewardVideoListener = new NGAdBase.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[uc reward video ad onError] code=" + code + ", msg=" + message);
            if (mHandler != null) {
                // Drops the pending timeout so it cannot fire after the result is known.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mLoaded = false;
            if (mLoadListener != null) {
                mLoadListener.onAdError(code, message);
            }
            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "sdk_request_ad_failed";
            adEvent.scene = mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = mPosId;
            adEvent.msg = "code=" + code + ", msg=" + message;
            ZeusAdsAnalytics.adEvent(adEvent);
        }

        @Override
        public void onRewardVideoAdLoad(NGRewardVideoAd ngRewardVideoAd) {
            LogUtils.d(TAG, "[uc reward video ad onRewardVideoAdLoad] " + ngRewardVideoAd);
            // Only clears the loading flag; the ad is not stored here, so isReady() stays false
            // and the timeout message stays queued until onRewardVideoCached or onError.
            mLoading = false;
        }

        @Override
        public void onRewardVideoCached(NGRewardVideoAd ngRewardVideoAd) {
            LogUtils.d(TAG, "[uc reward video ad onRewardVideoCached] " + ngRewardVideoAd);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            mLoading = false;
            // mLoaded and mRewardVideoAd are set before onAdLoaded(), so isReady() is already true
            // inside that callback.
            mRewardVideoAd = ngRewardVideoAd;
            mLoaded = true;
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }

            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "sdk_request_ad_success";
            adEvent.scene = mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adEvent);
        }
    };

    private NGRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener = new NGRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[uc reward video ad onAdShow] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mScene);
                mListener.onVideoPlayStart();
            }
            // Cleared as playback starts so isReady() is false during the show and a second show()
            // call reports not ready.
            mLoaded = false;

            // The toast appears only when the stored "adguide" boolean is true.
            if (ZeusStorageManager.getInstance().getBoolean("adguide")){
                ToastUtils.showToast(REWARD_SCENE_PLAY_COMPLETE_TIPS);
            }

            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "show_ad";
            adEvent.scene = mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adEvent);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[uc reward video ad onAdVideoBarClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mScene);
            }

            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "click_ad";
            adEvent.scene = mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adEvent);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[uc reward video ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mScene);
            }
            mLoaded = false;
            // The shown ad's mediation manager is torn down before the reload below replaces it.
            destroyAd();
            // The reward decision runs 500 ms after onAdClose has gone to mListener. For example,
            // a user who skips early triggers neither onVideoComplete nor a valid onRewardArrived,
            // so mOnReward stays false and onAdRewardFailed is sent.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                    mOnReward = false;
                }
            }, 500);


            // Reloads 1000 ms after close, after the reward callback, with no load listener. If a
            // request is already running, load() returns early with an error that goes nowhere.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000);
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[uc reward video ad onVideoComplete] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }

            AdsEventInfo adEvent = new AdsEventInfo();
            adEvent.eventName = "play_finish";
            adEvent.scene = mScene;
            adEvent.adType = AdType.VIDEO;
            adEvent.adPlat = AdPlatform.UC_AD;
            adEvent.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adEvent);

            // Finishing the video grants the reward on its own, even if onRewardArrived reports an
            // invalid reward, because that callback never clears the flag.
            mOnReward = true;
        }

        @Override
        public void onVideoError() {
            LogUtils.e(TAG, "[uc reward video ad onVideoError] ");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            LogUtils.d(TAG, "[uc reward video ad onRewardArrived] " + isRewardValid);
            // An invalid reward leaves the flag unchanged rather than clearing it, so completion
            // still counts.
            if (isRewardValid) {
                mOnReward = true;
            }
        }

        @Override
        public void onSkippedVideo() {
            // A skip does not change mOnReward; the outcome depends on whether completion or a
            // valid reward was already seen.
            LogUtils.d(TAG, "[uc reward video ad onSkippedVideo] ");
        }
    };
}

/*
 * Requests a UC express banner each time show is called and places the first returned ad's view in
 * the caller's container, while reporting request, failure, success, show and click events to
 * analytics and to the optional listener. show stores the activity, container and scene that the
 * SDK callbacks later use, so callbacks only have something to fill after show has run. mLoadingAd
 * limits the request-result events to the span between a request and its first result, and
 * mShowing lets hide report a close only after the SDK reported a show. hide clears the container
 * and destroys the ad; destroy calls hide and then drops the activity, container and listener.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGExpressAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.dislike.NGAdDislike;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * UC banner广告。
 */
public class UCBannerAd implements IBannerAd {
    /**
     * The fully qualified class name serves as the log tag for every message here.
     */
    private static final String TAG = UCBannerAd.class.getName();

    private String mAppId;
    private String mPosId;
    private String mScene;

    private Activity mActivity;
    private ViewGroup mContainer;
    private IBannerAdListener mListener;
    private NGExpressAd mBannerAd;
    /**
     * Set only by onAdShow and cleared by hide, so onAdClose reaches the listener at most once for
     * each reported show.
     */
    private boolean mShowing;
    /**
     * True from show until the first result callback or onAdShow; request-result events are logged
     * only while it is true.
     */
    private boolean mLoadingAd;

    public UCBannerAd(String appId, String posId) {
        this.mAppId = appId;
        this.mPosId = posId;
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        // These fields are read later by showAd, the dislike callback and hide, so they must be
        // set before the load starts.
        this.mActivity = activity;
        this.mContainer = container;
        this.mScene = scene;
        //创建参数对象
        AdPlacement placement = new AdPlacement.Builder()
                //广告位ID
                .setCodeId(mPosId)
                //期望加载广告的图片尺寸(单位：px)
                .setImageAcceptedSize(DimensUtils.dip2px(activity, 320), DimensUtils.dip2px(activity,50))
                .build();
        // A new ad native is created on every show call, using an image size of 320 by 50 dp
        // converted to pixels for this activity.
        NGAdBase adNative = NGAdSdk.getAdManager().createAdNative(activity);
        //加载广告
        LogUtils.d(TAG, "[uc banner ad onRequestAd] "+mPosId);

        // The flag is raised before the load call so that a result callback arriving at any point
        // afterwards still logs its event.
        mLoadingAd = true;
        AdsEventInfo info = new AdsEventInfo();
        info.eventName = "sdk_request_ad";
        info.scene = mScene;
        info.adType = AdType.BANNER;
        info.adPlat = AdPlatform.UC_AD;
        info.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(info);
        adNative.loadBannerExpressAd(placement, mBannerListener);
    }

    /**
     * A single listener instance serves every load, so its callbacks act on whatever fields the
     * latest show call set.
     */
    private NGAdBase.ExpressAdListener mBannerListener = new NGAdBase.ExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[uc banner ad onError] code=" + code + ", msg=" + message);
            if (null != mListener) {
                mListener.onAdError(code, message);
            }

            // Logged only when a request is still pending, so a late error after success or show
            // adds no failure event.
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_failed";
                info.scene = mScene;
                info.adType = AdType.BANNER;
                info.adPlat = AdPlatform.UC_AD;
                info.adPosId = mPosId;
                info.msg = "code=" + code + ", msg=" + message;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }

        /**
         * 广告加载回调
         */
        @Override
        public void onExpressAdLoad(List<NGExpressAd> list) {
            LogUtils.d(TAG, "[uc banner ad onExpressAdLoad] " + list);
            // A null list, an empty list or a null first entry all take the error path with code
            // -1, just like an SDK error.
            if (list == null || list.size() <= 0 || list.get(0) == null) {
                LogUtils.e(TAG, "[uc banner ad onError] list is null");
                if (null != mListener) {
                    mListener.onAdError(-1, "list is null");
                }

                if (mLoadingAd) {
                    AdsEventInfo info = new AdsEventInfo();
                    info.eventName = "sdk_request_ad_failed";
                    info.scene = mScene;
                    info.adType = AdType.BANNER;
                    info.adPlat = AdPlatform.UC_AD;
                    info.adPosId = mPosId;
                    info.msg = "code=-1, msg=list is null";
                    ZeusAdsAnalytics.adEvent(info);
                }
                mLoadingAd = false;
                return;
            }
            if (null != mListener) {
                mListener.onAdLoaded();
            }

            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_success";
                info.scene = mScene;
                info.adType = AdType.BANNER;
                info.adPlat = AdPlatform.UC_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
            // Only the first ad in the list is kept; any others are ignored. A banner shown again
            // without hide releases the one it replaces.
            if (null != mBannerAd) {
                mBannerAd.destroy();
            }
            mBannerAd = list.get(0);
            // Display can still be skipped inside showAd, in which case the ad stays stored until
            // the next load or hide.
            showAd();
        }
    };

    /**
     * Returns without any listener call when no ad is stored or its mediation manager is missing
     * or not ready. The interaction and dislike callbacks are attached before the view is taken,
     * and clearing the container first keeps at most one banner view in it.
     */
    private void showAd() {
        if (null == mBannerAd
                || null == mBannerAd.getMediationManager()
                || !mBannerAd.getMediationManager().isReady()) {
            return;
        }
        mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
        mBannerAd.setDislikeCallback(mActivity, mDislikeCallback);

        View bannerView = mBannerAd.getExpressAdView();
        // With no view or no container nothing is added, but the ad keeps its callbacks and stays
        // stored.
        if (bannerView != null && mContainer != null) {
            //把Banner广告添加到容器视图中
            mContainer.removeAllViews();
            mContainer.addView(bannerView);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    private NGExpressAd.ExpressAdInteractionListener mBannerInteractionListener =new NGExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdShow(View view, int type) {
            LogUtils.d(TAG, "[uc banner ad onAdShow] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mScene);
            }
            // Marks the banner as visible so a later hide reports onAdClose.
            mShowing = true;
            mLoadingAd = false;

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "show_ad";
            info.scene = mScene;
            info.adType = AdType.BANNER;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdClicked(View view, int type) {
            LogUtils.d(TAG, "[uc banner ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mScene);
            }

            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "click_ad";
            info.scene = mScene;
            info.adType = AdType.BANNER;
            info.adPlat = AdPlatform.UC_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }
    };

    /**
     * onShow and onCancel do nothing; only a selected dislike reason has an effect.
     */
    private NGAdDislike.DislikeInteractionCallback mDislikeCallback = new NGAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onSelected(int position, String reason, boolean enforce) {
            LogUtils.d(TAG, "[uc banner ad onSelected] ");
            //平台dislike
            if (null != mBannerAd) {
                mBannerAd.uploadDislikeEvent("mediation_dislike_event");
            }
            // hide both removes the banner and, if a show was reported, sends onAdClose to the
            // listener.
            hide();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void hide() {
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mShowing) {
            mShowing = false;
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.UC_AD, mScene);
            }
        }

        // Nulling the field after destroy keeps a later hide or load result from destroying the
        // same ad twice.
        if (null != mBannerAd) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public void destroy() {
        // hide runs first so the listener still gets its close callback before it is dropped
        // below.
        hide();

        if (null != mContainer && null != mActivity) {
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (null != windowManager) {
                try {
                    if (mContainer.getParent() != null) {
                        // Only a container that has a parent is removed through the window
                        // manager; any exception thrown here is printed and ignored.
                        windowManager.removeView(mContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // After this, show must be called again with a new activity and container before another
        // banner can appear.
        mContainer = null;
        mActivity = null;
        mListener = null;
    }
}

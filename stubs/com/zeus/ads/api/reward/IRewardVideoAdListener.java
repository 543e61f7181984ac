/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {
    void onAdError(int code, String message);

    void onAdShow(AdPlatform platform, String scene);

    void onVideoPlayStart();

    void onAdClick(AdPlatform platform, String scene);

    void onVideoPlayFinish();

    void onAdClose(AdPlatform platform, String scene);

    void onAdReward();

    void onAdRewardFailed();
}

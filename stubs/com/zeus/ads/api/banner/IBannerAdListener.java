/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IBannerAdListener {
    void onAdError(int code, String message);

    void onAdLoaded();

    void onAdShow(AdPlatform platform, String scene);

    void onAdClick(AdPlatform platform, String scene);

    void onAdClose(AdPlatform platform, String scene);
}

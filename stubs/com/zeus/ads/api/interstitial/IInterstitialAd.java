/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene, boolean isReward);

    void destroy();
}

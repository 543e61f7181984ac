/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {
    void setAdListener(IRewardVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener loadListener);

    void show(Activity activity, String scene);

    void destroy();
}

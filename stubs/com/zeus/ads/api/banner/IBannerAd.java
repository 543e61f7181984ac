/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String scene);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}

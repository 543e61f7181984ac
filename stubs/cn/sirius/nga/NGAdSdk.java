/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.ad.NGAdBase;

public final class NGAdSdk {
    private static final AdManager AD_MANAGER = new AdManager();

    private NGAdSdk() {
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    public static final class AdManager {
        public NGAdBase createAdNative(Context context) {
            return new NGAdBase(context);
        }
    }
}

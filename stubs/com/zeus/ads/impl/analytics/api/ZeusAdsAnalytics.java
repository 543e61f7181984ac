/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.impl.analytics.api;

import android.util.Log;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;

/** Writes each event as one log line under {@link #TAG} in place of the host's upload. */
public final class ZeusAdsAnalytics {
    public static final String TAG = "ZeusAdsAnalytics";

    private ZeusAdsAnalytics() {
    }

    public static void adEvent(AdsEventInfo info) {
        Log.i(TAG, info.toString());
    }
}

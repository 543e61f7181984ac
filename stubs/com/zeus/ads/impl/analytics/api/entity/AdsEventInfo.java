/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    public String msg;
    public boolean isReward;

    @Override
    public String toString() {
        return "eventName=" + eventName + ", scene=" + scene + ", adType=" + adType + ", adPlat=" + adPlat
                + ", adPosId=" + adPosId + ", isReward=" + isReward + ", msg=" + msg;
    }
}

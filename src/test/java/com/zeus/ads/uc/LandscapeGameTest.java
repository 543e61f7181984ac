/*
 * Checks that in a landscape configuration each of the three video ad types sends one request with
 * orientation=2, where the portrait tests see orientation=1.
 */
package com.zeus.ads.uc;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LandscapeGameTest extends AdTestSupport {
    @Test
    @Config(qualifiers = "land")
    public void theVideoAdsAskForLandscapeVideosInALandscapeGame() {
        // No looper time is needed: the request line is logged when load is called, before any
        // answer arrives.
        new UCFullScreenVideoAd(activity, "app", "video-pos").load(null);
        new UCInterstitialAd(activity, "app", "interstitial-pos").load(null);
        new UCRewardVideoAd(activity, "app", "reward-pos").load(null);

        assertEquals(3, sdkRequests().size());
        for (String request : sdkRequests()) {
            assertTrue(request, request.endsWith("orientation=2"));
        }
    }
}

/*
 * Tests the full-screen video ad. Load answers at once from a cached ad, and it is refused without
 * an activity, while a request is pending or while an ad is showing. Show needs a loaded ad, and a
 * close triggers a reload one second later. The ad listener records without a prefix and each load
 * listener with its own, so one list shows their combined order.
 */
package com.zeus.ads.uc;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UCFullScreenVideoAdTest extends AdTestSupport {
    private UCFullScreenVideoAd ad(String posId) {
        UCFullScreenVideoAd ad = new UCFullScreenVideoAd(activity, "app", posId);
        ad.setAdListener(recorder(IFullScreenVideoAdListener.class, ""));
        return ad;
    }

    private UCFullScreenVideoAd loadedAd() {
        UCFullScreenVideoAd ad = ad("video-pos");
        ad.load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);
        return ad;
    }

    @Test
    public void loadRequestsOneAdAndReportsItLoaded() {
        UCFullScreenVideoAd ad = loadedAd();

        assertEquals(Collections.singletonList("load.onAdLoaded"), calls);
        assertTrue(ad.isReady());
        // The default test configuration is portrait, hence orientation=1; size is 0x0 for video
        // requests.
        assertEquals(Collections.singletonList("load full-screen video: codeId=video-pos, size=0x0, orientation=1"),
                sdkRequests());
        assertEventsCarry("adType=FULLSCREEN_VIDEO, adPlat=UC_AD, adPosId=video-pos",
                "sdk_request_ad", "sdk_request_ad_success");
    }

    @Test
    public void loadRefusesAGoneActivityARequestInFlightAndAShowingAd() {
        // A null activity fails at once with code -1, before any request.
        new UCFullScreenVideoAd(null, "app", "video-pos").load(recorder(OnAdLoadListener.class, "gone."));
        UCFullScreenVideoAd ad = ad("video-pos");
        // A null load listener is accepted and still starts a request, so the next load finds it
        // in flight.
        ad.load(null);
        ad.load(recorder(OnAdLoadListener.class, "inFlight."));
        // Both refusals happened synchronously, before any looper time passed.
        assertEquals(Arrays.asList("gone.onAdError[-1, activity is null]",
                "inFlight.onAdError[-1, uc fullscreen video ad is loading]"), calls);

        runFor(100);
        // Show takes the cached ad, so a load while it is showing is refused.
        ad.show(activity, "level");
        ad.load(recorder(OnAdLoadListener.class, "showing."));
        assertEquals("showing.onAdError[-1, uc fullscreen video ad is showing]", calls.get(calls.size() - 1));
        // The refused loads sent nothing; only the first request was made.
        assertEquals(1, events("sdk_request_ad").size());
    }

    @Test
    public void aCachedAdAnswersAtOnceWithNoNewRequest() {
        UCFullScreenVideoAd ad = loadedAd();
        // Answered synchronously from the cached ad, with no runFor in between.
        ad.load(recorder(OnAdLoadListener.class, "again."));

        assertEquals(Arrays.asList("load.onAdLoaded", "again.onAdLoaded"), calls);
        assertEquals(1, sdkRequests().size());
    }

    @Test
    public void aFailedLoadReportsTheSdkError() {
        UCFullScreenVideoAd ad = ad("");
        ad.load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);

        assertEquals(Collections.singletonList("load.onAdError[40001, code id is empty]"), calls);
        assertFalse(ad.isReady());
        assertTrue(events("sdk_request_ad_failed").get(0).contains("adType=FULLSCREEN_VIDEO"));
    }

    @Test
    public void showPlaysTheVideoAndReloadsAfterClose() {
        UCFullScreenVideoAd ad = ad("video-pos");
        // Show before any load fails with the not-ready error.
        ad.show(activity, "level");
        ad.load(null);
        runFor(100);
        ad.show(activity, "level");
        // Show used up the cached ad; the ad is not ready again until the reload.
        assertFalse(ad.isReady());
        tap("Video ad");
        // Playing past the end of the video produces onVideoPlayFinish.
        runFor(WHOLE_VIDEO);
        tap("Close");

        assertEquals(Arrays.asList("onAdError[-1, uc fullscreen video ad is not ready,please load ad first!]",
                "onAdShow[UC_AD, level]", "onVideoPlayStart", "onAdClick[UC_AD, level]", "onVideoPlayFinish",
                "onAdClose[UC_AD, level]"), calls);
        assertEventsCarry("scene=level, adType=FULLSCREEN_VIDEO", "call_show_ad", "show_ad", "click_ad");
        assertFalse(ad.isReady());
        // The reload is due one second after close: at 999 ms nothing has been requested, and by
        // 1099 ms the request has been made and answered.
        runFor(999);
        assertEquals(1, events("sdk_request_ad").size());
        runFor(100);
        assertEquals(2, events("sdk_request_ad").size());
        assertTrue(ad.isReady());
    }

    @Test
    public void aShowFromOnAdLoadedFindsTheAdReadyAndAShowWithNoActivityFails() {
        UCFullScreenVideoAd ad = ad("video-pos");
        // Inside onAdLoaded, a show without an activity fails with "show failed", not "not ready".
        // So the ad is already cached when onAdLoaded runs, and the failed show leaves it for the
        // next show.
        ad.load(whenLoaded(() -> ad.show(null, "level")));
        runFor(100);
        ad.show(activity, "level");

        assertEquals(Arrays.asList("onAdError[-1, uc fullscreen video ad show failed]",
                "onAdShow[UC_AD, level]", "onVideoPlayStart"), calls);
    }

    @Test
    public void destroyedAdIsNotReady() {
        UCFullScreenVideoAd ad = loadedAd();
        // destroy drops the cached ad. calls.get(1) is the show's error, after load.onAdLoaded at
        // index 0.
        ad.destroy();
        ad.show(activity, "level");

        assertFalse(ad.isReady());
        assertEquals("onAdError[-1, uc fullscreen video ad is not ready,please load ad first!]", calls.get(1));
    }
}

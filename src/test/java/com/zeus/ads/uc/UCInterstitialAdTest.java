/*
 * Tests the interstitial ad, which can be shown with or without a reward. A reward show pays
 * onAdReward within half a second of close only if the ad was tapped, and otherwise reports
 * onAdRewardFailed. The guide toast appears only when the stored adguide flag is true and the show
 * is a reward show. Loading follows the same rules as the video ads: a cached ad answers at once,
 * and a missing activity, a pending request or a showing ad is refused.
 */
package com.zeus.ads.uc;

import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UCInterstitialAdTest extends AdTestSupport {
    private UCInterstitialAd ad(String posId) {
        UCInterstitialAd ad = new UCInterstitialAd(activity, "app", posId);
        ad.setAdListener(recorder(IInterstitialAdListener.class, ""));
        return ad;
    }

    private UCInterstitialAd loadedAd() {
        UCInterstitialAd ad = ad("interstitial-pos");
        ad.load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);
        return ad;
    }

    /** Closes the ad on screen and lets the reward delay pass. */
    private void closeAndWaitForTheReward() {
        tap("Close");
        // The reward comes within 500 ms of close. The reload, due one second after close, needs
        // another 500 ms.
        runFor(500);
    }

    @Test
    public void loadRequestsOneAdAndACachedAdAnswersAtOnce() {
        UCInterstitialAd ad = loadedAd();
        assertTrue(ad.isReady());
        ad.load(recorder(OnAdLoadListener.class, "again."));

        assertEquals(Arrays.asList("load.onAdLoaded", "again.onAdLoaded"), calls);
        assertEquals(1, sdkRequests().size());
        assertEventsCarry("adType=INTERSTITIAL, adPlat=UC_AD, adPosId=interstitial-pos",
                "sdk_request_ad", "sdk_request_ad_success");
    }

    @Test
    public void aFailedLoadReportsTheSdkError() {
        ad("").load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);

        assertEquals(Collections.singletonList("load.onAdError[40001, code id is empty]"), calls);
        assertTrue(events("sdk_request_ad_failed").get(0).contains("adType=INTERSTITIAL"));
    }

    @Test
    public void loadRefusesAGoneActivityARequestInFlightAndAShowingAd() {
        new UCInterstitialAd(null, "app", "interstitial-pos").load(recorder(OnAdLoadListener.class, "gone."));
        UCInterstitialAd ad = ad("interstitial-pos");
        ad.load(null);
        ad.load(recorder(OnAdLoadListener.class, "inFlight."));
        assertEquals(Arrays.asList("gone.onAdError[-1, activity is null]",
                "inFlight.onAdError[-1, uc interstitial ad is loading]"), calls);

        runFor(100);
        ad.show(activity, "pause", false);
        ad.load(recorder(OnAdLoadListener.class, "showing."));
        assertEquals("showing.onAdError[-1, uc interstitial ad is showing]", calls.get(calls.size() - 1));
    }

    @Test
    public void aRewardShowPaysOnlyAfterATapAndTheGuideToastNeedsTheFlag() {
        // The flag is read at show time, as the second half of this test shows by clearing it
        // before the next show.
        ZeusStorageManager.getInstance().saveBoolean("adguide", true);
        UCInterstitialAd ad = loadedAd();
        calls.clear();
        // calls was cleared, so the list below starts at this show.
        ad.show(activity, "pause", true);
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        tap("Video ad");
        closeAndWaitForTheReward();
        assertEquals(Arrays.asList("onAdShow[UC_AD, pause]", "onAdClick[UC_AD, pause]", "onAdClose[UC_AD, pause]",
                "onAdReward"), calls);
        // show_ad records whether the show was a reward show.
        assertTrue(events("show_ad").get(0).contains("isReward=true"));
        assertTrue(events("click_ad").get(0).contains("scene=pause, adType=INTERSTITIAL"));

        // The reload one second after close gives the next show an ad.
        runFor(500);
        assertEquals(2, events("sdk_request_ad").size());
        ZeusStorageManager.getInstance().saveBoolean("adguide", false);
        calls.clear();
        // This time there is no tap. Even playing the video to its end leaves onAdRewardFailed,
        // because only a tap pays.
        ad.show(activity, "pause", true);
        runFor(WHOLE_VIDEO);
        closeAndWaitForTheReward();
        assertEquals(Arrays.asList("onAdShow[UC_AD, pause]", "onAdClose[UC_AD, pause]", "onAdRewardFailed"), calls);
        // Only the first show's toast was shown; the cleared flag stopped a second one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aShowWithoutRewardGivesNoRewardCallbackAndNoToast() {
        ZeusStorageManager.getInstance().saveBoolean("adguide", true);
        UCInterstitialAd ad = loadedAd();
        // false gives no reward callback even after a tap, and no toast even with the flag set.
        ad.show(activity, "pause", false);
        tap("Video ad");
        closeAndWaitForTheReward();
        // One second after close the reload has landed, so isReady below is true.
        runFor(500);

        assertEquals(Arrays.asList("load.onAdLoaded", "onAdShow[UC_AD, pause]", "onAdClick[UC_AD, pause]",
                "onAdClose[UC_AD, pause]"), calls);
        assertTrue(events("show_ad").get(0).contains("isReward=false"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ad.isReady());
    }

    @Test
    public void aShowFromOnAdLoadedFindsTheAdReadyAndAShowWithNoActivityFails() {
        UCInterstitialAd ad = ad("interstitial-pos");
        ad.load(whenLoaded(() -> ad.show(null, "pause", false)));
        runFor(100);
        ad.show(activity, "pause", false);

        // Unlike the video ads, the interstitial reports no onVideoPlayStart after onAdShow.
        assertEquals(Arrays.asList("onAdError[-1, uc interstitial ad show failed]", "onAdShow[UC_AD, pause]"), calls);
    }

    @Test
    public void destroyedAdIsNotReady() {
        UCInterstitialAd ad = loadedAd();
        ad.destroy();
        // A reward show of a destroyed ad still fails as not ready.
        ad.show(activity, "pause", true);

        assertFalse(ad.isReady());
        assertEquals("onAdError[-1, uc interstitial ad is not ready,please load ad first!]", calls.get(1));
    }
}

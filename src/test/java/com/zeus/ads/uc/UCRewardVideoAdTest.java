/*
 * Tests the reward video ad. A refused second load leaves the first load's listener in place. Show
 * plays the video and shows the guide toast only when the adguide flag is set. The reward comes
 * half a second after close, and only if the video played to its end. The ad reloads one second
 * after close. loadedAd clears calls after loading, so each test sees only what follows.
 */
package com.zeus.ads.uc;

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UCRewardVideoAdTest extends AdTestSupport {
    private UCRewardVideoAd ad(String posId) {
        UCRewardVideoAd ad = new UCRewardVideoAd(activity, "app", posId);
        ad.setAdListener(recorder(IRewardVideoAdListener.class, ""));
        return ad;
    }

    private UCRewardVideoAd loadedAd() {
        UCRewardVideoAd ad = ad("reward-pos");
        ad.load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);
        // Cleared so that load.onAdLoaded does not appear in the tests' expected lists.
        calls.clear();
        return ad;
    }

    @Test
    public void loadRequestsOneAdAndACachedAdAnswersAtOnce() {
        UCRewardVideoAd ad = loadedAd();
        assertTrue(ad.isReady());
        ad.load(recorder(OnAdLoadListener.class, "again."));

        assertEquals(Collections.singletonList("again.onAdLoaded"), calls);
        // One request in all: the second load was answered from the cached ad.
        assertEquals(Collections.singletonList("load reward video: codeId=reward-pos, size=0x0, orientation=1"),
                sdkRequests());
        assertEventsCarry("adType=VIDEO, adPlat=UC_AD, adPosId=reward-pos", "sdk_request_ad", "sdk_request_ad_success");
    }

    @Test
    public void aFailedLoadReportsTheSdkError() {
        UCRewardVideoAd ad = ad("");
        ad.load(recorder(OnAdLoadListener.class, "load."));
        runFor(100);

        assertEquals(Collections.singletonList("load.onAdError[40001, code id is empty]"), calls);
        assertFalse(ad.isReady());
        assertTrue(events("sdk_request_ad_failed").get(0).contains("adType=VIDEO"));
    }

    @Test
    public void loadRefusesAGoneActivityAndASecondRequestButKeepsTheFirstListener() {
        new UCRewardVideoAd(null, "app", "reward-pos").load(recorder(OnAdLoadListener.class, "gone."));
        UCRewardVideoAd ad = ad("reward-pos");
        ad.load(recorder(OnAdLoadListener.class, "first."));
        // The second load is refused at once. The first listener still gets onAdLoaded once the
        // looper runs, after the refusal.
        ad.load(recorder(OnAdLoadListener.class, "second."));
        runFor(100);

        assertEquals(Arrays.asList("gone.onAdError[-1, activity is null]",
                "second.onAdError[-1, uc reward video ad is loading]", "first.onAdLoaded"), calls);
    }

    @Test
    public void showPlaysTheVideoAndShowsTheGuideToastOnlyWithTheFlag() {
        UCRewardVideoAd ad = ad("reward-pos");
        ad.show(activity, "bonus");
        ad.load(null);
        runFor(100);
        ad.show(activity, "bonus");
        assertFalse(ad.isReady());
        // No toast without the adguide flag.
        assertNull(ShadowToast.getTextOfLatestToast());
        tap("Video ad");
        runFor(WHOLE_VIDEO);

        assertEquals(Arrays.asList("onAdError[-1, uc reward video ad is not ready,please load ad first!]",
                "onAdShow[UC_AD, bonus]", "onVideoPlayStart", "onAdClick[UC_AD, bonus]", "onVideoPlayFinish"), calls);
        // play_finish is logged only because the video played to its end.
        assertEventsCarry("scene=bonus, adType=VIDEO", "call_show_ad", "show_ad", "click_ad", "play_finish");

        // The flag is set only after this show, so only the next show gets the toast.
        ZeusStorageManager.getInstance().saveBoolean("adguide", true);
        tap("Close");
        // One second after close the reload has landed, so the next show has an ad.
        runFor(1000);
        ad.show(activity, "bonus");
        assertEquals("观看完整视频获得奖励！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedVideoIsRewardedOnceAndAnEarlyCloseIsNot() {
        UCRewardVideoAd ad = loadedAd();
        ad.show(activity, "bonus");
        runFor(WHOLE_VIDEO);
        tap("Close");
        // At 499 ms after close only the close is reported; the reward arrives at exactly 500 ms.
        runFor(499);
        assertEquals("onAdClose[UC_AD, bonus]", calls.get(calls.size() - 1));
        runFor(1);
        assertEquals("onAdReward", calls.get(calls.size() - 1));

        calls.clear();
        // This brings the clock to one second after close, when the reloaded ad is ready.
        runFor(500);
        ad.show(activity, "bonus");
        // Closed 1 ms before the video ends, so there is no onVideoPlayFinish and the reward
        // fails. The long runFor afterwards shows that nothing more arrives.
        runFor(WHOLE_VIDEO - 1);
        tap("Close");
        runFor(WHOLE_VIDEO);
        assertEquals(Arrays.asList("onAdShow[UC_AD, bonus]", "onVideoPlayStart", "onAdClose[UC_AD, bonus]",
                "onAdRewardFailed"), calls);
    }

    @Test
    public void anAdReloadsOneSecondAfterClose() {
        UCRewardVideoAd ad = loadedAd();
        ad.show(activity, "bonus");
        // Closed right after show; the reload still comes exactly 1000 ms after close.
        tap("Close");
        runFor(999);
        assertFalse(ad.isReady());
        runFor(1);

        assertEquals(2, events("sdk_request_ad").size());
        assertTrue(ad.isReady());
    }

    @Test
    public void aShowFromOnAdLoadedFindsTheAdReadyAndAShowWithNoActivityFails() {
        UCRewardVideoAd ad = ad("reward-pos");
        ad.load(whenLoaded(() -> ad.show(null, "bonus")));
        runFor(100);
        ad.show(activity, "bonus");

        assertEquals(Arrays.asList("onAdError[-1, uc reward video ad show failed]",
                "onAdShow[UC_AD, bonus]", "onVideoPlayStart"), calls);
    }

    @Test
    public void destroyReleasesTheAdAndSilencesTheOldListener() {
        UCRewardVideoAd ad = loadedAd();
        // After destroy the ad no longer has its activity: a later load fails with "activity is
        // null", the show reaches no listener and puts no video on screen.
        ad.destroy();
        assertFalse(ad.isReady());
        ad.show(activity, "bonus");
        ad.load(recorder(OnAdLoadListener.class, "new."));
        runFor(100);

        assertEquals(Collections.singletonList("new.onAdError[-1, activity is null]"), calls);
        assertEquals(0, viewsShowing("Video ad").size());
    }
}

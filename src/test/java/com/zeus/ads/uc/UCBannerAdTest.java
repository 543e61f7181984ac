/*
 * Tests the banner ad. Show loads a 320 by 50 dp view into the host container, and a failure
 * leaves the container as it was. A tap counts as a click, and close, hide and destroy each end a
 * shown banner only once. Every test starts from a window-attached container that is invisible and
 * holds a placeholder, so the tests can tell whether the banner replaced the content and made the
 * container visible.
 */
package com.zeus.ads.uc;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.utils.DimensUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UCBannerAdTest extends AdTestSupport {
    private FrameLayout container;
    private View oldContent;

    @Before
    public void addContainer() {
        container = new FrameLayout(activity);
        oldContent = new TextView(activity);
        container.addView(oldContent);
        // Starting invisible lets a test see show make the container visible, or a failure leave
        // it invisible.
        container.setVisibility(View.INVISIBLE);
        // Attached to the window; the last part of the close test shows that an unattached
        // container gets onAdLoaded but no show.
        activity.getWindowManager().addView(container, new WindowManager.LayoutParams());
    }

    private UCBannerAd banner(String posId) {
        UCBannerAd banner = new UCBannerAd("app", posId);
        banner.setAdListener(recorder(IBannerAdListener.class, ""));
        banner.show(activity, container, "home");
        // 100 ms is enough for the posted load answer to run.
        runFor(100);
        return banner;
    }

    @Test
    public void showPutsTheBannerInTheContainerAndReportsItsShow() {
        banner("banner-pos");

        assertEquals(Arrays.asList("onAdLoaded", "onAdShow[UC_AD, home]"), calls);
        assertEquals(1, container.getChildCount());
        // The old content is removed from the container, not just covered.
        assertNull(oldContent.getParent());
        View ad = container.getChildAt(0);
        // dip2px makes the check hold at any screen density.
        assertEquals(DimensUtils.dip2px(activity, 320), ad.getLayoutParams().width);
        assertEquals(DimensUtils.dip2px(activity, 50), ad.getLayoutParams().height);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEventsCarry("scene=home, adType=BANNER, adPlat=UC_AD, adPosId=banner-pos",
                "sdk_request_ad", "sdk_request_ad_success", "show_ad");
    }

    @Test
    public void eachFailedRequestReachesTheListenerAndSendsOneFailureEvent() {
        // An empty position id makes the SDK answer with error 40001.
        UCBannerAd banner = banner("");
        // A second show sends a second request; each failure is reported and logged separately.
        banner.show(activity, container, "home");
        runFor(100);

        assertEquals(Collections.nCopies(2, "onAdError[40001, code id is empty]"), calls);
        assertEquals(2, events("sdk_request_ad_failed").size());
        // The event ends with the SDK code and message, as in "msg=code=40001, msg=code id is
        // empty".
        assertTrue(events("sdk_request_ad_failed").get(0).endsWith("msg=code=40001, msg=code id is empty"));
        assertSame(oldContent, container.getChildAt(0));
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void aTapOnTheBannerIsAClick() {
        banner("banner-pos");
        // The search is limited to the container, and index 2 follows onAdLoaded and onAdShow.
        tap("Ad", container);

        assertEquals("onAdClick[UC_AD, home]", calls.get(2));
        assertTrue(events("click_ad").get(0).contains("scene=home, adType=BANNER, adPlat=UC_AD"));
    }

    @Test
    public void theCloseControlAndHideCloseAShownBannerOnce() {
        UCBannerAd banner = banner("banner-pos");
        View ad = container.getChildAt(0);
        // Show alone sends no dislike to the SDK.
        assertEquals(0, sdkLog("dislike").size());
        tap("Close", container);
        assertEquals(1, sdkLog("dislike").size());

        assertEquals(0, container.getChildCount());
        // Close leaves the container GONE, not INVISIBLE.
        assertEquals(View.GONE, container.getVisibility());
        // hide after a close adds no second onAdClose.
        banner.hide();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow[UC_AD, home]", "onAdClose[UC_AD, home]"), calls);

        // The closed ad is released: back on screen, it no longer reports a show or a click.
        container.addView(ad);
        ad.performClick();
        assertEquals(3, calls.size());

        // A banner loaded into a container that is not on screen was never shown: no close.
        calls.clear();
        // This container is never attached, so the banner loads but is not shown, and hide then
        // reports no close.
        banner.show(activity, new FrameLayout(activity), "home");
        runFor(100);
        banner.hide();
        assertEquals(Collections.singletonList("onAdLoaded"), calls);
    }

    @Test
    public void destroyClosesTheBannerRemovesTheContainerAndSilencesTheListener() {
        // Destroying a shown banner reports its close and detaches the container from the window.
        banner("banner-pos").destroy();

        assertEquals("onAdClose[UC_AD, home]", calls.get(2));
        assertNull(container.getParent());

        calls.clear();
        UCBannerAd pending = new UCBannerAd("app", "banner-pos");
        pending.setAdListener(recorder(IBannerAdListener.class, ""));
        pending.show(activity, new FrameLayout(activity), "home");
        // Destroyed before the load answer runs. The answer then arrives during runFor but reaches
        // no listener, not even as onAdLoaded.
        pending.destroy();
        runFor(100);
        assertEquals(Collections.emptyList(), calls);
    }
}

/*
 * Runs each of the four UC ad types once, in order, on a Robolectric activity with the host SDK
 * set up, and prints every listener callback and log line to standard output. Every ad gets a
 * dynamic-proxy listener from printer. The main looper is advanced by runFor, so the posted load
 * answers, the video timers and the reloads actually run. The steps depend on their order: the
 * banner container is attached to the window before show, every load gets looper time before its
 * show, and tap finds controls by their visible text.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the plug-in: does the host's part under Robolectric (an activity, the host SDK, the
 * four ads with sample ids) and prints every callback and analytics event.
 * Run it with {@code mvn -q test -Dtest=UCAdsExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UCAdsExample {
    /**
     * The same app id is passed to every ad; only the position ids differ.
     */
    private static final String APP_ID = "example-app";

    private Activity mActivity;

    @Test
    public void run() {
        // Set first, so that nothing logged during the run, such as analytics events and SDK
        // request lines, is missed.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so it has a window whose
        // decor view tap can search.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Needs the activity, so it can only run after the activity is built.
        ZeusSDK.getInstance().init(mActivity);

        FrameLayout container = new FrameLayout(mActivity);
        // Attaching the container puts it on screen; the banner tests show that a banner loaded
        // into an unattached container is never reported as shown.
        mActivity.getWindowManager().addView(container, new WindowManager.LayoutParams());
        UCBannerAd banner = new UCBannerAd(APP_ID, "example-banner");
        banner.setAdListener(printer(IBannerAdListener.class, "banner"));
        banner.show(mActivity, container, "home");
        // The banner loads asynchronously. One second of looper time lets the answer arrive and
        // the ad view be added, so getChildAt(0) then finds the ad.
        runFor(1000);
        container.getChildAt(0).performClick();
        banner.destroy();

        UCFullScreenVideoAd fullScreenVideo = new UCFullScreenVideoAd(mActivity, APP_ID, "example-fullscreen");
        fullScreenVideo.setAdListener(printer(IFullScreenVideoAdListener.class, "full-screen video"));
        fullScreenVideo.load(printer(OnAdLoadListener.class, "full-screen video load"));
        runFor(1000);
        // Called only after runFor; before that the ad is not loaded, and show reports a not-ready
        // error instead.
        fullScreenVideo.show(mActivity, "level_end");
        watchAndClose();

        UCInterstitialAd interstitial = new UCInterstitialAd(mActivity, APP_ID, "example-interstitial");
        interstitial.setAdListener(printer(IInterstitialAdListener.class, "interstitial"));
        interstitial.load(printer(OnAdLoadListener.class, "interstitial load"));
        runFor(1000);
        // true asks for a reward show; the tap on the video that follows is what earns the reward.
        interstitial.show(mActivity, "pause", true);
        tap("Video ad");
        watchAndClose();

        UCRewardVideoAd rewardVideo = new UCRewardVideoAd(mActivity, APP_ID, "example-reward");
        rewardVideo.setAdListener(printer(IRewardVideoAdListener.class, "reward video"));
        rewardVideo.load(printer(OnAdLoadListener.class, "reward video load"));
        runFor(1000);
        rewardVideo.show(mActivity, "double_coins");
        watchAndClose();
    }

    /** Lets the video play to its end, then taps its close control and waits for the reload. */
    private void watchAndClose() {
        // Twenty seconds is longer than the video; the tests treat 15 seconds as enough.
        runFor(20000);
        tap("Close");
        // The ad reloads one second after close, so two seconds leaves a margin.
        runFor(2000);
    }

    private void tap(String word) {
        ArrayList<View> found = new ArrayList<>();
        mActivity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException if no view shows the word.
        found.get(0).performClick();
    }

    private static void runFor(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // within that span, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A listener of the given type that prints each callback with its arguments. */
    private static <T> T printer(Class<T> type, String name) {
        // One handler serves every method of the interface. Returning null is enough for void
        // callbacks, but a method returning a primitive would throw NullPointerException on the
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // args is null for methods without parameters, so those print as name().
                    System.out.println("[" + name + "] " + method.getName()
                            + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                }));
    }
}

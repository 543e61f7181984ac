/*
 * Shared base for the UC ad tests. Before each test it builds a fresh resumed activity and
 * initialises the host SDK on it. Helpers advance the main looper, tap views by their text, record
 * listener callbacks and read back what was logged. All recorders write into the one calls list,
 * so subclasses can assert the order of callbacks across the ad listener and the load listeners.
 * Analytics events and SDK requests are read from ShadowLog by tag and message prefix.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the host stand-in on an activity as the example does, and acts and reads as a user and the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    /** Longer than the stand-in player's video. */
    static final long WHOLE_VIDEO = 15000;

    /**
     * Replaced by startHost before every test.
     */
    protected Activity activity;
    /** Each callback that a recorder heard, as name[arguments]. */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startHost() {
        // The host SDK is initialised with this activity, so the activity is built first.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusSDK.getInstance().init(activity);
    }

    /** A listener that records each callback into {@link #calls}, its name after the prefix. */
    protected <T> T recorder(Class<T> type, String prefix) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // The prefix tells listeners apart, as "load." or "again." against "" for the
                    // ad listener. A callback without arguments records its bare name; otherwise
                    // Arrays.toString follows, as in onAdShow[UC_AD, home].
                    calls.add(prefix + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    /** A load listener that runs the action, as a host may call show, from onAdLoaded. */
    protected static OnAdLoadListener whenLoaded(Runnable action) {
        // Errors are ignored here, so a failed load runs nothing.
        return new OnAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // The action runs inside the load callback itself, so it sees the ad's state at
                // that exact moment.
                action.run();
            }

            @Override
            public void onAdError(int code, String message) {
            }
        };
    }

    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The views that show the word, in the activity's window unless a root is given. */
    protected List<View> viewsShowing(String word, View... root) {
        // Only the first root is used; any further roots are ignored.
        ArrayList<View> found = new ArrayList<>();
        (root.length > 0 ? root[0] : activity.getWindow().getDecorView())
                .findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Taps the first view that shows the word. */
    protected void tap(String word, View... root) {
        // Throws IndexOutOfBoundsException when nothing shows the word.
        viewsShowing(word, root).get(0).performClick();
    }

    /** The analytics events of that name that went out, one log line each. */
    protected static List<String> events(String name) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZeusAdsAnalytics.TAG)) {
            // The comma after the name keeps a search for sdk_request_ad from also matching
            // sdk_request_ad_success lines.
            if (item.msg.startsWith("eventName=" + name + ",")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** Asserts that one event of each name went out, holding the given fields. */
    protected static void assertEventsCarry(String fields, String... names) {
        for (String name : names) {
            // The name is the assertion message, so a failure says which event count was wrong.
            assertEquals(name, 1, events(name).size());
            // fields is matched as one substring, so the fields must appear adjacent and in the
            // logged order, as in "scene=home, adType=BANNER".
            assertTrue(events(name).get(0), events(name).get(0).contains(fields));
        }
    }

    /** The requests that reached the ad SDK stand-in. */
    protected static List<String> sdkRequests() {
        // Matches lines such as "load reward video: codeId=reward-pos, size=0x0, orientation=1".
        return sdkLog("load ");
    }

    /** The ad SDK stand-in's log lines that begin with the prefix. */
    protected static List<String> sdkLog(String prefix) {
        List<String> lines = new ArrayList<>();
        // This literal must equal the tag the SDK logs under, or no lines are found.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NGAdSdk")) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}

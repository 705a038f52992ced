/*
 * Robolectric tests that drive ADXPlugin through ExampleHost, whose execute parses the arguments
 * and then idles the main looper, so work the plugin posts has already run when each assertion
 * reads its effects. The callback collects every result in the order it is sent, and assertResult
 * consumes them oldest first. Banner placement is read from host.banner(). Banner lifecycle is
 * read from the log lines tagged "AdView".
 */
package com.google.ads.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.jaltavo.missingmagician.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The web view here is 1600 x 864 px at density 2 (800 x 480 dp, less a 48 dp action bar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-xhdpi")
public class ADXPluginTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host,
     * result list and activity.
     */
    private final ExampleHost host = new ExampleHost();
    /**
     * Results are kept in the order they are sent. Tests that check only a later answer clear the
     * list after init.
     */
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * Overriding sendPluginResult replaces the logging one, so results are stored and not logged.
     */
    private final CallbackContext callback = new CallbackContext("test") {
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    };

    @Before
    public void start() {
        // Passing null leaves the @Config qualifiers in force, because start sets qualifiers only
        // when it is given some.
        host.start(null);
    }

    private boolean execute(String action, String args) throws JSONException {
        return host.execute(action, args, callback);
    }

    private void assertResult(PluginResult.Status status, String message, boolean kept) {
        // Takes the oldest result, so successive calls check successive answers. If nothing was
        // sent, remove throws and the test fails.
        PluginResult result = results.remove(0);
        assertEquals(status, result.getStatus());
        assertEquals(message, result.getMessage());
        assertEquals(kept, result.getKeepCallback());
    }

    /**
     * Positions are whole pixels and are compared exactly. Scales are float products such as 1.44
     * / 2, so they get a small tolerance.
     */
    private void assertBanner(AdView banner, float x, float y, float scale) {
        assertEquals(x, banner.getX(), 0f);
        assertEquals(y, banner.getY(), 0f);
        assertEquals(scale, banner.getScaleX(), 1e-6f);
        assertEquals(scale, banner.getScaleY(), 1e-6f);
    }

    @Test
    public void startPutsTheWebViewContainerUnderANewRootLayout() {
        // start placed the web view's LinearLayout container straight into the content view. This
        // expects that a RelativeLayout now sits between the container and the content view.
        RelativeLayout root = (RelativeLayout) host.webView.getParent().getParent();
        assertSame(host.activity.findViewById(android.R.id.content), root.getParent());
        assertEquals(1600, host.webView.getWidth());
        assertEquals(864, host.webView.getHeight());
    }

    @Test
    public void initAnswersTheAdvertisingId() throws JSONException {
        assertTrue(execute("init", "[\"ca-app-pub-1/2\"]"));
        assertEquals(PluginResult.Status.OK, results.get(0).getStatus());
        JSONObject answer = new JSONObject(results.get(0).getMessage());
        // The id is made at random once per run, so only its presence can be checked.
        assertFalse(answer.getString("adid").isEmpty());
        // The stand-in's user has not limited ad tracking, so tracking is enabled.
        assertTrue(answer.getBoolean("trackingEnabled"));
    }

    @Test
    public void badArgumentsAnswerTheErrorCallback() throws JSONException {
        // Both calls are short of arguments: init has no ad unit id, and getAd has three of its
        // four numbers. Each returns false, answers ERROR and leaves no banner.
        assertFalse(execute("init", "[]"));
        assertEquals(PluginResult.Status.ERROR, results.remove(0).getStatus());
        assertFalse(execute("getAd", "[800, 600, 100]"));
        assertEquals(PluginResult.Status.ERROR, results.remove(0).getStatus());
        assertNull(host.banner());
    }

    @Test
    public void getAdPlacesTheBannerWhenTheHeightLimitsTheScale() throws JSONException {
        execute("init", "[\"ca-app-pub-1/2\"]");
        results.clear();
        // The two positions scale with maxScale: 100 * 1.44 = 144 and 50 * 1.44 = 72. The
        // corrections come from a view scaling about its centre by default, for example (600 - 600
        // * 0.72) / 2 = 84.
        assertTrue(execute("getAd", "[800, 600, 100, 50]"));
        // maxScale = min(1600 / 800, 864 / 600) = 1.44; the ad is 600 x 500 px at density 2, shown
        // at 1.44 / 2 = 0.72, so 84 and 70 px are corrected; half the unused width, 224 px, is added.
        assertBanner(host.banner(), 144 - 84 + 224, 72 - 70, 0.72f);
        // The success answer keeps its callback open, so a later load result for this banner can
        // still reach the page.
        assertResult(PluginResult.Status.OK, "ADXPlugin getAd success", true);
    }

    @Test
    public void secondGetAdMovesTheSameBannerWhenTheWidthLimitsTheScale() throws JSONException {
        execute("init", "[\"ca-app-pub-1/2\"]");
        execute("getAd", "[800, 600, 100, 50]");
        // Held so the test can check that the second getAd reuses this view and does not add
        // another.
        AdView banner = host.banner();
        execute("getAd", "[1600, 400, 100, 50]");
        // maxScale = min(1600 / 1600, 864 / 400) = 1, shown at 0.5, so 150 and 125 px are corrected;
        // half the unused height, (864 - 400) / 2 = 232 px, is added.
        assertSame(banner, host.banner());
        // Here 100 and 50 are the positions times maxScale 1. The corrections are (600 - 600 *
        // 0.5) / 2 = 150 and (500 - 500 * 0.5) / 2 = 125.
        assertBanner(banner, 100 - 150, 50 - 125 + 232, 0.5f);
    }

    @Test
    public void failedLoadsAnswerWithTheErrorCode() throws JSONException {
        // An empty ad unit id makes every load fail with code 1.
        execute("init", "[\"\"]");
        results.clear();
        execute("getAd", "[800, 600, 100, 50]");
        // The failure comes through getAd's kept callback, so the callback stays open here as
        // well.
        assertResult(PluginResult.Status.ERROR, "ADXPlugin.onFailedToReceiveAd: failed to receive ad (1)", true);
        execute("showInterstitial", "[]");
        // The interstitial answers with the bare error code as its message and closes its
        // callback.
        assertResult(PluginResult.Status.ERROR, "1", false);
    }

    @Test
    public void showInterstitialAnswersSuccessOnceTheAdIsClosed() throws JSONException {
        execute("init", "[\"ca-app-pub-1/2\"]");
        results.clear();
        // Calls the plugin directly, so the main looper is not idled. The close is posted to that
        // looper, so no answer can exist yet.
        assertTrue(host.ads.execute("showInterstitial", new JSONArray(), callback));
        assertTrue(results.isEmpty());
        ExampleHost.idle();
        assertResult(PluginResult.Status.OK, null, false);
    }

    @Test
    public void closeAdDestroysTheBannerOnceAndGetAdBuildsAFreshOne() throws JSONException {
        execute("init", "[\"ca-app-pub-1/2\"]");
        execute("getAd", "[800, 600, 100, 50]");
        AdView banner = host.banner();
        assertTrue(execute("closeAd", "[]"));
        assertNull(host.banner());
        // A second closeAd with no banner still reports a known action. The log below shows it
        // pauses and destroys nothing more.
        assertTrue(execute("closeAd", "[]"));
        assertEquals(List.of("pause", "destroy"), adViewLog());
        execute("getAd", "[800, 600, 100, 50]");
        assertNotSame(banner, host.banner());
    }

    @Test
    public void hideAndShowDisplayAdToggleTheBannerOnly() throws JSONException {
        // Before init there is no banner; both calls still return true and create none.
        assertTrue(execute("hideDisplayAd", "[]"));
        assertTrue(execute("showDisplayAd", "[]"));
        assertNull(host.banner());
        execute("init", "[\"ca-app-pub-1/2\"]");
        execute("getAd", "[800, 600, 100, 50]");
        execute("hideDisplayAd", "[]");
        assertEquals(View.GONE, host.banner().getVisibility());
        execute("showDisplayAd", "[]");
        assertEquals(View.VISIBLE, host.banner().getVisibility());
    }

    @Test
    public void unknownActionIsRefused() throws JSONException {
        assertFalse(execute("getBanner", "[]"));
    }

    @Test
    public void activityLifecycleReachesTheBanner() throws JSONException {
        execute("init", "[\"ca-app-pub-1/2\"]");
        execute("getAd", "[800, 600, 100, 50]");
        // Each host call drives the activity controller and then every plugin's matching callback;
        // each step is expected to reach the banner once, in order.
        host.call("pause");
        host.call("resume");
        host.call("destroy");
        assertEquals(List.of("pause", "resume", "destroy"), adViewLog());
    }

    /**
     * Collects the messages of every log line tagged "AdView", in the order they were logged.
     */
    private static List<String> adViewLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
            messages.add(item.msg);
        }
        return messages;
    }
}

/*
 * Doubles as a runnable example and as the fixture that the plugin tests share. start must run
 * first, because call, execute, open, banner and describeBanner all use the activity, web view and
 * controller that it sets. execute and call always idle the main looper before they return, so
 * callbacks posted by a plugin, such as an interstitial closing, have run by the time an answer is
 * read. banner() looks only among the direct children of the content view's first child.
 */
package com.jaltavo.missingmagician;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.plugins.ADXPlugin;
import com.google.android.gms.ads.AdView;
import com.jaltavo.plugins.LaunchExternal;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: an example host that does Cordova's part and no more. It builds an activity that holds
 * a CordovaWebView, initializes both plugins on it and runs the calls given in -Dcalls, separated
 * by ';': "ADXPlugin action [args]", "open url", "pause", "resume" or "destroy". For example:
 * mvn -q test -Dtest=ExampleHost -Dqualifiers=w800dp-h480dp-xhdpi -Dcalls='ADXPlugin init ["ca-app-pub-1/2"]'
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Public so tests can call the plugin without the looper being idled.
     */
    public final ADXPlugin ads = new ADXPlugin();
    public final LaunchExternal links = new LaunchExternal();
    /**
     * Fixes the order in which plugins are initialized and get lifecycle calls: ads first, then
     * links.
     */
    private final CordovaPlugin[] plugins = {ads, links};
    /**
     * Drives the activity's own lifecycle for the pause, resume and destroy calls.
     */
    private ActivityController<Activity> controller;
    public Activity activity;
    public CordovaWebView webView;

    @Test
    public void run() throws JSONException {
        // Sends log lines to standard output, including results logged by CallbackContext and
        // AdView lifecycle lines, so a run shows each answer.
        ShadowLog.stream = System.out;
        start(System.getProperty("qualifiers"));
        // Without -Dcalls the empty default splits into one blank entry, which the isBlank check
        // skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                System.out.println("> " + call.trim());
                System.out.println(call(call.trim()) + "\n" + describeBanner());
            }
        }
    }

    /** Builds the activity with its web view, as Cordova's activity holds it, and starts both plugins. */
    public void start(String qualifiers) {
        if (qualifiers != null) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // setup() carries the activity through creation up to resumed and visible, so it is laid
        // out before the plugins attach.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        webView = new CordovaWebView(activity);
        LinearLayout container = new LinearLayout(activity);
        container.addView(webView, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        activity.setContentView(container);
        for (CordovaPlugin plugin : plugins) {
            // The lambda is the CordovaInterface, and it returns the activity field.
            plugin.initialize(() -> activity, webView);
        }
        // Runs anything the plugins posted while initializing, so the view tree is settled when
        // start returns.
        idle();
    }

    /** Runs one call and says what it answered. */
    public String call(String call) throws JSONException {
        // A limit of 3 keeps JSON arguments with spaces whole: "ADXPlugin getAd [800, 600, 100,
        // 50]" gives "ADXPlugin", "getAd" and "[800, 600, 100, 50]". An ADXPlugin call needs at
        // least an action word.
        String[] words = call.split(" ", 3);
        // Kept as the answer only for the lifecycle calls, which return nothing of their own.
        String answer = words[0] + ": passed to the activity and both plugins";
        switch (words[0]) {
            case "ADXPlugin":
                // Missing arguments become an empty array. The callback is named after the action,
                // so its logged results carry that name.
                answer = "execute returned " + execute(words[1], words.length > 2 ? words[2] : "[]", new CallbackContext(words[1]));
                break;
            case "open":
                answer = "shouldOverrideUrlLoading returned " + open(words[1])
                        + ", intent started: " + shadowOf(activity).getNextStartedActivity();
                break;
            case "pause":
                // The activity is paused first, then each plugin is told, with multitasking set to
                // true.
                controller.pause();
                for (CordovaPlugin plugin : plugins) {
                    plugin.onPause(true);
                }
                break;
            case "resume":
                controller.resume();
                for (CordovaPlugin plugin : plugins) {
                    plugin.onResume(true);
                }
                break;
            case "destroy":
                controller.destroy();
                for (CordovaPlugin plugin : plugins) {
                    plugin.onDestroy();
                }
                break;
            default:
                answer = "unknown call";
        }
        idle();
        return answer;
    }

    public boolean execute(String action, String args, CallbackContext callback) throws JSONException {
        // Malformed argument JSON throws JSONException here, before the plugin sees it.
        boolean known = ads.execute(action, new JSONArray(args), callback);
        idle();
        return known;
    }

    /** Follows a link as the page would: the web view's current client decides. */
    public boolean open(String url) {
        // Asks whichever client is set on the web view at this moment, so a plugin that replaced
        // the client decides.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The banner on screen, or null. */
    public AdView banner() {
        // Once ADXPlugin is initialized, this first child is the root layout that holds both the
        // web view container and the banner.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AdView) {
                return (AdView) root.getChildAt(i);
            }
        }
        return null;
    }

    String describeBanner() {
        AdView banner = banner();
        if (banner == null) {
            return "banner: none";
        }
        return String.format("banner: x %.0f, y %.0f, scale %.2f, %d x %d px, %s", banner.getX(), banner.getY(),
                banner.getScaleX(), banner.getWidth(), banner.getHeight(),
                banner.getVisibility() == View.VISIBLE ? "visible" : "gone");
    }

    public static void idle() {
        // Runs every task queued on the main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

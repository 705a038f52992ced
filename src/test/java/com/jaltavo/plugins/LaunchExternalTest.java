/*
 * Checks, through ExampleHost.open, that web links are handed to another app and that other
 * schemes stay in the web view. open asks the web view's current client.
 */
package com.jaltavo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jaltavo.missingmagician.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchExternalTest {
    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        host.start(null);
    }

    @Test
    public void webLinksOpenInAnotherApp() {
        // The upper-case URL checks that the scheme match ignores case. The intent's data must be
        // the URL exactly as given.
        for (String url : new String[] {"https://example.com/", "HTTP://EXAMPLE.COM/"}) {
            assertTrue(host.open(url));
            Intent intent = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
    }

    @Test
    public void otherSchemesStayInTheWebView() {
        assertFalse(host.open("file:///android_asset/www/index.html"));
        // Null means no intent was started.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}

/*
 * Robolectric tests for how ApsUrlLauncher picks where to open a URL, and for its view-hierarchy
 * helpers. The first test adds installed activities one step at a time through the shadow package
 * manager. After each step it checks which target launchUrl picks: an error log only, then the
 * given WebView, then any browser, then Chrome, then the named app's launcher activity. The second
 * test builds a three-level layout and checks findAncestor lookups and the log lines that
 * inspectWebViewPlacement posts.
 */
package com.amazon.aps.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApsUrlLauncherTest {
    private static final String URL = "https://example.com/offer";
    private static final String APP = "com.example.store";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Test
    public void launchUrlTriesAppThenChromeThenBrowserThenWebView() {
        ApsUrlLauncher launcher = new ApsUrlLauncher(app);

        // With nothing installed and no WebView, no activity starts and the only result is an
        // ERROR log under the UrlLauncher tag.
        launcher.launchUrl(URL, APP, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("UrlLauncher").stream().anyMatch(log -> log.type == Log.ERROR));

        WebView webView = new WebView(app);
        webView.setVisibility(View.GONE);
        // When no activity can handle the URL, a hidden WebView is made visible and loads the URL.
        launcher.launchUrl(URL, APP, webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        addActivity("org.example.browser", viewFilter());
        launcher.launchUrl(URL, APP, webView);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // A VIEW intent with no package leaves the choice of browser to the system; here the only
        // handler is the browser just added.
        assertNull(browser.getPackage());

        addActivity("com.android.chrome", viewFilter());
        // an installed app without a launch activity does not stop the search
        addActivity(APP, viewFilter());
        launcher.launchUrl(URL, APP, webView);
        // Chrome is targeted by its package name. It wins over the generic browser and over the
        // app, which has only a VIEW filter.
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getPackage());

        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(APP, launch);
        launcher.launchUrl(URL, APP, webView);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The app's own activity is opened by explicit component, and the intent still carries the
        // URL as its data.
        assertEquals(APP, opened.getComponent().getPackageName());
        assertEquals(URL, opened.getDataString());
    }

    private void addActivity(String packageName, IntentFilter filter) {
        // The filter's first action is part of the class name, so one package can hold a VIEW
        // activity and a MAIN activity as separate components, for example
        // com.example.store.Mainandroid.intent.action.MAIN.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main" + filter.getAction(0));
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * An https VIEW filter in the default category, so that an implicit VIEW intent for the URL
     * resolves to the activity.
     */
    private static IntentFilter viewFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        return filter;
    }

    @Test
    public void ancestorsAndPlacementAreReported() {
        FrameLayout root = new FrameLayout(app);
        LinearLayout middle = new LinearLayout(app);
        FrameLayout parent = new FrameLayout(app);
        WebView webView = new WebView(app);
        root.addView(middle);
        middle.addView(parent);
        parent.addView(webView);

        // findAncestor returns the nearest enclosing view of the class, starting above the given
        // view. From webView the first FrameLayout is parent, not root. From parent it skips
        // parent itself and finds root. Root has no FrameLayout above it, so the result is null.
        assertSame(parent, ApsUrlLauncher.findAncestor(webView, FrameLayout.class));
        assertSame(middle, ApsUrlLauncher.findAncestor(webView, LinearLayout.class));
        assertSame(root, ApsUrlLauncher.findAncestor(parent, FrameLayout.class));
        assertNull(ApsUrlLauncher.findAncestor(webView, ScrollView.class));
        assertNull(ApsUrlLauncher.findAncestor(root, FrameLayout.class));

        // the report is posted to the view, which runs it once the view is on screen
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        ApsUrlLauncher.inspectWebViewPlacement(webView);
        // Idling the main looper runs the posted report before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = ShadowLog.getLogsForTag("UrlLauncher").stream().map(log -> log.msg).toList();
        assertEquals(List.of("--- WebView ---", "--- Direct parent ---", "--- Full parent chain ---"),
                logs.stream().filter(msg -> msg.startsWith("---")).toList());
        // Index 1 assumes the WebView header is this test's first UrlLauncher log, so the size
        // line follows it directly.
        assertTrue(logs.get(1).startsWith("WebView size="));
        List<String> chain = logs.stream().filter(msg -> msg.startsWith("depth=")).toList();
        // Depth counts upward from the WebView, so depth 1 is its direct parent. Views created in
        // code have no id, and they are logged as no-id.
        assertTrue(chain.get(0).startsWith("depth=1 class=FrameLayout id=no-id"));
        assertTrue(chain.get(1).startsWith("depth=2 class=LinearLayout"));
        assertTrue(chain.get(2).startsWith("depth=3 class=FrameLayout"));
        // the chain ends in the window's root, which is no View
        assertTrue(chain.get(chain.size() - 1).contains("non-View parent"));
    }
}

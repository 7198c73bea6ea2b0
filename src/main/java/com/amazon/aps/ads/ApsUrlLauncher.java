/*
 * Opens a URL by trying four routes in order: the given app's launch activity, the browser package
 * in CHROME_PACKAGE, any activity that handles an implicit view intent, and finally a
 * caller-supplied WebView. Each attempt reports failure by returning false, so launchUrl falls
 * through to the next route and stops at the first success. The WebView route attaches one
 * listener object as its client, touch listener and scroll listener, which counts taps and scroll
 * events and logs elapsed time when pages finish. The static helpers log a view's size, positions
 * and ancestor chain for layout debugging.
 */
package com.amazon.aps.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ApsUrlLauncher {
    private static final String TAG = "UrlLauncher";
    /**
     * Used for package lookups and startActivity; it may be a non-Activity context, which is why
     * each launched intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;
    private static final String CHROME_PACKAGE = "com.android.chrome";

    public ApsUrlLauncher(Context context) {
        this.context = context;
    }

    /**
     * A null packageName skips the first route, and a null webView makes the last route only log
     * an error, so the URL may end up not opened at all.
     */
    public void launchUrl(String url, String packageName, WebView webView) {

        // Case 1: packageName is available and installed → launch that app
        if (packageName != null && isPackageInstalled(packageName)) {
            // If the package is installed but has no launch activity or fails to start, control
            // falls through to the browser routes.
            if (launchPackageIntent(
                    packageName,
                    url
            )) {
                Log.d(TAG, "Launched intent for package: " + packageName);
                return;
            }
        }

        // Case 2: Chrome browser is installed → open in Chrome
        if (isPackageInstalled(CHROME_PACKAGE)) {
            if (openInBrowser(url, CHROME_PACKAGE)) {
                Log.d(TAG, "Opened URL in Chrome browser");
                return;
            }
        }

        // Case 3: Other/default browser available via implicit intent
        if (openInBrowser(url, null)) {
            Log.d(TAG, "Opened URL in default browser");
            return;
        }

        // Case 4 (fallback): WebView full screen
        Log.d(TAG, "Falling back to full-screen WebView");
        launchInWebView(url, webView);
    }

    private boolean isPackageInstalled(String packageName) {
        try {
            // Flags of 0 ask for no extra details; only whether NameNotFoundException is thrown
            // matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean launchPackageIntent(String packageName, String url) {
        try {
            // Returns null for apps without a launcher activity, which makes this method return
            // false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // The URL rides along as the intent data, and the target app decides whether to
                // use it.
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch package intent", e);
        }
        return false;
    }

    private boolean openInBrowser(String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Verify an activity exists to handle this intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to open browser", e);
        }
        return false;
    }

    private void launchInWebView(String url, WebView webView) {
        if (webView == null) {
            Log.e(TAG, "WebView is null — cannot fall back");
            return;
        }
        webView.setVisibility(View.VISIBLE);
        // JavaScript and DOM storage are switched on so pages that depend on them work in the
        // fallback.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Attach user activity listener to track time spent and user interactions
        UserActivityListener listener = new UserActivityListener();
        webView.setWebViewClient(listener);
        webView.setOnTouchListener(listener);
        webView.setOnScrollChangeListener(listener);
        // Tracking is reset before loadUrl so that the time logged at page finish covers the whole
        // load.
        listener.startTracking();

        webView.loadUrl(url);
    }

    public  static void inspectWebViewPlacement(WebView webView) {
        // Posting defers the measurements to the UI thread's queue; measured before layout, sizes
        // and positions would read as zero.
        webView.post(() -> {
            Log.d(TAG, "--- WebView ---");
            logPlacement(webView);

            Log.d(TAG, "--- Direct parent ---");
            ViewParent parent = webView.getParent();
            if (parent instanceof View) {
                logPlacement((View) parent);
            }

            Log.d(TAG, "--- Full parent chain ---");
            logParentChain(webView);
        });
    }

    /**
     * Every value is read at call time, so the log reflects the current layout pass only.
     */
    public static void logPlacement(View v) {
        // Size
        int width = v.getWidth();
        int height = v.getHeight();

        // Position relative to its parent
        int left = v.getLeft();
        int top = v.getTop();

        // Position on screen
        int[] onScreen = new int[2];
        v.getLocationOnScreen(onScreen);

        // Position on window
        int[] inWindow = new int[2];
        v.getLocationInWindow(inWindow);

        // Visible portion
        Rect visibleArea = new Rect();
        v.getLocalVisibleRect(visibleArea);

        Rect globalVisible = new Rect();
        v.getGlobalVisibleRect(globalVisible);

        Log.d(TAG, v.getClass().getSimpleName()
                + " size=" + width + "x" + height
                + " leftTopInParent=(" + left + "," + top + ")"
                + " screen=(" + onScreen[0] + "," + onScreen[1] + ")"
                + " window=(" + inWindow[0] + "," + inWindow[1] + ")"
                + " globalVisible=" + globalVisible
        );
    }

    /**
     * The search starts at the parent, so the child itself never matches; for example, asking for
     * FrameLayout returns the nearest FrameLayout above it, or null when none exists.
     */
    public static <T extends View> T findAncestor(View child, Class<T> ancestorClass) {
        ViewParent parent = child.getParent();
        while (parent != null) {
            if (ancestorClass.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static void logParentChain(View view) {
        ViewParent parent = view.getParent();
        int depth = 1;
        // Depth 1 is the direct parent; the top of the chain is usually a non-View root, logged by
        // class name instead.
        while (parent != null) {
            if (parent instanceof View) {
                View parentView = (View) parent;
                Log.d(TAG, "depth=" + depth
                        + " class=" + parentView.getClass().getSimpleName()
                        + " id=" + getIdName(parentView)
                        + " size=" + parentView.getWidth() + "x" + parentView.getHeight());
            } else {
                Log.d(TAG, "depth=" + depth + " non-View parent: " + parent.getClass().getName());
            }
            parent = parent.getParent();
            depth++;
        }
    }

    private static String getIdName(View v) {
        int id = v.getId();
        if (id == View.NO_ID) return "no-id";
        try {
            return v.getResources().getResourceEntryName(id);
        }
        catch (Exception e) {
            // Ids with no resource entry, such as generated ones, are shown in hex, so an id of 26
            // prints as 0x1a.
            return "0x" + Integer.toHexString(id);
        }
    }

    private static class UserActivityListener extends WebViewClient implements View.OnTouchListener, View.OnScrollChangeListener {
        private long startTimeMs;
        private int clickCount;
        private int scrollEventCount;

        void startTracking() {
            startTimeMs = System.currentTimeMillis();
            clickCount = 0;
            scrollEventCount = 0;
        }

        /**
         * Measures from the last startTracking call.
         */
        long getTimeSpentMs() {
            return System.currentTimeMillis() - startTimeMs;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP is counted, so every finished gesture, including the end of a drag,
            // adds one click.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickCount++;
                Log.d(TAG, "Click recorded. Total clicks: " + clickCount);
            }
            // Not consuming the event leaves scrolling and link taps working in the WebView.
            return false; // let WebView still handle the touch
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Fires on every scroll offset change, so a single fling can add many events.
            scrollEventCount++;
            Log.d(TAG, "Scroll recorded. y=" + scrollY + ", total events: " + scrollEventCount);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for each page that finishes loading, so later navigations log time
            // accumulated since tracking began.
            super.onPageFinished(view, url);
            Log.d(TAG, "Page loaded: " + url + ", time spent so far: " + getTimeSpentMs() + "ms");
        }
    }
}

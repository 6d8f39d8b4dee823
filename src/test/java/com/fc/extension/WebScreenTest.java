/*
 * Exercises the back-key and error handling that FcWebActivity takes from CommonWebViewActivity,
 * using ShadowWebView's pushed history and recorded calls in place of real page loads. Back with
 * no history moves the task back instead of finishing, and with history it goes back. A repeated
 * last entry makes it load the entry before the repeat and clear history once that page finishes,
 * and a learnDetail page receives the back press in its own script. A certificate error cancels
 * the load, and a main-frame load error hides the WebView behind the error page.
 */
package com.fc.extension;

import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braririo.framework.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CommonWebViewActivity, as the app's FcWebActivity joins it.
 */
public class WebScreenTest extends AppTestBase {

    @Test
    public void backWithoutHistoryMovesTheTaskBack() {
        FcWebActivity activity = startApp().get();
        activity.onBackPressed();
        // The task moves back instead of the activity finishing, so the app stays alive in the
        // background.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertEquals(0, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void backWithHistoryGoesBack() {
        FcWebActivity activity = startApp().get();
        ShadowWebView web = shadowOf(webView(activity));
        // Two pushed entries make canGoBack true.
        web.pushEntryToHistory("http://h5.example/a");
        web.pushEntryToHistory("http://h5.example/b");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void backOverARepeatedPageLoadsTheOneBeforeAndClearsHistory() {
        FcWebActivity activity = startApp().get();
        WebView webView = webView(activity);
        ShadowWebView web = shadowOf(webView);
        web.pushEntryToHistory("http://h5.example/a");
        web.pushEntryToHistory("http://h5.example/b");
        // b appears twice, so going back would land on the same b. The activity loads a, the entry
        // before the repeat, instead of calling goBack.
        web.pushEntryToHistory("http://h5.example/b");
        activity.onBackPressed();
        assertEquals("http://h5.example/a", web.getLastLoadedUrl());
        // Robolectric loads no pages, so the client is called by hand. History is cleared only
        // once the loaded page reports finished.
        web.getWebViewClient().onPageFinished(webView, "http://h5.example/a");
        assertTrue(web.wasClearHistoryCalled());

        // The same page twice at the bottom of the history: no earlier entry, nothing is loaded.
        FcWebActivity second = startApp().get();
        // startApp builds a new activity and WebView, so no history from the first part carries
        // over.
        ShadowWebView bottom = shadowOf(webView(second));
        bottom.pushEntryToHistory("http://h5.example/a");
        bottom.pushEntryToHistory("http://h5.example/a");
        String loaded = bottom.getLastLoadedUrl();
        second.onBackPressed();
        assertEquals(loaded, bottom.getLastLoadedUrl());
    }

    @Test
    public void backOnALearnDetailPageIsHandledByThePage() {
        FcWebActivity activity = startApp().get();
        ShadowWebView web = shadowOf(webView(activity));
        web.pushEntryToHistory("http://h5.example/a");
        // Any URL containing learnDetail is handled this way, whatever its query.
        web.pushEntryToHistory("http://h5.example/learnDetail?id=3");
        activity.onBackPressed();
        // The script calls the page's onBackPressed function with the JSON-quoted string argument,
        // as quickCallJs writes it, instead of going back.
        assertEquals("onBackPressed(\"onBackPressed\")", web.getLastEvaluatedJavascript());
        assertEquals(0, web.getGoBackInvocations());
    }

    @Test
    public void certificateErrorCancelsAndLoadErrorShowsTheErrorPage() {
        FcWebActivity activity = startApp().get();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean[] cancelled = {false};
        // Only cancel is overridden, so the assertion proves the client cancels. The SslError is
        // null, so the client must not read it on this path.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // isForMainFrame returns true because the client shows the error page only for main-frame
        // failures. The WebResourceError passed is null.
        client.onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://h5.example/a");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }, null);
        // INVISIBLE rather than GONE keeps the WebView's place in the layout.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        ArrayList<View> errorPage = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(errorPage,
                activity.getString(R.string.agentweb_error), View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view shows the agentweb_error text, so a missing error page fails
        // here as well.
        assertTrue(errorPage.get(0).isShown());
    }
}

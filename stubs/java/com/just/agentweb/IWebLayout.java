// Stand-in for the AgentWeb WebView helper library (not served in any build here).
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A layout that holds the WebView that AgentWeb drives.
 */
public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}

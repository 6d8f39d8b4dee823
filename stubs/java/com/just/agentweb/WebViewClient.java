// Stand-in for the AgentWeb WebView helper library (not served in any build here): subclasses
// that call super keep AgentWeb's handling of other apps' links and of the error page.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb mAgentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mAgentWeb != null && mAgentWeb.openOtherPage(request.getUrl());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mAgentWeb != null && request.isForMainFrame()) {
            mAgentWeb.showErrorPage();
        }
    }
}

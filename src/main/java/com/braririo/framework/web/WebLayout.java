/*
 * Supplies AgentWeb with a custom page layout. The constructor inflates the view_web layout once
 * and pulls its WebView out by id, and both getters hand back those same two views.
 */
package com.braririo.framework.web;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braririo.framework.R;
import com.just.agentweb.IWebLayout;

public class WebLayout implements IWebLayout {

    private WebView mWebView = null;
    private Activity mActivity = null;
    private FrameLayout mFrameLayout;

    public WebLayout(Activity activity){
        mActivity = activity;
        // Inflated with a null root, so the frame has no parent until the library attaches it.
        mFrameLayout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_web,null);
        mWebView = mFrameLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mFrameLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}

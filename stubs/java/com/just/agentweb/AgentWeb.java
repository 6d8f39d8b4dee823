// Stand-in for the AgentWeb WebView helper library (not served in any build here): only the
// members that CommonWebViewActivity and WebLayout call. It puts the web layout's WebView into the
// parent with JavaScript on, loads URLs with their extra headers, adds Java objects to the page,
// calls page functions, shows a progress indicator and an error page, and asks before a link
// leaves for another app. The loader, JS holder, creator and JS entrance are this object itself.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.braririo.framework.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {
    private final Activity mActivity;
    private final Builder mBuilder;
    private final FrameLayout mFrame;
    private final WebView mWebView;
    private View mErrorView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder builder) {
        mActivity = builder.mActivity;
        mBuilder = builder;
        mWebView = builder.mWebLayout.getWebView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        builder.mWebViewClient.mAgentWeb = this;
        mWebView.setWebViewClient(builder.mWebViewClient);
        mWebView.setWebChromeClient(builder.mWebChromeClient);

        mFrame = new FrameLayout(mActivity);
        mFrame.addView(builder.mWebLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
        if (builder.mUseIndicator) {
            ProgressBar indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
            mFrame.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
            builder.mWebChromeClient.mIndicator = indicator;
        }
        builder.mParent.addView(mFrame, builder.mLayoutParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return this;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Loads url, with the headers that additionalHttpHeader registered for it.
     */
    public void loadUrl(String url) {
        Map<String, String> headers = mBuilder.mHeaders.get(url);
        if (headers != null) {
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public AgentWeb addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    /**
     * Calls the page's function with the given strings as its arguments, on the UI thread.
     */
    public void quickCallJs(String function, String... params) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(params[i]));
        }
        final String script = js.append(')').toString();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * An http(s) link loads in the WebView (false). Another scheme does not: the app that handles
     * it is opened, after a dialog with ASK; with none, it is dropped when unknown URLs are
     * intercepted.
     */
    boolean openOtherPage(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return mBuilder.mInterceptUnknownUrl;
        }
        if (mBuilder.mOpenOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.agentweb_leave_app)
                    .setPositiveButton(R.string.agentweb_leave, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.agentweb_cancel, null)
                    .show();
        } else {
            mActivity.startActivity(intent);
        }
        return true;
    }

    /**
     * Shows the error layout in place of the page; a click on it (or on its clickId view) loads
     * the page again.
     */
    void showErrorPage() {
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mBuilder.mErrorLayout, mFrame, false);
            View reload = mBuilder.mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(mBuilder.mErrorClickId);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            });
            mFrame.addView(mErrorView);
        }
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
    }

    public static class Builder {
        private final Activity mActivity;
        private final Map<String, Map<String, String>> mHeaders = new HashMap<>();
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private WebChromeClient mWebChromeClient = new WebChromeClient();
        private WebViewClient mWebViewClient = new WebViewClient();
        private int mErrorLayout = R.layout.agentweb_error_page;
        private int mErrorClickId = -1;
        private IWebLayout mWebLayout;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        private boolean mInterceptUnknownUrl;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            mUseIndicator = true;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public Builder setMainFrameErrorView(int layout, int clickId) {
            mErrorLayout = layout;
            mErrorClickId = clickId;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public Builder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public Builder additionalHttpHeader(String url, String name, String value) {
            Map<String, String> headers = mHeaders.get(url);
            if (headers == null) {
                headers = new HashMap<>();
                mHeaders.put(url, headers);
            }
            headers.put(name, value);
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}

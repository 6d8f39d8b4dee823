/*
 * Shows a web page in an AgentWeb view whose address comes from the KEY_URL intent extra set by
 * start. handleData reads the extra into mUrl. init, called from onCreate after super.onCreate,
 * builds the AgentWeb instance inside R.id.container, loads mUrl and exposes the subclass's
 * getJavaObject to page scripts. The WebViewClient cancels pages with certificate errors and,
 * through needClearHistory, clears history after a back step that skipped duplicate entries. Back
 * presses send the task to the background when there is no history, hand pages whose URL contains
 * learnDetail to a JavaScript function, and otherwise step back.
 */
package com.braririo.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braririo.commons.utils.ChannelUtil;
import com.braririo.framework.R;
import com.braririo.framework.base.BaseActivity;
import com.braririo.framework.web.WebLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public abstract class CommonWebViewActivity extends BaseActivity {

    /**
     * Intent extra key for the page address that handleData reads.
     */
    public static final String KEY_URL = "key_url";
    public static final String TAG = "CommonWebViewActivity";
    private String mUrl;

    /**
     * Object exposed to page JavaScript under the name android; init registers it once.
     */
    public abstract Object getJavaObject();

    /**
     * Starts the given subclass with url stored under KEY_URL; a null url is passed along
     * unchanged and later reaches go.
     */
    public static void start(Context context, Class<? extends CommonWebViewActivity> activity, String url) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        // This layout must contain the FrameLayout with id container, which init uses as the web
        // view's parent.
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
    }

    @Override
    public void handleData() {
        // init reads mUrl, so this must run before init; otherwise the page load and the
        // channelName header both get a null address.
        mUrl = getIntent().getStringExtra(KEY_URL);
    }


    /**
     * Each override only calls super, so progress, titles, console output and custom views keep
     * the library's default handling.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    };


    protected AgentWeb mAgentWeb;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs R.id.container and mUrl, so it runs only after super.onCreate.
        init();
    }


    public void loadUrl(String url) {
        // Requires init to have run first; mAgentWeb is null before then.
        mAgentWeb.getUrlLoader().loadUrl(url);
    }


    public void init() {

        FrameLayout webContainer = findViewById(R.id.container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WebLayout webLayout = new WebLayout(CommonWebViewActivity.this);
        // Builds the web view inside the container, adds a channelName header carrying
        // ChannelUtil's channel for requests to mUrl, and starts loading mUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, layoutParams)
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setWebLayout(webLayout)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .additionalHttpHeader(mUrl, "channelName", ChannelUtil.getChannel(this))
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // Registered after loading has started; page scripts reach the object through the name
        // android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", getJavaObject());

    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onBackPressed sets the flag after loading an earlier entry. Clearing history here,
            // once that page has finished, drops the duplicate entries; resetting the flag lets
            // later pages keep their history.
            if (needClearHistory) {
                view.clearHistory();
                needClearHistory = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        /**
         * 证书校验失败时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    };

    private boolean needClearHistory = false;

    @Override
    public void onBackPressed() {

        // With no history, the task moves to the background instead of finishing the activity.
        if (!mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            moveTaskToBack(true);
            return;
        }

        String oldUrl = null;
        WebHistoryItem item = mAgentWeb.getWebCreator().getWebView().copyBackForwardList().getCurrentItem();
        if (item != null) {
            Log.i(TAG, "item.getOriginalUrl() before:" + item.getOriginalUrl());
            oldUrl = item.getOriginalUrl();

            // Pages whose original URL contains learnDetail handle back themselves: the JavaScript
            // function onBackPressed is called with the argument onBackPressed, and no navigation
            // happens here.
            if (oldUrl.contains("learnDetail")) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("onBackPressed", "onBackPressed");

                return;
            }

        }
        // 后退网页
        mAgentWeb.getWebCreator().getWebView().goBack();

        WebBackForwardList webBackForwardList = mAgentWeb.getWebCreator().getWebView()
                .copyBackForwardList();
        item = webBackForwardList.getCurrentItem();
        String nowUrl = null;
        if (item != null) {
            Log.i(TAG, "item.getOriginalUrl() after:" + item.getOriginalUrl());
            nowUrl = item.getOriginalUrl();
        }
        // If stepping back still shows the same URL, the history held repeated entries for one
        // page.
        if (oldUrl != null && oldUrl.equals(nowUrl)) {
            // 处理后退显示多个记录一样web页面的问题
            int currentIndex = webBackForwardList
                    .getCurrentIndex();
            // There must be an entry before the current one. For example, with a list [A, B, B]
            // read at index 1 with URL B, the entry at index 0 (A) is loaded directly and history
            // is cleared when it finishes.
            if (currentIndex >= 1
                    && currentIndex <= webBackForwardList
                    .getSize() - 1) {
                item = webBackForwardList
                        .getItemAtIndex(webBackForwardList
                                .getCurrentIndex() - 1);


                mAgentWeb.getUrlLoader().loadUrl(item.getUrl());
                needClearHistory = true;
            }
        }


    }
}

package com.fc.extension.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.braririo.framework.network.NetworkCallback;
import com.braririo.framework.picture.PictureChooseUtil;
import com.fc.extension.WechatPay;
import com.fc.extension.network.RequestUtil;
import com.fc.extension.network.entity.response.PrepayResponse;
import com.just.agentweb.AgentWeb;

import java.util.List;

/**
 * The object the page gets as "android". Network answers come on io threads; what touches the
 * screen goes to the UI thread.
 */
public class AndroidInterface {
    /**
     * The page's function that gets the uploaded picture's URL.
     */
    public static final String JS_ON_PICTURE_UPLOAD = "onPictureUpload";

    private final Activity mActivity;
    private final WechatPay mPay;
    private final AgentWeb mAgentWeb;

    public AndroidInterface(Activity activity, WechatPay pay, AgentWeb agentWeb) {
        mActivity = activity;
        mPay = pay;
        mAgentWeb = agentWeb;
    }

    /**
     * Asks the server for a prepay order for the page's order, then hands it to WeChat.
     */
    @JavascriptInterface
    public void pay(String orderJson) {
        RequestUtil.requestPay(orderJson, new NetworkCallback<PrepayResponse>() {
            @Override
            public void onSuccess(PrepayResponse response) {
                mPay.pay(response);
            }

            @Override
            public void onFail(int code, String message, Object e) {
                showToast(message);
            }
        });
    }

    /**
     * Type 1 takes a photo, type 2 picks from the album; the chosen picture is uploaded and its
     * URL goes back to the page.
     */
    @JavascriptInterface
    public void choosePicture(int type) {
        PictureChooseUtil.choosePicture(mActivity, type, new PictureChooseUtil.OnChooseListener() {
            @Override
            public void onChoose(List<String> data) {
                RequestUtil.uploadPicture(data.get(0), new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        mAgentWeb.getJsAccessEntrace().quickCallJs(JS_ON_PICTURE_UPLOAD, url);
                    }

                    @Override
                    public void onFail(int code, String message, Object e) {
                        showToast(message);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showToast(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

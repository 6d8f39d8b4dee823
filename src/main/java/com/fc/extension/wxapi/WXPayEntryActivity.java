/*
 * Activity that receives WeChat's pay result: it passes each intent to the WeChat API, which calls
 * onResp, forwards the outcome to the static WechatPay.mListener, and closes itself.
 */
package com.fc.extension.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fc.extension.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the pay result here: errCode 0 is paid, any other is not.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with the same app id the payment used, so WeChat's callback intent
        // can be parsed.
        api = WXAPIFactory.createWXAPI(this, WechatPay.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no listener set, the result is dropped, but the activity still finishes.
        if (WechatPay.mListener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WechatPay.mListener.onPaySuccess();
            } else {
                WechatPay.mListener.onPayFail();
            }
        }
        // Finishing on every response keeps this invisible screen from staying on top.
        finish();
    }
}

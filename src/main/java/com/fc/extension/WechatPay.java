/*
 * Wraps the WeChat open SDK for app payments. onActivityCreate must run first to create and
 * register the API object. pay then copies a server prepay response into a PayReq and sends it.
 * Outcomes are delivered through the static mListener, which the hosting activity sets.
 */
package com.fc.extension;

import android.app.Activity;
import android.util.Log;

import com.fc.extension.constants.AppConstant;
import com.fc.extension.network.entity.response.PrepayResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPay {

    public static final String APP_ID = AppConstant.WX_APP_ID;

    private IWXAPI api;

    public void onActivityCreate(Activity context) {
        api = WXAPIFactory.createWXAPI(context,null, false);
        boolean registerResult = api.registerApp(APP_ID);
        Log.i("onActivityCreate", "registerResult:" + registerResult);
    }

    /**
     * Needs onActivityCreate to have run first, because api is only assigned there.
     */
    public void pay(PrepayResponse response) {
        PayReq req = new PayReq();
        req.appId			= response.getAppId();
        req.partnerId		= response.getPartnerId();
        req.prepayId		= response.getPrepayId();
        req.nonceStr		= response.getNonceStr();
        // The response holds the timestamp as a number, and the request carries its decimal
        // string.
        req.timeStamp		= String.valueOf(response.getTimeStamp());
        // A fixed package value, not one taken from the response.
        req.packageValue	= "Sign=WXPay";
        req.sign			= response.getSign();
        req.extData			= "app data"; // optional
        // When checkArgs rejects the fields, nothing is sent and only a log line records it; no
        // listener is called on this path.
        if (req.checkArgs()){
            api.sendReq(req);
        }else {
            Log.i("微信支付！！！！！", "pay:失败 " );
        }
    }

    public static PayListener mListener;

    public interface PayListener{
        void onPaySuccess();
        void onPayFail();
    }

}

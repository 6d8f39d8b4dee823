/*
 * Web screen that adds WeChat payment, GDTAction conversion logging and a JavaScript bridge.
 * onCreate builds and registers the WechatPay helper before the superclass setup runs. It then
 * installs the static pay listener: on success it reports page key 101 and loads the pay-success
 * page, and on failure it shows a toast.
 */
package com.fc.extension;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.braririo.commons.utils.SharedPreferencesUtil;
import com.fc.extension.constants.AppServer;
import com.fc.extension.network.RequestUtil;
import com.fc.extension.web.AndroidInterface;
import com.qq.gdt.action.GDTAction;

public class FcWebActivity extends AppWebStatisticActivity{

    /**
     * Preference key that records that the REGISTER event was already logged on this install.
     */
    public String EXTRA_KEY_HAS_STATISTIC="key_has_statistic";

    public static void start(Context context, String url) {
        start(context, FcWebActivity.class, url);
    }

    private WechatPay mPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPay = new WechatPay();
        mPay.onActivityCreate(this);
        super.onCreate(savedInstanceState);
        registerGDTAction();
        // The listener is static, so each new instance replaces the previous one, and the most
        // recently created activity receives the pay results.
        WechatPay.mListener = new WechatPay.PayListener() {
            @Override
            public void onPaySuccess() {
                RequestUtil.requestPvuv(101);
                loadUrl(AppServer.PAY_SUCCESS);
            }

            @Override
            public void onPayFail() {
                Toast.makeText(FcWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, unlike REGISTER, which the preference flag gates.
        GDTAction.logAction("START_APP");
    }

    @Override
    public Object getJavaObject() {
        // Builds a new bridge object on each call, sharing this activity's pay helper and AgentWeb
        // instance.
        return new AndroidInterface(this,mPay,mAgentWeb);
    }

    /**
     * 注册广点通事件，激活事件只会触发一次
     */
    public void registerGDTAction() {
        //激活广点通事件统计
        if (!SharedPreferencesUtil.getInstance(this).getBoolean(EXTRA_KEY_HAS_STATISTIC)){
            GDTAction.logAction("REGISTER");
            SharedPreferencesUtil.getInstance(this).putBoolean(EXTRA_KEY_HAS_STATISTIC,true);
        }
    }

}

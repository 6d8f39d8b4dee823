/*
 * Tests of the payment path. The page's pay call through the JavaScript bridge posts its argument
 * to applyAndPrePayOrder, and the returned prepay fields become a PayReq handed to WeChat's API,
 * which is replaced by a recording proxy. A refused order shows its msg as a toast.
 * WXPayEntryActivity results are checked too: errCode 0 reports page retention and loads the
 * pay-success page, and -2 shows a toast and leaves the H5 page in place.
 */
package com.fc.extension;

import com.alibaba.fastjson.JSON;
import com.fc.extension.constants.AppServer;
import com.fc.extension.web.AndroidInterface;
import com.fc.extension.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import static com.braririo.framework.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {
    /**
     * A copy-on-write list, because sendReq can be recorded on whichever thread the app calls it
     * from while idleUntil polls the size.
     */
    private final List<BaseReq> sentToWeChat = new CopyOnWriteArrayList<>();

    /**
     * WeChat is not installed here, so the test records what the app hands to WeChat's API.
     */
    private AndroidInterface bridgeWithWeChatRecorder(FcWebActivity activity) throws Exception {
        Field payField = FcWebActivity.class.getDeclaredField("mPay");
        payField.setAccessible(true);
        Field apiField = WechatPay.class.getDeclaredField("api");
        apiField.setAccessible(true);
        // Swaps the api field of the WechatPay held in the activity's mPay field. Renaming either
        // field makes getDeclaredField throw NoSuchFieldException.
        apiField.set(payField.get(activity), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sentToWeChat.add((BaseReq) args[0]);
                    }
                    // Boolean methods such as sendReq get true, so the app treats them as
                    // succeeding. Others get null, which for any other primitive return type would
                    // fail with a NullPointerException on unboxing.
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        // The bridge object is the one the activity registered under the name android.
        return (AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    @Test
    public void payFromThePageHandsThePrepayOrderToWeChat() throws Exception {
        answers.put("applyAndPrePayOrder", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"appId\":\"wx-app\",\"partnerId\":\"p-1\","
                + "\"prepayId\":\"prepay-1\",\"nonceStr\":\"nonce-1\",\"timeStamp\":1700000000,\"sign\":\"SIGN\"}}");
        bridgeWithWeChatRecorder(startApp().get()).pay("{\"goodsId\":9}");
        RecordedRequest prepay = next("applyAndPrePayOrder");
        // The pay argument reaches the server unchanged as the request body.
        assertEquals("{\"goodsId\":9}", prepay.getBody().readUtf8());
        idleUntil(() -> sentToWeChat.size() == 1);
        PayReq req = (PayReq) sentToWeChat.get(0);
        assertEquals("wx-app", req.appId);
        assertEquals("p-1", req.partnerId);
        assertEquals("prepay-1", req.prepayId);
        assertEquals("nonce-1", req.nonceStr);
        // The numeric timeStamp 1700000000 in the answer arrives in the request as the string
        // "1700000000".
        assertEquals("1700000000", req.timeStamp);
        // packageValue is not in the server answer; the app fills in this fixed value.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("SIGN", req.sign);
    }

    @Test
    public void refusedPrepayIsToldAndNothingGoesToWeChat() throws Exception {
        // A non-zero code with no data means the order is refused, and the msg text becomes the
        // toast.
        answers.put("applyAndPrePayOrder", "{\"code\":2,\"msg\":\"课程已下架\"}");
        bridgeWithWeChatRecorder(startApp().get()).pay("{\"goodsId\":9}");
        idleUntil(() -> "课程已下架".equals(ShadowToast.getTextOfLatestToast()));
        // This is checked only after the toast appeared, so the refusal path has already run to
        // its end.
        assertTrue(sentToWeChat.isEmpty());
    }

    private static WXPayEntryActivity payResult(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // onResp finishes the entry screen whatever the errCode, since both 0 and -2 pass through
        // here.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void paidResultReportsPvuvAndOpensThePaySuccessPage() throws Exception {
        AppManager.getInstance().setObjectId("object-1");
        FcWebActivity activity = startApp().get();
        payResult(0);
        // The savePageRetention body carries pvuvKeyList, and its first key is 101 after a paid
        // result.
        int[] keys = JSON.parseObject(next("savePageRetention").getBody().readUtf8()).getObject("pvuvKeyList", int[].class);
        assertEquals(101, keys[0]);
        // The pay-success page loads in the FcWebActivity started earlier, not in the entry
        // screen.
        assertEquals(AppServer.PAY_SUCCESS, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void unpaidResultShowsAToast() {
        FcWebActivity activity = startApp().get();
        payResult(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The WebView still holds APP_H5_URL, so a failed payment loads nothing new.
        assertEquals(AppServer.APP_H5_URL, shadowOf(webView(activity)).getLastLoadedUrl());
    }
}

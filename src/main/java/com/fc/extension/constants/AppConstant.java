/*
 * App-wide ids; WechatPay registers WX_APP_ID with WeChat.
 */
package com.fc.extension.constants;

public class AppConstant {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String BUGLY_ID = "";
}

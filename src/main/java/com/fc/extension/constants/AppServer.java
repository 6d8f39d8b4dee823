/*
 * Server addresses: the API base URL, the H5 site, and relative endpoint paths that AppService
 * resolves against whichever base URL the application gave the network layer.
 */
package com.fc.extension.constants;

public class AppServer {

    public static final String APP_BASE_URL = "https://api.example/fc-fission/";

    // A system property (unset on a phone) that points the app at another server.
    public static final String KEY_BASE_URL = "fc.baseUrl";

    //h5地址
    public static final String APP_H5_URL = "https://h5.example/app/spa/pro_appnew_h5/";

    //支付完成跳转地址
    public static final String PAY_SUCCESS = APP_H5_URL + "course?pageType=1";

    // 每日首次激活应用接口
    public static final String URL_FIRST_ENTER = "o/v1.0/xsdrawclass/firstActivePerDay";

    // 获取手机标识
    public static final String URL_GET_OBJECT_ID = "o/v1.0/xsdrawclass/getObjectId";

    /**
     * Creates an order and returns the prepay data that WechatPay.pay turns into a payment
     * request.
     */
    public static final String URL_PRE_PAY = "o/v1.0/xsdrawclass/applyAndPrePayOrder";

    /**
     * {clientType} is filled from the path argument of checkUpdate.
     */
    public static final String URL_CHECK_UPDATE = "o/v1.0/xsdrawclass/getNewestAppInfo/{clientType}";

    // 统计页面pvuv
    public static final String URL_RECORD_PAGE_PUVUV = "o/v1.0/xsdrawclass/savePageRetention";

    // 统计应用停留时长
    public static final String URL_RECORD_PAGE_APP = "o/v1.0/xsdrawclass/recordRetetion";

    /**
     * Receives a multipart body holding one image file.
     */
    public static final String URL_UPLOAD_PICTURE = "o/v1.0/upload/singleImg";

}

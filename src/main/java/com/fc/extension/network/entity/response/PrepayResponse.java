/*
 * Bean holding the prepay order the server returns for WeChat payment, read through its getters
 * when the pay request is built.
 */
package com.fc.extension.network.entity.response;

/**
 * The prepay order's fields that WeChat's PayReq takes.
 */
public class PrepayResponse {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * Unlike the other fields, the time stamp is held as a number and defaults to 0 when the
     * server omits it.
     */
    private long timeStamp;
    /**
     * Nothing here validates the fields, so any field the server leaves out stays null.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

package com.braririo.framework.network.constants;

public enum NetworkStatus {
    /**
     * The only status: code -1, with a message to show the user when a request fails for an
     * unknown reason.
     */
    ERROR_UNKNOW(-1, "网络异常，请稍后再试");

    private final int code;
    private final String msg;

    NetworkStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

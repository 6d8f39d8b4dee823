/*
 * Statistics record sent to the server, built through its setters. Which fields are filled depends
 * on the kind of record.
 */
package com.fc.extension.network.entity;

/**
 * A statistics record: page pv/uv keys or the time the app was shown.
 */
public class RecordEntity {
    private String deviceId;
    private String objectId;
    /**
     * Several pv/uv keys can go in one record as an int array.
     */
    private int[] pvuvKeyList;
    private String pageCode;
    /**
     * The time shown is held as text here, not as a number.
     */
    private String retetionTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int[] getPvuvKeyList() {
        return pvuvKeyList;
    }

    public void setPvuvKeyList(int[] pvuvKeyList) {
        this.pvuvKeyList = pvuvKeyList;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getRetetionTime() {
        return retetionTime;
    }

    public void setRetetionTime(String retetionTime) {
        this.retetionTime = retetionTime;
    }
}

/*
 * Carries the fields of one tracking post. TrackApi.toJson writes all ten fields into the JSON
 * body, and TrackCache keeps that text for re-posting. Fields are plain properties with no checks,
 * so whatever the caller sets is what gets sent.
 */
package com.dalterio.module.trackcore.bean;

/**
 * One tracking post: basicInfoStr and one payload slot hold base64 protobuf, the other slots are
 * empty strings.
 */
public class TrackInfos {
    /**
     * Kept as a string, so toJson writes it as a JSON string, not a number.
     */
    private String time;
    private String basicInfoStr;
    /**
     * toJson spells out each JSON key separately, so renaming a field here does not change the key
     * that is sent.
     */
    private String sdkRunLogInfoStr;
    private String sdkRunErrInfoStr;
    private String sdkDotInfoStr;
    private String roleInfoStr;
    private String deviceActiveInfoStr;
    private String gyroInfoStr;
    /**
     * trackEvent and sdkRoleTaskStr are written last in toJson, in the same order as declared
     * here.
     */
    private String trackEvent;
    private String sdkRoleTaskStr;

    public String getTime() {
        return time;
    }

    /**
     * A TrackInfos is filled step by step before toJson reads it. Changing a field after
     * TrackCache.save leaves the cached copy untouched, because the cache stores the JSON text.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getBasicInfoStr() {
        return basicInfoStr;
    }

    public void setBasicInfoStr(String basicInfoStr) {
        this.basicInfoStr = basicInfoStr;
    }

    public String getSdkRunLogInfoStr() {
        return sdkRunLogInfoStr;
    }

    public void setSdkRunLogInfoStr(String sdkRunLogInfoStr) {
        this.sdkRunLogInfoStr = sdkRunLogInfoStr;
    }

    public String getSdkRunErrInfoStr() {
        return sdkRunErrInfoStr;
    }

    public void setSdkRunErrInfoStr(String sdkRunErrInfoStr) {
        this.sdkRunErrInfoStr = sdkRunErrInfoStr;
    }

    public String getSdkDotInfoStr() {
        return sdkDotInfoStr;
    }

    public void setSdkDotInfoStr(String sdkDotInfoStr) {
        this.sdkDotInfoStr = sdkDotInfoStr;
    }

    public String getRoleInfoStr() {
        return roleInfoStr;
    }

    public void setRoleInfoStr(String roleInfoStr) {
        this.roleInfoStr = roleInfoStr;
    }

    public String getDeviceActiveInfoStr() {
        return deviceActiveInfoStr;
    }

    public void setDeviceActiveInfoStr(String deviceActiveInfoStr) {
        this.deviceActiveInfoStr = deviceActiveInfoStr;
    }

    public String getGyroInfoStr() {
        return gyroInfoStr;
    }

    public void setGyroInfoStr(String gyroInfoStr) {
        this.gyroInfoStr = gyroInfoStr;
    }

    public String getTrackEvent() {
        return trackEvent;
    }

    public void setTrackEvent(String trackEvent) {
        this.trackEvent = trackEvent;
    }

    public String getSdkRoleTaskStr() {
        return sdkRoleTaskStr;
    }

    public void setSdkRoleTaskStr(String sdkRoleTaskStr) {
        this.sdkRoleTaskStr = sdkRoleTaskStr;
    }
}

/*
 * Device section of a request header. Device type and model are marked @Required, while system,
 * system version, identifier and engine are optional. toString prints all six fields.
 */
package com.mobile.http.access.dto;

import com.mobile.annotation.Required;

public class Device {
    @Required
    private String devicetype;
    @Required
    private String devicemodel;
    private String sys;
    private String sysversion;
    private String deviceidentifier;
    private String engine;

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getDeviceidentifier() {
        return deviceidentifier;
    }

    public void setDeviceidentifier(String deviceidentifier) {
        this.deviceidentifier = deviceidentifier;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    /**
     * Null fields appear as the text "null", so the output shows which optional values were left
     * out.
     */
    @Override
    public String toString() {
        return "Device [devicetype=" + devicetype + ", devicemodel="
                + devicemodel + ", sys=" + sys + ", sysversion=" + sysversion
                + ", deviceidentifier=" + deviceidentifier + ", engine="
                + engine + "]";
    }


}

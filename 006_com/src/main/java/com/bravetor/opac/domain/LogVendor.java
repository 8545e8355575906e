/*
 * Carries one log entry as a mutable, serializable JavaBean in which each getter returns its field
 * and each setter replaces it, with no checks.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

public class LogVendor implements Serializable {

    /**
     * The explicit serialVersionUID keeps the stream identity stable across recompiles; changing
     * it makes previously serialized entries unreadable.
     */
    private static final long serialVersionUID = -6347500487212292791L;
    private String logType;
    private String libcode;
    private String vendorNo;
    private String ipAddr;
    private String tableName;
    /**
     * data1 is a Long and data2 to data4 are Strings, all null until set, so unboxing data1 into a
     * long throws NullPointerException when it was never assigned.
     */
    private Long data1;
    private String data2;
    private String data3;
    private String data4;
    private Date regTime;

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getVendorNo() {
        return vendorNo;
    }

    public void setVendorNo(String vendorNo) {
        this.vendorNo = vendorNo;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getData1() {
        return data1;
    }

    public void setData1(Long data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    /**
     * Returns the stored Date itself, so changing the returned object also changes regTime.
     */
    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }
}

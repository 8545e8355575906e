/*
 * Describes one bound periodical item as a mutable bean of six strings: barcode, owning library
 * code, location, circulation type, call number and year/volume/issue text. Accessors copy values
 * in and out directly with no checks. Unlike ResourceLink, the class is not Serializable.
 */
package com.bravetor.opac.domain;

/**
 * 期刊装订实体
 */
public class SerBind {

    private String barcode; // 条码号
    private String libcode; // 所属馆代码
    private String local; // 所属馆藏地
    private String cirtype; // 所属文献类型
    private String callno; // 索取号
    /**
     * Free text; nothing here splits or validates the year, volume and issue parts.
     */
    private String volinfo; // 年卷期信息

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getCirtype() {
        return cirtype;
    }

    public void setCirtype(String cirtype) {
        this.cirtype = cirtype;
    }

    public String getCallno() {
        return callno;
    }

    public void setCallno(String callno) {
        this.callno = callno;
    }

    public String getVolinfo() {
        return volinfo;
    }

    public void setVolinfo(String volinfo) {
        this.volinfo = volinfo;
    }

}

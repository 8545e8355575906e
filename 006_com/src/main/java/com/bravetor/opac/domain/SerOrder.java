/*
 * Carries one periodical order as a mutable bean. It holds its key, the order type, the
 * bibliographic record and branch, vendor, order and batch numbers, currency and three prices,
 * publication cycle, planned issue count, copies, default location, and who registered it and
 * when. By its comment, status tells whether check-in rows have been generated from the order (0
 * not yet, 1 done), but nothing in this class sets it. Accessors read and write fields directly
 * with no validation.
 */
package com.bravetor.opac.domain;

import java.util.Date;

/**
 * 期刊订购实体
 */
public class SerOrder {

    private Long orderRecno; // 主键
    /**
     * Described with the same 0/1/2 meanings as SerCheck.checkType. Any Integer, including null,
     * is accepted.
     */
    private Integer orderType; // 登记类型：0订本登记、1赠送登记、2邮购登记
    private Long bookrecno; // 书目recno
    private String libcode; // 分馆ID号
    private String orderYear; // 登记年份
    private String vendorNo; // 供应商ID号
    private String orderNo; // 订单号
    private String batchNo; // 批次号
    private String currency; // 定单币种
    private Double curPrice; // 原币金额
    private Double singlePrice; // 期定价
    /**
     * curPrice, singlePrice and wholePrice are independent fields. None is derived from another
     * here, so wholePrice is not recomputed from singlePrice times seriesNum.
     */
    private Double wholePrice; // 年定价
    /**
     * The cycle codes are not defined in this class; the value is stored as given.
     */
    private String cycleCode; // 出版周期
    private Integer seriesNum; // 计划期数
    private Integer copies; // 复本数
    /**
     * SerCheck holds the matching default location in libLocal, so copying between the two classes
     * by property name does not carry this value across.
     */
    private String local; // 册默认馆藏地
    /**
     * The property is memoinfo, with a lowercase i, while SerCheck's is memoInfo, so name-based
     * copying between the two classes misses it.
     */
    private String memoinfo; // 登记备注
    private String finSource; // 经费来源
    private String bookSource; // 馈赠单位
    /**
     * The merged-issue mark, which SerCheck keeps in noSum.
     */
    private String seriesType; // 合期标记
    private String bindInfo; // 装订信息
    private String orderMan; // 登记人
    private Date orderTime; // 登记日期
    private String mediaType; // 文献类型
    /**
     * Boxed, so a freshly constructed order has a null status rather than 0.
     */
    private Integer status;// 数据状态：0：未生成验收 1:已生成验收

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getOrderRecno() {
        return orderRecno;
    }

    public void setOrderRecno(Long orderRecno) {
        this.orderRecno = orderRecno;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getOrderYear() {
        return orderYear;
    }

    public void setOrderYear(String orderYear) {
        this.orderYear = orderYear;
    }

    public String getVendorNo() {
        return vendorNo;
    }

    public void setVendorNo(String vendorNo) {
        this.vendorNo = vendorNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(Double curPrice) {
        this.curPrice = curPrice;
    }

    public Double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(Double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public Double getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(Double wholePrice) {
        this.wholePrice = wholePrice;
    }

    public String getCycleCode() {
        return cycleCode;
    }

    public void setCycleCode(String cycleCode) {
        this.cycleCode = cycleCode;
    }

    public Integer getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(Integer seriesNum) {
        this.seriesNum = seriesNum;
    }

    public Integer getCopies() {
        return copies;
    }

    public void setCopies(Integer copies) {
        this.copies = copies;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getMemoinfo() {
        return memoinfo;
    }

    public void setMemoinfo(String memoinfo) {
        this.memoinfo = memoinfo;
    }

    public String getFinSource() {
        return finSource;
    }

    public void setFinSource(String finSource) {
        this.finSource = finSource;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public String getSeriesType() {
        return seriesType;
    }

    public void setSeriesType(String seriesType) {
        this.seriesType = seriesType;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getOrderMan() {
        return orderMan;
    }

    public void setOrderMan(String orderMan) {
        this.orderMan = orderMan;
    }

    /**
     * Returns the stored Date object itself, so changes made through it by a caller alter this
     * order.
     */
    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

}

/*
 * Carries one periodical check-in record as a mutable bean: keys pointing at an order
 * (orderRecno), a bibliographic record (bookrecno) and an issue (volRecno), plus vendor, order and
 * batch numbers, prices, copy and issue counts, issue labels, location, and who checked it in and
 * when. The comments give checkType the same 0/1/2 meanings they give SerOrder.orderType, and many
 * other fields repeat SerOrder's. Neither class enforces these meanings, because every accessor
 * stores or returns its field as is. Unset fields are null.
 */
package com.bravetor.opac.domain;

import java.util.Date;

/**
 * 期刊验收实体
 */
public class SerCheck {

    /**
     * This record's own key, separate from orderRecno, which holds the recno of the order's main
     * row.
     */
    private Long checkRecno; // 主键
    /**
     * A sequence number held as a Double rather than an integer type, so equality tests on it are
     * floating-point comparisons.
     */
    private Double seqNum; // 序号
    private Long orderRecno; // 订单主表recno
    /**
     * Only 0, 1 and 2 are described, but the setter accepts any Integer, including null.
     */
    private Integer checkType; // 登记类型：0订本登记、1赠送登记、2邮购登记
    private Long bookrecno; // 书目recno
    private Long volRecno; // 一期
    private String regYear; // 登记年份
    private String libcode; // 分馆ID号
    private String vendorNo; // 供应商ID号
    private String orderNo; // 订单号
    private String batchNo; // 批次号
    /**
     * Copy type at registration: 0 single copy, 1 multiple copies. It is stored apart from copies,
     * and nothing here keeps the two consistent.
     */
    private Integer regState; // 登记时状态（复本类型：0单本期刊、1复本期刊）
    private String currency; // 定单币种
    /**
     * The amount in the currency named above. As a binary Double, a value such as 12.30 is held
     * only approximately, so sums over many records can show tiny fractional differences.
     */
    private Double curPrice; // 原币金额
    private Double singlePrice; // 期定价
    /**
     * Described as the planned issue count, the role seriesNum plays in SerOrder. The two fields
     * are not linked in code.
     */
    private Integer orderNum; // 计划期数
    private Integer copies; // 复本数
    /**
     * year, vol, serNo and noSum are all free strings; nothing here parses them or checks them
     * against one another.
     */
    private String year; // 年次
    private String vol; // 卷期
    private String serNo; // 合期号
    private String noSum; // 合期标记
    private String libLocal; // 册默认馆藏地
    /**
     * Boxed Integer, so it is null until set, and unboxing it in arithmetic while null throws
     * NullPointerException.
     */
    private Integer volNum; // 期累计册数
    private String memoInfo; // 登记备注
    private String finSource; // 经费来源
    private String bookSource; // 馈赠单位
    private String mediaType; // 文献类型
    private String bindInfo; // 装订信息
    private String checkMan; // 验收人
    /**
     * intendDate is the registration date and checkDate the check-in date; no ordering between the
     * two is enforced.
     */
    private Date intendDate; // 登记日期
    private Date checkDate; // 验收日期
    // 多期验收多出来的字段
    private Integer bindNum; // 装订数
    /**
     * The category codes for this mark are not defined in this class, and any Integer is stored.
     */
    private Integer mergeSign; // 归集类别标记
    /**
     * Unlike the Long recno fields, this is a String, so comparing it with volRecno or checkRecno
     * needs parsing first.
     */
    private String mergeRecno; // 期
    /**
     * The values that mean "has an attachment" are not defined here. A null means it was never
     * set.
     */
    private Integer attachment; // 是否关联了附件
    private String shelfno; // 架位号

    public String getShelfno() {
        return shelfno;
    }

    public void setShelfno(String shelfno) {
        this.shelfno = shelfno;
    }

    public Long getCheckRecno() {
        return checkRecno;
    }

    public void setCheckRecno(Long checkRecno) {
        this.checkRecno = checkRecno;
    }

    public Double getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(Double seqNum) {
        this.seqNum = seqNum;
    }

    public Long getOrderRecno() {
        return orderRecno;
    }

    public void setOrderRecno(Long orderRecno) {
        this.orderRecno = orderRecno;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Long getVolRecno() {
        return volRecno;
    }

    public void setVolRecno(Long volRecno) {
        this.volRecno = volRecno;
    }

    public String getRegYear() {
        return regYear;
    }

    public void setRegYear(String regYear) {
        this.regYear = regYear;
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

    public Integer getRegState() {
        return regState;
    }

    public void setRegState(Integer regState) {
        this.regState = regState;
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

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getCopies() {
        return copies;
    }

    public void setCopies(Integer copies) {
        this.copies = copies;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getSerNo() {
        return serNo;
    }

    public void setSerNo(String serNo) {
        this.serNo = serNo;
    }

    public String getNoSum() {
        return noSum;
    }

    public void setNoSum(String noSum) {
        this.noSum = noSum;
    }

    public String getLibLocal() {
        return libLocal;
    }

    public void setLibLocal(String libLocal) {
        this.libLocal = libLocal;
    }

    public Integer getVolNum() {
        return volNum;
    }

    public void setVolNum(Integer volNum) {
        this.volNum = volNum;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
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

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getCheckMan() {
        return checkMan;
    }

    public void setCheckMan(String checkMan) {
        this.checkMan = checkMan;
    }

    public Date getIntendDate() {
        return intendDate;
    }

    public void setIntendDate(Date intendDate) {
        this.intendDate = intendDate;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this
     * record's check date.
     */
    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public Integer getBindNum() {
        return bindNum;
    }

    public void setBindNum(Integer bindNum) {
        this.bindNum = bindNum;
    }

    public Integer getMergeSign() {
        return mergeSign;
    }

    public void setMergeSign(Integer mergeSign) {
        this.mergeSign = mergeSign;
    }

    public String getMergeRecno() {
        return mergeRecno;
    }

    public void setMergeRecno(String mergeRecno) {
        this.mergeRecno = mergeRecno;
    }

    public Integer getAttachment() {
        return attachment;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
    }

}

/*
 * Holds one paper-book order record as a serializable bean: order identifiers, creator and time,
 * ordering requirements, holding and order counts, and the bibliographic record it refers to.
 * Besides plain accessors, the class has a development helper. main runs getSql on a blank
 * instance, which reflects over the declared fields and prints one setter-from-ResultSet line per
 * field, ready to paste into row-mapping code.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 纸书订单
 */
public class BookVendor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long recno; // 序列号
    private int bookSign;   //采购标记
    private String createMan;    //制定人
    private Date createTime;    //制订时间
    private String vendorNo;    //订单编号
    private String batchNo; //批次号
    private String address; //接受单位
    private String attachMent;  //附件
    private String orderFor;    //订购要求
    private String bookSize;    //开本
    private String type;    //订购类型
    private String unionNo;
    private String edition; //版号
    private String notes;   //附注
    private String summary; //摘要
    /**
     * These four counts are primitive longs, so an unset order reports 0 rather than null.
     */
    private long holdCount; //持有数量
    private long libHoldCount; //馆持有数量
    private long orderCount;
    private long libOrderCount;
    private String orgLocals;
    private String seriesName;
    private String libcode;

    /**
     * Created eagerly, so getBiblios returns a usable object on a new order. setBiblios can still
     * replace it, including with null.
     */
    private Biblios biblios = new Biblios();

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public long getRecno() {
        return recno;
    }

    public void setRecno(long recno) {
        this.recno = recno;
    }

    public int getBookSign() {
        return bookSign;
    }

    public void setBookSign(int bookSign) {
        this.bookSign = bookSign;
    }

    public String getCreateMan() {
        return createMan;
    }

    public void setCreateMan(String createMan) {
        this.createMan = createMan;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getVendorNo() {
        return vendorNo;
    }

    public void setVendorNo(String vendorNo) {
        this.vendorNo = vendorNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAttachMent() {
        return attachMent;
    }

    public void setAttachMent(String attachMent) {
        this.attachMent = attachMent;
    }

    public String getOrderFor() {
        return orderFor;
    }

    public void setOrderFor(String orderFor) {
        this.orderFor = orderFor;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnionNo() {
        return unionNo;
    }

    public void setUnionNo(String unionNo) {
        this.unionNo = unionNo;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getHoldCount() {
        return holdCount;
    }

    public void setHoldCount(long holdCount) {
        this.holdCount = holdCount;
    }

    public long getLibHoldCount() {
        return libHoldCount;
    }

    public void setLibHoldCount(long libHoldCount) {
        this.libHoldCount = libHoldCount;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public long getLibOrderCount() {
        return libOrderCount;
    }

    public void setLibOrderCount(long libOrderCount) {
        this.libOrderCount = libOrderCount;
    }

    public String getOrgLocals() {
        return orgLocals;
    }

    public void setOrgLocals(String orgLocals) {
        this.orgLocals = orgLocals;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * 按对象的各字段打印从结果集赋值的代码
     * @param obj
     * @throws Exception
     */
    private static void getSql(Object obj) throws Exception {
        // Only the runtime class is used, never field values, so the state of obj makes no
        // difference to the printed lines.
        Class<? extends Object> objClass = obj.getClass();
        Field[] fields = objClass.getDeclaredFields();
        // getDeclaredFields lists this class's own fields, static ones included, so
        // serialVersionUID also yields a line. The JDK does not promise any particular order for
        // them.
        for (Field field : fields) {
            field.setAccessible(true);

            // The simple type name is capitalised to form the ResultSet getter: long becomes Long,
            // giving getLong, while String and Date keep their names.
            String fieldType = field.getType().getSimpleName();
            StringBuilder sb = new StringBuilder(fieldType);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            fieldType = sb.toString();

            // The capitalised name serves as the setter suffix and, because it is reused below, as
            // the quoted column label too.
            String fieldName = field.getName();
            sb = new StringBuilder(fieldName);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            fieldName = sb.toString();
            // For recno this prints bookVendor.setRecno(rs.getLong("Recno")). The receiver is
            // always named bookVendor and the result set rs, whatever class is passed in.
            System.out.println("bookVendor.set" + fieldName + "(rs.get" + fieldType + "(\"" + fieldName + "\"));");
        }
    }

    /**
     * Entry point for running the generator by hand. A reflection failure is printed as a stack
     * trace, and main then returns normally.
     */
    public static void main(String[] args) {
        try {
            getSql(new BookVendor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

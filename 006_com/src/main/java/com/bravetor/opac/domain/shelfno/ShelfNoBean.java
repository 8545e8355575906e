/*
 * Holds a shelf location as three String fields with plain accessors and no validation. toString
 * lists all three fields in declaration order, each wrapped in single quotes.
 */
package com.bravetor.opac.domain.shelfno;

/**
 * 馆藏位置
 */
public class ShelfNoBean {
    /**
     * 索取类号
     */
    private String szBookCaseNo;
    /**
     * 书架位置
     */
    private String szCaseNoTrans;
    /**
     * A third String field, kept and printed like the other two. No format is checked.
     */
    private String szlibCD;

    public String getSzBookCaseNo() {
        return szBookCaseNo;
    }

    public void setSzBookCaseNo(String szBookCaseNo) {
        this.szBookCaseNo = szBookCaseNo;
    }

    public String getSzCaseNoTrans() {
        return szCaseNoTrans;
    }

    public void setSzCaseNoTrans(String szCaseNoTrans) {
        this.szCaseNoTrans = szCaseNoTrans;
    }

    public String getSzlibCD() {
        return szlibCD;
    }

    public void setSzlibCD(String szlibCD) {
        this.szlibCD = szlibCD;
    }

    /**
     * A null field prints as the quoted text null. For example, an unset szlibCD appears as
     * szlibCD='null', which looks the same as the literal string "null".
     */
    @Override
    public String toString() {
        return "ShelfNoBean{" +
                "szBookCaseNo='" + szBookCaseNo + '\'' +
                ", szCaseNoTrans='" + szCaseNoTrans + '\'' +
                ", szlibCD='" + szlibCD + '\'' +
                '}';
    }


}

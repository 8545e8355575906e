/*
 * Holds one subscription history entry as four String fields (rdid, title, subscriptDate,
 * bookshelfno) with plain accessors. Nothing is validated and no value is derived, so any field
 * may be null.
 */
package com.bravetor.opac.domain.shelfno;

public class SubscriptionHistoryBean {
    private String rdid;
    private String title;
    /**
     * The date is stored as text, so no date format is parsed or checked here. Any sort on this
     * field as a String compares characters, not calendar order.
     */
    private String subscriptDate;
    private String bookshelfno;

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubscriptDate() {
        return subscriptDate;
    }

    public void setSubscriptDate(String subscriptDate) {
        this.subscriptDate = subscriptDate;
    }

    public String getBookshelfno() {
        return bookshelfno;
    }

    public void setBookshelfno(String bookshelfno) {
        this.bookshelfno = bookshelfno;
    }

    /**
     * Lists every field in declaration order. A null field shows as 'null', quoted exactly like a
     * real value.
     */
    @Override
    public String toString() {
        return "SubscriptionHistoryBean{" +
                "rdid='" + rdid + '\'' +
                ", title='" + title + '\'' +
                ", subscriptDate='" + subscriptDate + '\'' +
                ", bookshelfno='" + bookshelfno + '\'' +
                '}';
    }
}
